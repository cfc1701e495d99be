package com.ixvadex.weather.clock.library.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.ImageObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of the configure screen: the style of its entry in arrayListSuitableZipIds, edited by
 * the screen's colour and opacity controls and shown as a preview with the selected city's weather.
 * The font and image objects the screen passes come from its own copy of the style, so they are
 * matched here by their place in the design.
 */
public class WidgetAdvancedConfigureFragment extends Fragment {
    private int num;
    private WidgetStyle widgetStyle;
    private ImageView imageViewPreview;

    /**
     * The style is loaded with the first view: a fragment restored by the activity's super.onCreate
     * comes before the activity has built its page list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (widgetStyle == null) {
            num = getArguments().getInt("num");
            int appWidgetId = getArguments().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
            Context context = inflater.getContext().getApplicationContext();
            widgetStyle = WidgetAdvancedConfigureFragmentActivity.getWidgetStyle(context,
                    WidgetAdvancedConfigureFragmentActivity.getAppWidgetTypeByAppWidgetId(context, appWidgetId),
                    WidgetAdvancedConfigureFragmentActivity.arrayListSuitableZipIds.get(num));
        }
        imageViewPreview = new ImageView(inflater.getContext());
        imageViewPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        refreshPreview(inflater.getContext());
        return imageViewPreview;
    }

    private void refreshPreview(Context context) {
        if (imageViewPreview == null || widgetStyle == null) {
            return;
        }
        imageViewPreview.setImageBitmap(new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle,
                HelperWeatherClockLibrary.getSelectedWeatherId(context), new SensorData(27, 33, 1000),
                Constants.isUseMetricEnabled(context), Constants.getIdUnitWindSpeed(context),
                Constants.getIdUnitPressure(context), true));
    }

    /**
     * The fonts in drawing order: layers by z-index, then their font lists.
     */
    private List<FontObject> getFontObjects() {
        List<FontObject> fontObjects = new ArrayList<>();
        if (widgetStyle == null) {
            return fontObjects;
        }
        List<LayerObject> listLayerObject = new ArrayList<>(widgetStyle.getListLayerObject());
        Collections.sort(listLayerObject, new GenerateBitmap.OrderLayerObjectByZIndex());
        for (LayerObject layerObject : listLayerObject) {
            if (layerObject.getListFontObject() != null) {
                fontObjects.addAll(layerObject.getListFontObject());
            }
        }
        return fontObjects;
    }

    /**
     * This page's font in the place of the given one; for null the first font; null when none.
     */
    public FontObject getFontObjectFromWidgetStyle(FontObject fontObjectSelected) {
        for (FontObject fontObject : getFontObjects()) {
            if (fontObjectSelected == null || (fontObject.getItemType() == fontObjectSelected.getItemType()
                    && fontObject.getHourId() == fontObjectSelected.getHourId()
                    && fontObject.getZIndex() == fontObjectSelected.getZIndex()
                    && fontObject.getPositionX() == fontObjectSelected.getPositionX()
                    && fontObject.getPositionY() == fontObjectSelected.getPositionY())) {
                return fontObject;
            }
        }
        return null;
    }

    /**
     * The fonts a colour change applies to: the matching one, or all for null.
     */
    private List<FontObject> getFontObjectsToChange(FontObject fontObjectSelected) {
        if (fontObjectSelected == null) {
            return getFontObjects();
        }
        List<FontObject> fontObjects = new ArrayList<>();
        FontObject fontObject = getFontObjectFromWidgetStyle(fontObjectSelected);
        if (fontObject != null) {
            fontObjects.add(fontObject);
        }
        return fontObjects;
    }

    public void refreshScreen(Context context, int appWidgetId, int mainColor, int glowColor, int baseColor,
                              int strokeColor, FontObject fontObjectSelected) {
        for (FontObject fontObject : getFontObjectsToChange(fontObjectSelected)) {
            fontObject.setColorMain(mainColor);
            fontObject.setColorGlow(glowColor);
            setBaseColor(fontObject, baseColor);
            fontObject.setColorStroke(strokeColor);
        }
        refreshPreview(context);
    }

    public void refreshScreenForMainColor(Context context, int appWidgetId, int color, FontObject fontObjectSelected) {
        for (FontObject fontObject : getFontObjectsToChange(fontObjectSelected)) {
            fontObject.setColorMain(color);
        }
        refreshPreview(context);
    }

    public void refreshScreenForGlowColor(Context context, int appWidgetId, int color, FontObject fontObjectSelected) {
        for (FontObject fontObject : getFontObjectsToChange(fontObjectSelected)) {
            fontObject.setColorGlow(color);
        }
        refreshPreview(context);
    }

    public void refreshScreenForBaseColor(Context context, int appWidgetId, int color, FontObject fontObjectSelected) {
        for (FontObject fontObject : getFontObjectsToChange(fontObjectSelected)) {
            setBaseColor(fontObject, color);
        }
        refreshPreview(context);
    }

    public void refreshScreenForStrokeColor(Context context, int appWidgetId, int color, FontObject fontObjectSelected) {
        for (FontObject fontObject : getFontObjectsToChange(fontObjectSelected)) {
            fontObject.setColorStroke(color);
        }
        refreshPreview(context);
    }

    /**
     * Only a font that draws a base text (base colour not 0) gets a new one; 0 would hide it.
     */
    private static void setBaseColor(FontObject fontObject, int color) {
        if (fontObject.getColorBase() != 0) {
            fontObject.setColorBase(color);
        }
    }

    /**
     * Nothing changes until an image item has been picked (image null).
     */
    public void refreshForOpacity(Context context, int appWidgetId, int opacity, ImageObject imageObjectSelected) {
        if (imageObjectSelected == null || widgetStyle == null) {
            return;
        }
        for (LayerObject layerObject : widgetStyle.getListLayerObject()) {
            if (layerObject.getListImageObject() == null) {
                continue;
            }
            for (ImageObject imageObject : layerObject.getListImageObject()) {
                if (imageObject.getFileName().equals(imageObjectSelected.getFileName())
                        && imageObject.getPositionX() == imageObjectSelected.getPositionX()
                        && imageObject.getPositionY() == imageObjectSelected.getPositionY()) {
                    imageObject.setOpacity(opacity);
                }
            }
        }
        refreshPreview(context);
    }

    /**
     * Stores the edited style: as the notification or notification icon style being edited, or
     * for the home-screen widget. In edit mode the widget is this page's own (its id is the
     * page's entry), not the id the screen passes, which is -1 there.
     */
    public WidgetStyle saveWidgetStyleJsonToSharedPreferences(Context context, int appWidgetId) {
        if (widgetStyle == null) {
            return null;
        }
        if (WidgetAdvancedConfigureFragmentActivity.notificationId != -1) {
            HelperNotificationLibrary.writeWidgetStyleStringIntoSharedPreferences(context, widgetStyle,
                    WidgetAdvancedConfigureFragmentActivity.notificationId, false);
        } else if (WidgetAdvancedConfigureFragmentActivity.notificationIconId != -1) {
            HelperNotificationLibrary.writeWidgetStyleStringIntoSharedPreferences(context, widgetStyle,
                    WidgetAdvancedConfigureFragmentActivity.notificationIconId, true);
        } else {
            int id = WidgetAdvancedConfigureFragmentActivity.isEditMode
                    ? WidgetAdvancedConfigureFragmentActivity.arrayListSuitableZipIds.get(num) : appWidgetId;
            HelperWeatherClockLibrary.writeWidgetStyleStringIntoSharedPreferences(context, widgetStyle, id);
        }
        return widgetStyle;
    }
}
