package com.ixvadex.notificationlibrary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ixvadex.weather.neon.R;

import java.util.ArrayList;

/**
 * One row per drawn notification style: its preview, and a radio mark on the selected one. The
 * row itself is what the list's item click selects.
 */
public class ListViewNotificationAdapter extends ArrayAdapter<SelectNotificationActivity.NotificationsPojo> {
    private final Activity activity;
    private final int resource;

    /**
     * Keeps a copy of SelectNotificationActivity.arrayListNotificationsPojo as it is now. The other
     * arguments are the screen's settings as it passes them; the rows are drawn already.
     */
    public ListViewNotificationAdapter(Activity activity, int resource, int appWidgetId, boolean isNotificationEnabled,
                                       int primaryMainColor, int secondaryMainColor, int primaryGlowColor,
                                       boolean isUseMetricEnabled, int idUnitWindSpeed, int idUnitPressure) {
        super(activity, resource, new ArrayList<SelectNotificationActivity.NotificationsPojo>(
                SelectNotificationActivity.arrayListNotificationsPojo));
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(resource, parent, false);
        SelectNotificationActivity.NotificationsPojo notificationsPojo = getItem(position);
        ((ImageView) row.findViewById(R.id.imageViewListNotificationPreview))
                .setImageBitmap(notificationsPojo.getNotificationBitmap());
        ((RadioButton) row.findViewById(R.id.styleTextRadioButtonSelectNotification))
                .setChecked(notificationsPojo.getNotificationId() == SelectNotificationActivity.selectedNotificationId);
        return row;
    }
}
