/*
 * Stateless static helpers that query Android system services, show short toasts, convert dp to
 * pixels and format numbers and dates with the default locale. The device checks answer false
 * whenever the needed system service is missing, so callers need no null checks of their own.
 */
package com.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.Toast;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Small device checks, toasts and date/number formatting used across the app. */
public class DateFormatter {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network, or a network that is present but not yet connected
        // all yield false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location being on does not make this
        // true.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 requests no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Only the app's own services are visible here, which is all the callers ask about. */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for as many running services as the call will report; classes are
        // matched by fully qualified name.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int messageResId) {
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension scales by the display density, e.g. 16 dp at density 2.0 gives 32.0, then
        // rounds to the nearest int.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** Groups digits the locale's way, e.g. 1200 -> "1,200". */
    public static String formatNumber(long number) {
        return NumberFormat.getInstance().format(number);
    }

    /** Formats epoch milliseconds in the device time zone. */
    public static String format(long timeMillis, String pattern) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe,
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** Formats epoch milliseconds in the given IANA time zone. */
    public static String formatDate(long timeMillis, String timeZoneId, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // getTimeZone falls back to GMT for an unknown id, so a bad zone string formats in GMT
        // rather than failing; e.g. 0 ms with "HH:mm" in "Asia/Tokyo" gives "09:00".
        format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return format.format(new Date(timeMillis));
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
