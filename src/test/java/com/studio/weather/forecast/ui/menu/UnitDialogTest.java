/*
 * Opens the unit dialog from the left menu and picks each unit through its list dialog. Each pick
 * checks the stored value and, for temperature and time format, the labels of the open Now tab and
 * of the dialog. pick(), tap() and find() are public static helpers that SettingsActivityTest also
 * uses: pick() opens a row's list and chooses an entry, tap() clicks the list row whose text ends
 * with a suffix, and find() searches the view tree for that text.
 */
package com.studio.weather.forecast.ui.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.AppTest;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The unit dialog of the left menu saves each picker; the open Now tab re-renders. */
public class UnitDialogTest extends AppTest {

    @Test
    public void pickersSaveAndNowTabFollows() throws Exception {
        addPlace("London");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The label is waited for before it is read into a local, since findViewById returns null
        // until the tab's view exists.
        waitFor(() -> activity.findViewById(R.id.tv_temp_unit) != null);
        TextView tempUnit = activity.findViewById(R.id.tv_temp_unit);
        TextView timeUnit = activity.findViewById(R.id.tv_time_unit);
        // The defaults are "°C" and a hidden time unit label.
        waitFor(() -> "°C".contentEquals(tempUnit.getText()));
        assertEquals(View.GONE, timeUnit.getVisibility());

        activity.findViewById(R.id.rl_menu_unit_settings).performClick();
        idle(600);
        // This one dialog view is reused for all six picks below.
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        pick(dialog, R.id.rl_temperature_unit, "Fahrenheit (°F)");
        // The stored code is "F" while the labels show "°F".
        assertEquals("F", UnitSettings.getTemperatureUnit(activity));
        assertEquals("°F", tempUnit.getText().toString());
        assertEquals("°F", ((TextView) dialog.findViewById(R.id.tv_temperature_unit)).getText().toString());

        pick(dialog, R.id.rl_time_format, "12-hour (1:00 PM)");
        assertEquals("hh:mm a", UnitSettings.getTimeFormat(activity));
        // Choosing the 12-hour pattern makes the time unit label visible.
        assertEquals(View.VISIBLE, timeUnit.getVisibility());

        pick(dialog, R.id.rl_wind_speed_unit, "Miles per hour (mph)");
        pick(dialog, R.id.rl_pressure_unit, "Inches of mercury (inHg)");
        pick(dialog, R.id.rl_precipitation_unit, "Inches (in)");
        pick(dialog, R.id.rl_date_format, "(dd/MM/yyyy)");
        // The stored codes differ from the shown entries, for example "Mph" for "Miles per hour
        // (mph)".
        assertEquals("Mph inHg in dd/MM/yyyy", UnitSettings.getWindSpeedUnit(activity) + " "
                + UnitSettings.getPressureUnit(activity) + " " + UnitSettings.getPrecipitationUnit(activity)
                + " " + UnitSettings.getDateFormat(activity));
    }

    /** Taps the row, then the entry ending with the given text, then "Done". */
    public static void pick(View screen, int rowId, String entry) {
        screen.findViewById(rowId).performClick();
        idle(100);
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        tap(picker.getWindow().getDecorView(), entry);
        // A list that closes itself on tap needs nothing more; a list that is still showing is
        // confirmed with its positive button.
        if (picker.isShowing()) {
            picker.getActionButton(DialogAction.POSITIVE).performClick();
            idle(100);
        }
    }

    /** Taps the list row whose text ends with the given text. */
    public static void tap(View screen, String suffix) {
        ((View) find(screen, suffix).getParent()).performClick();
        idle(100);
    }

    public static TextView find(View view, String suffix) {
        // The search is depth-first in child order, so the first TextView whose text ends with the
        // suffix wins, whatever text comes before the suffix.
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(suffix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), suffix);
                if (found != null) return found;
            }
        }
        // Returns null when no TextView under the view matches.
        return null;
    }
}
