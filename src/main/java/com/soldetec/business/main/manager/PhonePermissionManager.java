/*
 * Requests READ_PHONE_STATE through PermissionManager and shows a tip dialog while the request is
 * open, then reports back through JudgeCallback. getMissingPhonePermissions limits this to API
 * levels 23 to 28 and to times more than two days after the last refusal, which onDenied records
 * in GlobalPrefs. The manager is a lazily created singleton.
 */
package com.soldetec.business.main.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.bubu.qingsong.R;
import com.soldetec.business.app.base.TipDialog;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.permission.PermissionCallback;
import com.soldetec.business.permission.PermissionManager;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.lib.common.util.ActivityUtils;
import com.xm.xmlog.XMLogManager;

import java.util.ArrayList;
import java.util.List;

public class PhonePermissionManager {

    private static volatile PhonePermissionManager sInstance;

    /**
     * Double-checked locking on the volatile field creates exactly one instance, even when several
     * threads make the first call at once.
     */
    public static PhonePermissionManager getInstance() {
        if (sInstance == null) {
            synchronized (PhonePermissionManager.class) {
                if (sInstance == null) {
                    sInstance = new PhonePermissionManager();
                }
            }
        }
        return sInstance;
    }

    public interface JudgeCallback {
        void judgeComplete();
    }

    public void requestPhonePermission(final Activity activity, final JudgeCallback callback) {

        // 判断activity是否失效
        if (ActivityUtils.isActivityInvalid(activity)) {
            // An invalid activity returns with no callback at all, so a caller waiting on
            // judgeComplete gets nothing.
            return;
        }

        List<String> permissionList = getMissingPhonePermissions(activity);
        // A null result (unhandled API level) and an empty list both mean there is nothing to ask
        // for, so the callback runs at once without a dialog.
        if (permissionList == null || permissionList.size() <= 0) {
            if (callback != null) {
                callback.judgeComplete();
            }
            return;
        }

        String[] permissionArray = new String[permissionList.size()];
        permissionList.toArray(permissionArray);

        final TipDialog dialog = new TipDialog(activity);
        dialog.setTitleAndMessage(ResourceUtils.getString(R.string.l6), ResourceUtils.getString(R.string.l4));
        // The dialog is dismissed in both result paths, but if the activity has become invalid by
        // then, the path returns early without dismissing it or calling back.
        dialog.show();
        PermissionManager.getInstance().requestPermissions(activity, permissionArray, new PermissionCallback() {
            @Override
            public void onGranted() {
                // 判断activity是否失效
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }

                dialog.dismiss();
                XMLogManager.getInstance().onReadPhoneStatePermissionGranted();
                if (callback != null) {
                    callback.judgeComplete();
                }
            }

            @Override
            public void onDenied() {
                // 判断activity是否失效
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }

                dialog.dismiss();
                GlobalPrefs.putLong("key_user_reject_phone_permission_time", System.currentTimeMillis());
                if (callback != null) {
                    callback.judgeComplete();
                }
            }
        });
    }

    private List<String> getMissingPhonePermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            //6.0以下以及9.0以上不处理
            return null;
        }
        List<String> missingPermissionList = new ArrayList<>();
        List<String> phonePermissionList = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        // The window is 24*60*60*1000*2 = 172,800,000 ms, which fits in an int. With no stored
        // refusal, the default 0 makes the difference the whole current epoch time, so the
        // permission is considered; a refusal one day ago gives 86,400,000, below the limit, so
        // the list stays empty.
        long lastRejectTime = GlobalPrefs.getLong("key_user_reject_phone_permission_time", 0L);
        // 拒绝后两天内不再申请
        if (currentTime - lastRejectTime > (24 * 60 * 60 * 1000 * 2)) {
            phonePermissionList.add(Manifest.permission.READ_PHONE_STATE);
        }

        for (String permission : phonePermissionList) {
            // A permission already granted is dropped, so a granted READ_PHONE_STATE also yields
            // an empty list.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissionList.add(permission);
            }
        }

        return missingPermissionList;
    }
}
