/*
 * request checks each permission on subscribe. If one is missing, it reuses or adds the tagged
 * ResultFragment and queues a subject in its pending list. One system answer completes every
 * queued subject with the same result, whatever permissions each asked for.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions: emits true at once when all permissions are granted; otherwise asks
 * the system through a headless fragment and emits, once the user has answered, whether all were granted.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) return Observable.just(true);
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new ResultFragment();
                fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            }
            PublishSubject<Boolean> answer = PublishSubject.create();
            fragment.pending.add(answer);
            fragment.requestPermissions(permissions, REQUEST_CODE);
            return answer;
        });
    }

    /** Receives the system's answer to the permission request. */
    public static class ResultFragment extends Fragment {
        private final List<PublishSubject<Boolean>> pending = new ArrayList<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
            for (PublishSubject<Boolean> answer : pending) {
                answer.onNext(granted);
                answer.onComplete();
            }
            pending.clear();
        }
    }
}
