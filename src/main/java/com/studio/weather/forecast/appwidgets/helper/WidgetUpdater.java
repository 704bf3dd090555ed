package com.studio.weather.forecast.appwidgets.helper;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.scheduler.ServiceScheduler;

public class WidgetUpdater {

    /** Sends the update broadcast to each of this package's widget providers that has widgets placed. */
    public static void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Null on devices without app widget support.
        if (manager == null) {
            return;
        }
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (!context.getPackageName().equals(info.provider.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(info.provider);
            if (ids.length == 0) {
                continue;
            }
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Re-sets the repeating alarms with the update frequency just saved (they run only while the
     * ongoing notification is on).
     */
    public static void restartUpdates(Context context) {
        if (UnitSettings.isOngoingNotificationEnabled(context)) {
            ServiceScheduler.schedule(context);
            ServiceScheduler.startUpdates(context);
        }
    }
}
