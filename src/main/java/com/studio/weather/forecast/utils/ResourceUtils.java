package com.studio.weather.forecast.utils;

import android.content.Context;

import com.ptstudio.weather.forecast.pro.R;

public class ResourceUtils {
    /** Labels of the update frequencies, in the order of update_frequency_entryvalues_list_preference. */
    public static String[] getUpdateFrequencyLabels(Context context) {
        return context.getResources().getStringArray(R.array.update_frequency_entries_list_preference);
    }
}
