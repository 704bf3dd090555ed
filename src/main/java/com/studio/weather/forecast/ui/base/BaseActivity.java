/*
 * Base activity that acts as a BaseView through one non-cancelable progress dialog. The dialog is
 * created on first use, reused for later messages, and dismissed when the activity is destroyed.
 */
package com.studio.weather.forecast.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    private ProgressDialog progressDialog;

    public Context context() {
        return this;
    }

    @Override
    public void showLoading(String message) {
        // Skips showing the dialog while the activity is finishing, since its window is going
        // away.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the activity goes, so it does not
        // outlive its window.
        hideLoading();
        super.onDestroy();
    }
}
