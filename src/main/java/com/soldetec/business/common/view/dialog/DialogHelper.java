/*
 * Builds ConfirmDialog and ThreeButtonDialog instances whose callbacks dismiss the dialog and then
 * notify a listener. In confirm dialogs the left button calls onConfirm and the right calls
 * onCancel, each passing back the caller's tag. Three-button dialogs are tracked in a static list:
 * opening one first dismisses every tracked dialog and clears the list, so at most one stays open
 * through this helper. A button click removes its dialog from the list. None of these methods
 * calls show, so callers must show the returned dialog.
 */
package com.soldetec.business.common.view.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DialogHelper {
    /**
     * Dialogs leave this list only through a button click or the next showThreeButtons call; a
     * dialog closed any other way stays in it.
     */
    private static List<ThreeButtonDialog> activeDialogs = new ArrayList<>();
    public interface ThreeButtonListener{
        void onLeftClick();
        void onRightClick();
    }

    public static ConfirmDialog showConfirm(Context context, String titleText, final String tag, final ConfirmListener listener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.build()
                .setTitle(titleText)
                .setCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onLeftClick() {
                        // Dismisses before notifying, so a listener that opens another dialog does
                        // so after this one has closed.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm(tag);
                        }
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancel(tag);
                        }
                    }
                });
        return dialog;
    }

    /**
     * 弹窗不可点击外部关闭
     */
    public static ConfirmDialog showConfirmNonCancelable(Context context,String titleText, final String tag, final ConfirmListener listener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.build()
                .setCancelable(false)
                .setTitle(titleText).setTitleSize(16)
                .setCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm(tag);
                        }
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancel(tag);
                        }
                    }
                });
        return dialog;
    }


    public static ThreeButtonDialog showThreeButtons(Context context, String titleText
            , String leftText, String rightText, final ThreeButtonListener listener) {
        // Runs before the new dialog is added, so only the older dialogs are dismissed.
        dismissActive();
        final ThreeButtonDialog dialog = new ThreeButtonDialog(context);
        dialog.build()
                .setCancelable(false)
                .setTitle(titleText)
                .setLeftText(leftText)
                .setRightText(rightText)
                .setCallback(new ThreeButtonDialog.ThreeButtonCallback() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                        if (activeDialogs.contains(dialog)) {
                            activeDialogs.remove(dialog);
                        }
                        if (listener != null) {
                            listener.onLeftClick();
                        }
                    }
                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        if (activeDialogs.contains(dialog)) {
                            activeDialogs.remove(dialog);
                        }
                        if (listener != null) {
                            listener.onRightClick();
                        }
                    }
                });
        activeDialogs.add(dialog);
        return dialog;
    }

    private static void dismissActive() {
        // A failed dismiss is ignored, so one broken dialog neither stops the rest nor keeps the
        // list from being cleared.
        if(activeDialogs.size() > 0){
            for(int i=0;i<activeDialogs.size();i++){
                ThreeButtonDialog dialog1 = activeDialogs.get(i);
                if(dialog1 != null){
                    try {
                        dialog1.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
            activeDialogs.clear();
        }
    }

    public interface ConfirmListener {
        void onConfirm(String tag);
        void onCancel(String tag);
    }

}
