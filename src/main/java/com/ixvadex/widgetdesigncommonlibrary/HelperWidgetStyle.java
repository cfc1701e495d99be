/*
 * Edits a WidgetStyle in place by walking its layers and applying one change to every matching
 * font object, or to every weather object, in each layer. Each method returns the style it was
 * given, so calls can be chained or their result ignored. The font methods skip layers with no
 * font list. The iterator-based methods also skip null layers and null entries, while the for-each
 * methods need a non-null layer list and non-null entries. The text methods first sort each
 * layer's fonts by z-index through sortFontObjectsByZIndex.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;

import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.WeatherObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HelperWidgetStyle {

    /**
     * Main color is color of text
     * @param theWidgetStyle
     * @param oldColor color to replace, or 1253465445 to replace every color
     * @param newColorInt
     */

    public static WidgetStyle changeWidgetStyleFontMainColor(WidgetStyle theWidgetStyle, int oldColor,  int newColorInt){
        // When the old and new colors match, nothing could change, so the style is returned at
        // once; for example, old 0xff0084d0 and new 0xff0084d0 edits no font.
        if(oldColor == newColorInt)
            return theWidgetStyle;
        List<LayerObject> listLayerObject = theWidgetStyle.getListLayerObject();

        if(listLayerObject==null)
            return theWidgetStyle;
        Iterator<LayerObject> listLayerObjectIterator = listLayerObject.iterator();

        if (listLayerObjectIterator==null)
            return theWidgetStyle;

        while(listLayerObjectIterator.hasNext()) {

            LayerObject nextLayerObject = listLayerObjectIterator.next();

            if(nextLayerObject == null)
                continue;
            List<FontObject> listFontObject = nextLayerObject.getListFontObject();

            if (listFontObject==null) {
                continue;
            }

            Iterator<FontObject> listFontObjectIterator = listFontObject.iterator();

            if(listFontObjectIterator==null)
                continue;

            while(listFontObjectIterator.hasNext()) {

                if(listFontObjectIterator==null)
                    continue;
                FontObject nextFontObject = listFontObjectIterator.next();

                if(nextFontObject==null)
                    continue;
                // Matching is exact integer equality on the whole ARGB value, so a font whose
                // color differs only in alpha keeps its color.
                if(oldColor==1253465445 ||nextFontObject.getColorMain() == oldColor) {
                    nextFontObject.setColorMain(newColorInt);
                }
            }
        }

        return theWidgetStyle;

    }

    /**
     * Recolors the main color of every font, whatever its current color, by passing the wildcard
     * value; the context is not used.
     */
    public static WidgetStyle changeWidgetStyleFontMainColor(Context context, WidgetStyle theWidgetStyle,  int newColorInt){

        changeWidgetStyleFontMainColor(theWidgetStyle, 1253465445, newColorInt);
        return theWidgetStyle;
    }

    /**
     * Unlike the main-color method, there is no early return when both colors match, so such a
     * call walks every font but changes nothing.
     */
    public static WidgetStyle changeWidgetStyleFontStrokeColor(WidgetStyle theWidgetStyle, int oldColor,  int newColorInt){

        List<LayerObject> listLayerObject = theWidgetStyle.getListLayerObject();

        if(listLayerObject==null) {
            return theWidgetStyle;
        }

        Iterator<LayerObject> listLayerObjectIterator = listLayerObject.iterator();

        if (listLayerObjectIterator==null) {
            return theWidgetStyle;
        }

        while(listLayerObjectIterator.hasNext()) {

            LayerObject nextLayerObject = listLayerObjectIterator.next();

            if(nextLayerObject == null)
                continue;
            List<FontObject> listFontObject = nextLayerObject.getListFontObject();

            if (listFontObject==null) {
                continue;
            }

            Iterator<FontObject> listFontObjectIterator = listFontObject.iterator();

            if(listFontObjectIterator==null)
                continue;

            while(listFontObjectIterator.hasNext()) {

                if(listFontObjectIterator==null)
                    continue;
                FontObject nextFontObject = listFontObjectIterator.next();

                if(nextFontObject==null)
                    continue;
                // Fonts with no stroke color stay without one even under the wildcard, so only
                // existing strokes are recolored; the null check also keeps the comparison below
                // from unboxing null.
                if (nextFontObject.getColorStroke() != null) {

                    if (oldColor == 1253465445 || nextFontObject.getColorStroke() == oldColor) {
                        nextFontObject.setColorStroke(newColorInt);
                    }
                }
            }
        }

        return theWidgetStyle;

    }



    /**
     * Sets hourId on every font and weather object of every layer; a null style yields null, but
     * the layer list and its entries must be non-null.
     */
    public static WidgetStyle changeWidgetStyleHourId(Context context, WidgetStyle theWidgetStyle, int hourId){
        if(theWidgetStyle == null)
            return null;
        for (LayerObject nextLayerObject : theWidgetStyle.getListLayerObject()) {
            List<FontObject> listFontObject = nextLayerObject.getListFontObject();
            // A layer without a font list is skipped whole, so its weather objects also keep their
            // old hourId.
            if (listFontObject==null) {
                continue;
            }
            for (FontObject nextFontObject : listFontObject) {
                nextFontObject.setHourId(hourId);
            }

            List<WeatherObject> listWeatherObject = nextLayerObject.getListWeatherObject();
            if(listWeatherObject == null)
                continue;
            for (WeatherObject nextWeatherObject:listWeatherObject){
                nextWeatherObject.setHourId(hourId);
            }
        }

        return theWidgetStyle;

    }

    /**
     * Adds sizeChange to each font's current glow size with no bounds; for example, glow 10 with
     * sizeChange -3 gives 7, and with -12 gives -2.
     */
    public static WidgetStyle changeWidgetStyleFontGlowSizeByValue(Context context, WidgetStyle theWidgetStyle, int sizeChange){
        for (LayerObject nextLayerObject : theWidgetStyle.getListLayerObject()) {

            List<FontObject> listFontObject = nextLayerObject.getListFontObject();

            if (listFontObject==null) {
                continue;
            }

            for (FontObject nextFontObject : listFontObject) {

                nextFontObject.setSizeGlow(nextFontObject.getSizeGlow()+sizeChange);
            }
        }

        return theWidgetStyle;

    }

    /**
     * Sets one glow color on every font, whatever its current glow color.
     */
    public static WidgetStyle changeWidgetStyleFontGlowColor(WidgetStyle theWidgetStyle, int newColorInt){
        for (LayerObject nextLayerObject : theWidgetStyle.getListLayerObject()) {

            List<FontObject> listFontObject = nextLayerObject.getListFontObject();

            if (listFontObject==null) {
                continue;
            }

            for (FontObject nextFontObject : listFontObject) {

                nextFontObject.setColorGlow(newColorInt);
            }
        }

        return theWidgetStyle;

    }

    /**
     * Stores the same old/new color pair on every weather object, replacing any earlier pair,
     * without comparing either color to anything here.
     */
    public static WidgetStyle changeWidgetStyleWeatherObjectSvgColor(WidgetStyle theWidgetStyle, int oldColorInt, int newColorInt){
        List<LayerObject> listLayerObject = theWidgetStyle.getListLayerObject();

        if(listLayerObject==null)
            return theWidgetStyle;
        Iterator<LayerObject> listLayerObjectIterator = listLayerObject.iterator();

        if (listLayerObjectIterator==null)
            return theWidgetStyle;

        while(listLayerObjectIterator.hasNext()) {

            LayerObject nextLayerObject = listLayerObjectIterator.next();

            if(nextLayerObject == null)
                continue;
            List<WeatherObject> listWeatherObject = nextLayerObject.getListWeatherObject();

            if (listWeatherObject==null) {
                continue;
            }

            Iterator<WeatherObject> listWeatherObjectIterator = listWeatherObject.iterator();

            if(listWeatherObjectIterator==null)
                continue;

            while(listWeatherObjectIterator.hasNext()) {

                if(listWeatherObjectIterator==null)
                    continue;
                WeatherObject nextWeatherObject = listWeatherObjectIterator.next();

                if(nextWeatherObject==null)
                    continue;

                    nextWeatherObject.setColorOld(oldColorInt);
                    nextWeatherObject.setColorNew(newColorInt);
            }
        }



        return theWidgetStyle;

    }



    /**
     * Sets an absolute glow size on every font, unlike the relative change made by
     * changeWidgetStyleFontGlowSizeByValue.
     */
    public static WidgetStyle changeWidgetStyleFontGlowSize(WidgetStyle theWidgetStyle, int newSizeInt){
        for (LayerObject nextLayerObject : theWidgetStyle.getListLayerObject()) {

            List<FontObject> listFontObject = nextLayerObject.getListFontObject();

            if (listFontObject==null) {
                continue;
            }

            for (FontObject nextFontObject : listFontObject) {

                nextFontObject.setSizeGlow(newSizeInt);
            }
        }

        return theWidgetStyle;

    }

    /**
     * Sets the same text on every font in every layer, because a null excludeText turns the
     * exclusion off.
     */
    public static WidgetStyle changeWidgetStyleFontText(WidgetStyle theWidgetStyle, String newText){
        changeWidgetStyleFontText(theWidgetStyle,newText,null);
        return theWidgetStyle;

    }
    /**
     * For each layer, sorts the fonts by z-index and gives the new text only to the last one after
     * sorting; layers with an empty font list are skipped.
     */
    public static WidgetStyle changeWidgetStyleFontTextOfLastIndex(WidgetStyle theWidgetStyle, String newText){
        for (LayerObject nextLayerObject : theWidgetStyle.getListLayerObject()) {

            List<FontObject> listFontObject = nextLayerObject.getListFontObject();

            if (listFontObject==null) {
                continue;
            }
            // The list returned by getListFontObject is sorted in place and then used as is.
            listFontObject = sortFontObjectsByZIndex(listFontObject);
            int sizeListFontObject = listFontObject.size();
            FontObject fontObject;
            if(sizeListFontObject<1)
                continue;
            // Example: with three fonts sorted into positions 0 to 2, index 2 receives newText and
            // the other two keep their text.
            fontObject = listFontObject.get(sizeListFontObject-1);
            fontObject.setItemText(newText);
        }

        return theWidgetStyle;

    }
    /**
     * Changes the text of each font whose current text is not equal to excludeText; a null
     * excludeText changes every font.
     */
    public static WidgetStyle changeWidgetStyleFontText(WidgetStyle theWidgetStyle, String newText, String excludeText){
        for (LayerObject nextLayerObject : theWidgetStyle.getListLayerObject()) {

            List<FontObject> listFontObject = nextLayerObject.getListFontObject();

            if (listFontObject==null) {
                continue;
            }
            // Every font is visited either way, so sorting changes the order of the list, not
            // which fonts are edited.
            listFontObject = sortFontObjectsByZIndex(listFontObject);

            for (FontObject nextFontObject : listFontObject) {
                // When excludeText is given, each font's item text must be non-null, since equals
                // is called on it; for example, excludeText "S" leaves a font reading "S" and
                // relabels one reading "ABC".
                if(excludeText!=null) {
                    if (nextFontObject.getItemText().equals(excludeText)) {
                        continue;
                    }
                }
                    nextFontObject.setItemText(newText);

            }
        }

        return theWidgetStyle;

    }

    /**
     * Gives each font the same height; the style's own height is left alone, so callers set it
     * separately, as StyleTextCheckBox does.
     */
    public static WidgetStyle changeWidgetStyleFontTextHeight(WidgetStyle theWidgetStyle, int newHeight){

        for (LayerObject nextLayerObject : theWidgetStyle.getListLayerObject()) {

            List<FontObject> listFontObject = nextLayerObject.getListFontObject();

            if (listFontObject==null) {
                continue;
            }

            for (FontObject nextFontObject : listFontObject) {

                nextFontObject.setHeight(newHeight);
            }
        }

        return theWidgetStyle;

    }


    /**
     * Gives each font the same width; the style's own width is left to the caller.
     */
    public static WidgetStyle changeWidgetStyleFontTextWidth(WidgetStyle theWidgetStyle, int newWidth){

        for (LayerObject nextLayerObject : theWidgetStyle.getListLayerObject()) {

            List<FontObject> listFontObject = nextLayerObject.getListFontObject();

            if (listFontObject==null) {
                continue;
            }

            for (FontObject nextFontObject : listFontObject) {

                nextFontObject.setWidth(newWidth);
            }
        }

        return theWidgetStyle;

    }

    /**
     * Sets one text size on every font; a null style yields null.
     */
    public static WidgetStyle changeWidgetStyleFontTextSize(WidgetStyle theWidgetStyle, int newTextSize){
        if(theWidgetStyle == null)
            return null;

        for (LayerObject nextLayerObject : theWidgetStyle.getListLayerObject()) {

            List<FontObject> listFontObject = nextLayerObject.getListFontObject();

            if (listFontObject==null) {
                continue;
            }

            for (FontObject nextFontObject : listFontObject) {

                nextFontObject.setSizeText(newTextSize);
            }
        }

        return theWidgetStyle;

    }


    /**
     * Sorts the given list in place with GenerateBitmap's z-index comparator and returns the same
     * list object, so any holder of that list sees the new order.
     */
    private static List<FontObject> sortFontObjectsByZIndex(List<FontObject> fonts) {

        Collections.sort(fonts, new GenerateBitmap.OrderWidgetObjectByZIndex());
        return fonts;

    }

}
