/*
 * Turns menu actions into Android intents: store pages for the paid edition, this app's rating
 * page and the developer's other apps, a share sheet carrying the app's store link, and a mail
 * draft to support. Store actions first try the store app's market scheme and fall back to the
 * store website when nothing handles it. Every launch goes through start, which adds the new-task
 * flag when the caller is not an Activity, so application or service contexts can use these
 * methods too.
 */
package com.studio.weather.forecast.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ptstudio.weather.forecast.pro.R;
import com.utils.DateFormatter;

/** Store, share and mail actions of the menus, as plain Android intents. */
public class AdsPreloader {
    private static final String PRO_PACKAGE = "com.ptstudio.weather.forecast.pro.pro";
    private static final String DEVELOPER = "PT Studio";
    private static final String SUPPORT_EMAIL = "support@forecast-app.example";

    public static void openProVersion(Context context) {
        openStore(context, "details?id=" + PRO_PACKAGE, "apps/details?id=" + PRO_PACKAGE);
    }

    public static void rateApp(Context context) {
        // Uses the running package name, so each build links to its own store page.
        String id = context.getPackageName();
        openStore(context, "details?id=" + id, "apps/details?id=" + id);
    }

    public static void openMoreApps(Context context) {
        // Encoded once because the name contains a space and is placed inside a query or parameter
        // value.
        String developer = Uri.encode(DEVELOPER);
        openStore(context, "search?q=pub:" + developer, "apps/developer?id=" + developer);
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        // A chooser always resolves, so this launch needs no fallback.
        start(context, Intent.createChooser(intent, context.getString(R.string.share_app_title)));
    }

    public static void reportProblems(Context context) {
        // ACTION_SENDTO with mailto data limits the targets to mail apps; with none installed
        // startActivity throws and the catch below shows a toast instead.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.report_problem_subject));
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            DateFormatter.showToast(context, R.string.report_problem_no_mail_app);
        }
    }

    /** Opens the store app, or the store web page when no store app is installed. */
    private static void openStore(Context context, String marketPath, String webPath) {
        try {
            // Throws ActivityNotFoundException when nothing handles the market scheme, for example
            // when no store app is installed, which selects the web fallback.
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + marketPath)));
        } catch (ActivityNotFoundException e) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/" + webPath)));
        }
    }

    private static void start(Context context, Intent intent) {
        // The platform requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
        // non-Activity context; an Activity context keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
