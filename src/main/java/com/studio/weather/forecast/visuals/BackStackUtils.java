package com.studio.weather.forecast.visuals;

import android.support.v4.app.FragmentManager;

public class BackStackUtils {
    /** Removes the fragment on top of the back stack. */
    public static void popFragment(FragmentManager fragmentManager) {
        fragmentManager.popBackStack();
    }
}
