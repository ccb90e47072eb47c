/*
 * Narrows the requested permissions to those not yet held. It answers at once when none are
 * missing or when the activity cannot host a fragment. Otherwise it adds a new PermissionFragment
 * synchronously and launches the system request through it. The fragment keeps the callback until
 * the result arrives, then removes itself. It reports granted only when every permission it asked
 * for came back true. Each request gets its own fragment under the same tag.
 */
package com.soldetec.business.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests with a callback: a small headless fragment asks the system and
 * reports back, so activities need no onRequestPermissionsResult of their own.
 */
public class PermissionManager {

    private static final String FRAGMENT_TAG = "permission_request_fragment";
    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * Calls back at once when everything is already held. A finishing activity, or one that
     * cannot host fragments, gets onDenied.
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // A null activity returns without calling back, so the caller hears nothing.
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        // A null or empty array leaves nothing missing and is answered with onGranted.
        if (permissions != null) {
            for (String permission : permissions) {
                if (!PermissionUtils.isGranted(activity, permission)) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // This check comes after the granted check, so permissions already held are reported
        // granted even to a finishing activity.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing() || activity.isDestroyed()) {
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        // commitNow puts the fragment into a created state before request() launches, which launch
        // needs. The AllowingStateLoss variant lets this run after the activity saved its state.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        // Only the missing permissions reach the system dialog; for example, storage on Android 11
        // and later counts as held and is never asked for.
        fragment.request(missing.toArray(new String[0]), callback);
    }

    /**
     * On Android 11 and later both storage permissions count as held in PermissionUtils, so this
     * answers onGranted at once there.
     */
    public void requestStoragePermissions(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, callback);
    }

    /**
     * Removes itself once the answer is delivered.
     */
    public static class PermissionFragment extends Fragment {

        private PermissionCallback callback;
        /**
         * Registered in the field initializer because registration must happen before the fragment
         * is created.
         */
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        void request(String[] permissions, PermissionCallback callback) {
            this.callback = callback;
            launcher.launch(permissions);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment restored after process death has no callback to answer.
            if (savedInstanceState != null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        private void onResult(@NonNull Map<String, Boolean> result) {
            // An empty result map counts as denied; otherwise a single false or null entry denies
            // the whole request.
            boolean granted = !result.isEmpty();
            for (Boolean value : result.values()) {
                if (value == null || !value) {
                    granted = false;
                    break;
                }
            }
            // The callback is taken and cleared first, so a second result cannot answer the same
            // request twice.
            PermissionCallback cb = callback;
            callback = null;
            // Removal is skipped when the fragment is no longer added, since
            // getParentFragmentManager needs an attached fragment.
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (cb != null) {
                if (granted) {
                    cb.onGranted();
                } else {
                    cb.onDenied();
                }
            }
        }
    }
}
