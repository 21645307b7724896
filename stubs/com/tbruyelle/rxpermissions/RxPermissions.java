// Stand-in for RxPermissions (not served by any registry here): asks for runtime permissions
// through the activity's own permission API and emits whether all were granted, through rx 1.x.
package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import rx.Observable;
import rx.subjects.ReplaySubject;

/**
 * Asks for missing permissions through a headless fragment that emits once whether all were
 * granted; the request starts on this call, where the library waits for a subscriber.
 */
public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        // An empty list gives true here, where the library throws IllegalArgumentException.
        if (granted) {
            return Observable.just(true);
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, RequestFragment.class.getName())
                .commitAllowingStateLoss();
        return fragment.result;
    }

    /** Headless fragment that owns the permission request and removes itself on the answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        final ReplaySubject<Boolean> result = ReplaySubject.create();
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                launcher.launch(permissions);
            }
        }

        private void onResult(Map<String, Boolean> answers) {
            boolean all = !answers.isEmpty();
            for (Boolean granted : answers.values()) all &= granted;
            result.onNext(all);
            result.onCompleted();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
