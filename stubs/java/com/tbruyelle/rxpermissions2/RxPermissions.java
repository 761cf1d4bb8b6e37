/*
 * Stand-in for RxPermissions 0.9 (not served, RxJava 2): requestEach() asks for the permissions
 * not yet held (through a window-less fragment of the activity) and emits one Permission per
 * requested permission, those already granted at once.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        RxPermissionsFragment fragment = null;
        for (String permission : permissions) {
            if (isGranted(permission)) {
                answers.add(Observable.just(new Permission(permission, true)));
            } else {
                if (fragment == null) {
                    fragment = fragment();
                }
                answers.add(fragment.subjectFor(permission));
                toAsk.add(permission);
            }
        }
        if (!toAsk.isEmpty()) {
            fragment.request(toAsk.toArray(new String[toAsk.size()]));
        }
        return Observable.merge(answers);
    }

    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(RxPermissionsFragment.TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, RxPermissionsFragment.TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }
}
