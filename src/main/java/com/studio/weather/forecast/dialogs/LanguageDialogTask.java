/*
 * Builds a single-choice list of the seven supported languages, each named in its own language,
 * with the current app language pre-checked. A pick hands the language code to
 * LocaleUtils.applyLanguage and then runs the optional callback.
 */
package com.studio.weather.forecast.dialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.utils.LocaleUtils;

import java.util.Locale;

/** Single-choice dialog of the app's languages; the chosen one is applied, then the callback runs. */
public class LanguageDialogTask {
    private static final String[] LANGUAGES = {"en", "de", "es", "fr", "it", "pt", "vi"};

    private final Context context;
    private final Runnable callback;

    public LanguageDialogTask(Context context, Runnable callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show() {
        // Only the language part is compared, so a country variant of a listed language still
        // preselects it.
        String current = LocaleUtils.getLocale(context.getResources()).getLanguage();
        String[] names = new String[LANGUAGES.length];
        // Stays -1 when the current language is not in the list, which leaves every item
        // unchecked.
        int selected = -1;
        for (int i = 0; i < LANGUAGES.length; i++) {
            Locale locale = new Locale(LANGUAGES[i]);
            String name = locale.getDisplayLanguage(locale);
            // Capitalises with the language's own rules, e.g. "fr" is named "français" and becomes
            // "Français".
            names[i] = name.substring(0, 1).toUpperCase(locale) + name.substring(1);
            if (LANGUAGES[i].equals(current)) {
                selected = i;
            }
        }
        new MaterialDialog.Builder(context)
                .title(R.string.lbl_language)
                .items((CharSequence[]) names)
                .itemsCallbackSingleChoice(selected, (dialog, view, which, text) -> {
                    onLanguageChosen(which);
                    return true;
                })
                .positiveText(R.string.action_done)
                .negativeText(R.string.action_cancel)
                .show();
    }

    private void onLanguageChosen(int which) {
        // Guards a negative index, as when no item is checked, which would otherwise index outside
        // LANGUAGES.
        if (which < 0) {
            return;
        }
        LocaleUtils.applyLanguage(context, LANGUAGES[which]);
        if (callback != null) {
            callback.run();
        }
    }
}
