package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;

/** Stand-in for RxPermissions: asks for runtime permissions and emits whether all are granted. */
public class RxPermissions {
    private static final int REQUEST_CODE = 4242;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** On subscribe: true if all are granted; otherwise asks the system and emits the current state. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            if (allGranted(permissions)) return true;
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            return allGranted(permissions);
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
