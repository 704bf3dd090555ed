/*
 * Base fragment that forwards its loading calls to the host activity's single progress dialog, and
 * expects a BaseActivity as host.
 */
package com.studio.weather.forecast.ui.base;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment implements BaseView {

    public BaseActivity getBaseActivity() {
        // The cast throws ClassCastException under any other host; while detached, getActivity
        // gives null.
        return (BaseActivity) getActivity();
    }

    /** Shows another address; Home, Hourly and Daily override it. */
    public void loadAddressData(long addressId) {
    }

    @Override
    public void showLoading(String message) {
        // Before attach or after detach there is no activity, so the call is dropped.
        if (getBaseActivity() != null) {
            getBaseActivity().showLoading(message);
        }
    }

    @Override
    public void hideLoading() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideLoading();
        }
    }
}
