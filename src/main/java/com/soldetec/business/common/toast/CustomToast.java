/*
 * Builds two reusable styled toasts, a sharp one and an oval one, each kept in its own static
 * field and inflated from its own layout. The first call for a style inflates the layout, stores
 * its message TextView and centers the toast vertically. Later calls reuse that toast and only
 * swap the text and duration. Every call resets the background drawable from the caller's context.
 */
package com.soldetec.business.common.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldetec.business.R;

public class CustomToast extends Toast {

    /**
     * Message view inside the inflated layout; setText writes here, so a make method must have
     * assigned it before setText runs.
     */
    private TextView messageView;
    private static CustomToast sharpInstance;
    private static CustomToast ovalInstance;

    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast makeSharpToast(Context context, CharSequence text, int duration) {
        // The cached toast keeps the application context of the first caller. Later contexts only
        // supply the background drawable.
        if(sharpInstance == null) {
            Context appContext = context.getApplicationContext();
            sharpInstance = new CustomToast(appContext);
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.layout_toastwithbg, null);
            sharpInstance.messageView = layout.findViewById(R.id.msg);
            sharpInstance.messageView.setText(text);
            sharpInstance.setView(layout);
            sharpInstance.setDuration(duration);
            sharpInstance.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        } else {
            // Goes through the overridden setText, which updates the stored message view instead
            // of Toast's default text view.
            sharpInstance.setText(text);
            sharpInstance.setDuration(duration);
        }
        // Reapplied on every call, so the drawable is looked up in the current caller's resources
        // even though the view itself is shared.
        sharpInstance.getView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sharp_toast_day));
        return sharpInstance;
    }

    public static CustomToast makeOvalToast(Context context, CharSequence text, int duration) {
        if(ovalInstance == null) {
            Context appContext = context.getApplicationContext();
            ovalInstance = new CustomToast(appContext);
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.layout_toast_oval, null);
            ovalInstance.messageView = layout.findViewById(R.id.tv_msg);
            ovalInstance.messageView.setText(text);
            ovalInstance.setView(layout);
            ovalInstance.setDuration(duration);
            ovalInstance.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        } else {
            ovalInstance.setText(text);
            ovalInstance.setDuration(duration);
        }
        ovalInstance.getView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_oval_toast));
        return ovalInstance;
    }

    /**
     * Overridden because the toast uses a custom view; it writes to messageView, which stays null
     * until a make method has inflated the layout.
     */
    @Override
    public void setText(CharSequence s) {
        messageView.setText(s);
    }
}
