package com.soldetec.common.view.widget.listener;

/**
 * Told about every change of a verification-code input: the whole code, and the change in the
 * form of TextWatcher.onTextChanged.
 */
public interface VerificationCodeListener {
    void onVerificationCodeChanged(CharSequence code);

    void onVerificationCodeChanged(CharSequence s, int start, int before, int count);
}
