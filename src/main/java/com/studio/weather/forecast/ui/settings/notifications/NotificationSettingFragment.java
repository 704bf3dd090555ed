/*
 * Offers three switches that each save a preference and then apply it. The daily switch starts or
 * stops the daily notifications. The ongoing switch shows or cancels the ongoing notification
 * together with the scheduled updates. The icon switch chooses between the "temperature" and
 * "weather" icon types and redraws the ongoing notification when it is on.
 */
package com.studio.weather.forecast.ui.settings.notifications;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.notification.DailyNotification;
import com.studio.weather.forecast.notification.OngoingNotification;
import com.studio.weather.forecast.scheduler.ServiceScheduler;
import com.studio.weather.forecast.ui.base.BaseFragment;

/** Daily and ongoing notification switches, and the ongoing notification's icon type. */
public class NotificationSettingFragment extends BaseFragment {

    public static NotificationSettingFragment newInstance() {
        return new NotificationSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_notifications, container, false);
        // Taken once when the view is built and reused by all three listeners.
        Context context = getContext();

        SwitchCompat swDaily = view.findViewById(R.id.sw_setting_daily_notification);
        swDaily.setChecked(UnitSettings.isDailyNotificationEnabled(context));
        swDaily.setOnCheckedChangeListener((button, checked) -> {
            UnitSettings.setDailyNotificationEnabled(context, checked);
            if (checked) {
                DailyNotification.startNotifications(context);
            } else {
                DailyNotification.stopNotifications(context);
            }
        });

        SwitchCompat swOngoing = view.findViewById(R.id.sw_setting_ongoing_notification);
        swOngoing.setChecked(UnitSettings.isOngoingNotificationEnabled(context));
        swOngoing.setOnCheckedChangeListener((button, checked) -> {
            UnitSettings.setOngoingNotificationEnabled(context, checked);
            if (checked) {
                OngoingNotification.startOngoingNotification(context);
                // The ongoing notification is paired with the update scheduler, so turning it off
                // also stops the scheduled updates.
                ServiceScheduler.startUpdates(context);
            } else {
                OngoingNotification.cancelOngoingNotification(context);
                ServiceScheduler.stopUpdates();
            }
        });

        // Checked: the status bar icon shows the temperature; unchecked: the weather icon.
        SwitchCompat swIcon = view.findViewById(R.id.sw_setting_temperature_icon);
        // Any stored value other than "temperature", including none, shows as unchecked.
        swIcon.setChecked("temperature".equals(UnitSettings.getNotificationIconType(context)));
        swIcon.setOnCheckedChangeListener((button, checked) -> {
            UnitSettings.setNotificationIconType(context, checked ? "temperature" : "weather");
            // Only an active ongoing notification is redrawn; otherwise the new type is just
            // stored.
            if (UnitSettings.isOngoingNotificationEnabled(context)) {
                OngoingNotification.startOngoingNotification(context);
            }
        });
        return view;
    }
}
