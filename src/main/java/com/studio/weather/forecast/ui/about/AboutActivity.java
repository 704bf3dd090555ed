/*
 * Shows the app name and the installed version name under a toolbar whose up arrow closes the
 * screen.
 */
package com.studio.weather.forecast.ui.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ptstudio.weather.forecast.pro.R;
import com.studio.weather.forecast.ui.base.BaseActivity;

/** App name and version, with an up arrow back to the settings. */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.lbl_about);

        // Starts empty, so if the package lookup throws, the label shows only the version caption
        // followed by a space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // our own package is always installed
        }
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.lbl_version) + " " + version);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to the screen below in the back stack instead of starting a parent
        // screen. Returning true marks the up action as handled.
        finish();
        return true;
    }
}
