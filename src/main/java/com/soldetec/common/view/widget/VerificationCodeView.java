/*
 * EditText that hands its own text changes to a single, replaceable VerificationCodeListener.
 * Every constructor calls init, which adds one TextWatcher. The watcher forwards onTextChanged
 * with its position arguments and afterTextChanged with the whole text. While no listener is set,
 * changes are ignored.
 */
package com.soldetec.common.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.soldetec.common.view.widget.listener.VerificationCodeListener;

/**
 * Input for an SMS verification code (digits and length come from the layout). Each change is
 * passed to the VerificationCodeListener: first in the form of TextWatcher.onTextChanged, then as
 * the whole code.
 */
public class VerificationCodeView extends EditText {

    private VerificationCodeListener listener;

    public VerificationCodeView(Context context) {
        super(context);
        init();
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            // Left empty, so the listener hears nothing before a change is applied.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is read at each change. A listener set or replaced later takes effect
                // from the next edit, and setting null stops reporting.
                if (listener != null) {
                    listener.onVerificationCodeChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onVerificationCodeChanged(s);
                }
            }
        });
    }

    /**
     * Only one listener is kept. Calling this again replaces the earlier one.
     */
    public void setOnVerificationCodeChangedListener(VerificationCodeListener listener) {
        this.listener = listener;
    }
}
