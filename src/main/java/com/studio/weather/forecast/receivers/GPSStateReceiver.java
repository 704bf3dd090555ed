/*
 * For any broadcast it receives, whatever the action, it enqueues UpdateFrequencyService work
 * unless DateFormatter reports that service is already running, so repeated broadcasts do not
 * queue duplicate work.
 */
package com.studio.weather.forecast.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utils.DateFormatter;
import com.studio.weather.forecast.services.UpdateFrequencyService;

public class GPSStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DateFormatter.isServiceRunning(context, UpdateFrequencyService.class)) {
            UpdateFrequencyService.enqueueWork(context, new Intent());
        }
    }
}
