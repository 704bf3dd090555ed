/*
 * Static wrappers over android.util.Log under one fixed tag; String.valueOf turns a null message,
 * or a throwable without a message, into the text "null" instead of failing.
 */
package com.utils;

import android.util.Log;

/** App-wide logging to logcat under one tag. */
public class AppLog {
    private static final String TAG = "WeatherApp";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Handled exception", throwable);
    }
}
