/*
 * Screen callbacks the main presenter uses to select or show an address, set the background, and
 * report no addresses or a changed list.
 */
package com.studio.weather.forecast.ui.main;

import com.studio.weather.forecast.ui.base.BaseView;
import com.studio.weathersdk.models.Address;

public interface MainView extends BaseView {

  void showSelectedAddress(long addressId);

  void showAddress(Address address);

  void showBackground(int currentBackground);

  void showNoAddressError();

  void showAddressListChanged();
}
