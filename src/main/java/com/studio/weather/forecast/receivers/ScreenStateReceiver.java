/*
 * Starts GetDataNewsService when the screen turns on, the user unlocks, or the user becomes
 * present, but only if the overlay permission is granted, the network is available and the service
 * is not already running. Every received action is logged, and the others are then ignored.
 */
package com.studio.weather.forecast.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utils.AppLog;
import com.utils.PermissionUtils;
import com.utils.DateFormatter;
import com.studio.weather.forecast.services.GetDataNewsService;

public class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Without overlay permission the receiver returns before even reading the action.
        if (!PermissionUtils.hasOverlayPermission(context)) {
            AppLog.log("Overlay permission not granted");
            return;
        }
        String action = intent.getAction();
        AppLog.log("action: " + action);
        if (action != null && (action.equals(Intent.ACTION_SCREEN_ON)
                || action.equals(Intent.ACTION_USER_PRESENT)
                || action.equals(Intent.ACTION_USER_UNLOCKED))) {
            startNewsService(context);
        }
    }

    public void startNewsService(Context context) {
        // Skipped when offline; errors while checking or enqueueing are printed and not rethrown.
        if (!DateFormatter.isNetworkAvailable(context)) return;
        try {
            if (!DateFormatter.isServiceRunning(context, GetDataNewsService.class)) {
                GetDataNewsService.enqueueWork(context, new Intent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
