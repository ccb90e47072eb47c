package com.soldetec.lib.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Activity helpers: starting screens, checking whether an activity can still be used,
 * clipboard and QQ group launching.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void startActivity(Context context, Class<?> clazz) {
        startActivity(context, clazz, null);
    }

    /**
     * Starts {@code clazz} with optional extras. A context that is not an Activity gets
     * FLAG_ACTIVITY_NEW_TASK, which the system requires outside an activity task.
     */
    public static void startActivity(Context context, Class<?> clazz, Bundle extras) {
        if (context == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** True when the activity is null, finishing or destroyed. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Puts plain text on the system clipboard. */
    public static void copyText(Context context, String text) {
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /**
     * Opens the QQ "join group" page for the group key through QQ's public URL scheme.
     *
     * @return false when QQ is not installed or the key is empty
     */
    public static boolean launchQqGroup(Context context, String key) {
        if (context == null || key == null || key.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr"
                        + "%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + Uri.encode(key)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
