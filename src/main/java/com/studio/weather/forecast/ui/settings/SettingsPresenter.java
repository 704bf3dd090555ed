/*
 * Supplies the settings screen's summary texts and runs its update-frequency and language dialogs.
 * updateSummaries reads the saved news location, the update frequency and the current locale, and
 * pushes display strings to the attached view. The frequency dialog and the language dialog both
 * end by calling it again, so the rows show the new choice. selectedFrequency is shared by both
 * paths: updateSummaries sets it from the stored value, and the dialog uses it as the preselected
 * item and as the test for an unchanged choice.
 */
package com.studio.weather.forecast.ui.settings;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.utils.ResourceUtils;
import com.studio.weather.forecast.dialogs.LanguageDialogTask;
import com.studio.weather.forecast.utils.LocaleUtils;
import com.studio.weather.forecast.ui.base.BasePresenter;
import com.studio.weathersdk.WeatherSdk;
import com.studio.weathersdk.models.Address;
import com.studio.weather.forecast.data.prefs.UnitSettings;
import com.studio.weather.forecast.appwidgets.helper.WidgetUpdater;

public class SettingsPresenter extends BasePresenter<SettingsView> {

  /**
   * Index of the stored frequency in the dialog list; it stays 0 until updateSummaries matches a
   * value.
   */
  private int selectedFrequency = 0;
  private MaterialDialog dialog;

  SettingsPresenter(Context context) {
    super(context);
  }

  public void updateSummaries() {
    if (getView() == null) {
      return;
    }
    // When no address exists for the stored id, the location row keeps its previous text.
    long locationId = UnitSettings.getWeatherNewsLocationId(context);
    Address address =
        WeatherSdk.getInstance().getAddressRepository().getAddress(locationId);
    if (address != null) {
      if (address.isCurrentAddress()) {
        getView().showLocationWeatherNews(context.getString(R.string.lbl_current_location));
      } else {
        getView().showLocationWeatherNews(address.getAddressName());
      }
    }

    String freq = UnitSettings.getUpdateFrequency(context);
    StringBuilder frequency = new StringBuilder(freq);
    frequency.append(" ");
    // Example: a stored "2" gives "2 " plus the hours label and index 2, while "30" gives index 0;
    // any other value keeps the previous index and shows the value followed by a space.
    switch (freq) {
      case "1":
        selectedFrequency = 1;
        frequency.append(context.getString(R.string.lbl_hour));
        break;
      case "2":
        selectedFrequency = 2;
        frequency.append(context.getString(R.string.lbl_hours));
        break;
      case "3":
        selectedFrequency = 3;
        frequency.append(context.getString(R.string.lbl_hours));
        break;
      case "30":
        frequency.append(context.getString(R.string.lbl_minutes));
        selectedFrequency = 0;
        break;
    }
    getView().showUpdateFrequency(frequency.toString());
    getView().showDefaultLanguage(LocaleUtils.getLocale(context.getResources())
        .getDisplayLanguage());
  }

  void showUpdateFrequencyDialog() {
    // Stops a second dialog from stacking on top when the row is tapped again.
    if (dialog != null && dialog.isShowing()) {
      return;
    }
    dialog = new MaterialDialog.Builder(context).items(ResourceUtils.getUpdateFrequencyLabels(context))
        .itemsCallbackSingleChoice(selectedFrequency, SettingsPresenter::allowSelection)
        .negativeText(R.string.action_cancel)
        .positiveText(R.string.action_done)
        .onPositive(this::onFrequencySelected)
        .build();
    dialog.show();
  }

  private void onFrequencySelected(MaterialDialog materialDialog, DialogAction which) {
    // Choosing the entry that is already stored saves nothing and skips the widget restart.
    if (materialDialog.getSelectedIndex() == selectedFrequency) {
      return;
    }
    String[] frequencyArray =
        context.getResources().getStringArray(R.array.update_frequency_entryvalues_list_preference);
    // The selected index addresses the entry-values array directly, so its order has to match the
    // labels list used to build the dialog.
    UnitSettings.setUpdateFrequency(context, frequencyArray[materialDialog.getSelectedIndex()]);
    updateSummaries();
    // Widget updates are restarted only after the new value has been saved.
    WidgetUpdater.restartUpdates(context);
  }

  void showLanguageDialog() {
    new LanguageDialogTask(context, this::updateSummaries).show();
  }

  // The selection is applied when the positive button is pressed
  private static boolean allowSelection(MaterialDialog materialDialog, View view, int which,
      CharSequence text) {
    return true;
  }
}
