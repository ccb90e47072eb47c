/*
 * A bottom-anchored dialog with a scrolling wheel for picking one value of a field chosen by an
 * integer unit code. setUnitAndValue picks the field and the starting value. show builds the views
 * (onCreate runs inside the first super.show) and then loads the wheel. Confirm reports the
 * wheel's current text to the listener and dismisses. OptionCache builds the option lists lazily
 * for each unit and keeps them for the dialog's lifetime, and the current value is matched against
 * them as an exact string.
 */
package com.soldetec.business.userrecord.body.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bubu.qingsong.R;
import com.soldetec.common.view.loopview.LoopView;
import com.soldetec.lib.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ValuePickerDialog extends Dialog {

    private LoopView loopView;
    private TextView cancelView, confirmView, hintView;
    /**
     * Code 1, 2, 4, 8 or 16 selects both the option list and the default. Any other code gives an
     * empty list and an empty default.
     */
    private int unit;
    /**
     * Value to select when the wheel loads. Confirming does not update it; the chosen text goes
     * only to the listener.
     */
    private String value;
    private String hint;
    private OnValueSelectListener listener;
    private OptionCache optionCache;

    public interface OnValueSelectListener {
        void onSelect(int unit, String value);
    }

    public ValuePickerDialog(@NonNull Context context) {
        super(context, R.style.fc);
        optionCache = new OptionCache();
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Pins the dialog to the bottom at full screen width, with its height wrapped to the
        // layout.
        attributes.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    public void setOnValueSelectListener(OnValueSelectListener listener) {
        this.listener = listener;
    }

    public ValuePickerDialog setUnitAndValue(int unit, String value) {
        this.unit = unit;
        String defaultValue;
        // Each default is an entry in its unit's list, e.g. "160" plus the height suffix lies
        // within 30..250, so a fresh dialog lands on a real item.
        switch (unit) {
            case 2:
                defaultValue = "20";
                break;
            case 1:
                defaultValue = getContext().getString(R.string.hk);
                break;
            case 4:
                defaultValue = "160" + getContext().getString(R.string.ee);
                break;
            case 8:
                defaultValue = "50" + getContext().getString(R.string.h_);
                break;
            case 16:
                defaultValue = "10000";
                break;
            default:
                defaultValue = "";
                break;
        }
        // A null or empty value falls back to the unit's default.
        this.value = !StringUtils.isEmpty(value) ? value : defaultValue;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show because the first show triggers onCreate, which assigns loopView.
        // Before that, refreshWheel does nothing.
        refreshWheel(value);
        if (!TextUtils.isEmpty(hint)) {
            hintView.setText(hint);
        }
    }

    private void refreshWheel(String value) {
        // setValue may run before the dialog is first shown. The value is then only stored, and
        // show applies it.
        if (loopView != null) {
            List<String> options = optionCache.optionsFor(unit);
            loopView.setItems(options);
            if (TextUtils.isEmpty(value)) {
                // An empty value centres the wheel. Unit 16 has 29 entries, so it lands on index
                // 14, "16000"; an unknown unit's empty list gives 0.
                loopView.setCurrentPosition(options.size() / 2);
            } else {
                // This is an exact match, suffix included, so a bare number for unit 4 or 8 is not
                // found.
                int position = options.indexOf(value);
                loopView.setCurrentPosition(position);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_);
        loopView = findViewById(R.id.lk);
        cancelView = findViewById(R.id.ui);
        confirmView = findViewById(R.id.ur);
        hintView = findViewById(R.id.y9);
        loopView.setCustomFont2(true);
        bindListeners();
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is reported without a listener or a selected item, but the dialog closes
                // either way.
                if (listener != null && loopView.getSelectedItem() >= 0) {
                    listener.onSelect(unit, loopView.getSelectItemObj().getText());
                }
                dismiss();
            }
        });
    }

    public int getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        refreshWheel(value);
    }

    private class OptionCache {

        /**
         * Keyed by unit code. Each list is built on first request and reused on later shows and
         * setValue calls.
         */
        private SparseArray<List<String>> options = new SparseArray<>();

        private List<String> optionsFor(int unit) {
            List<String> result = options.get(unit);
            if (result == null) {
                // Unknown unit codes match no case, so an empty list is cached for them.
                result = new ArrayList<>();
                switch (unit) {
                    case 1:
                        result.add(getContext().getString(R.string.ms));
                        result.add(getContext().getString(R.string.hk));
                        break;
                    case 2:
                        // 116 entries, so an empty value centres on index 58, "63".
                        for (int i = 5; i <= 120; i++) {
                            result.add(String.valueOf(i));
                        }
                        break;
                    case 4:
                        for(int i = 30;i<=250 ; i++){
                            result.add(String.valueOf(i).concat(getContext().getString(R.string.ee)));
                        }
                        break;
                    case 8:
                        for(int i =20;i<=400;i++){
                            result.add(String.valueOf(i).concat(getContext().getString(R.string.h_) ) );
                        }
                        break;
                    case 16:
                        // Steps of 1000 give 29 entries, from 2000 to 30000.
                        for (int i = 2000; i <= 30000; i += 1000) {
                            result.add(String.valueOf(i));
                        }
                        break;
                }
                options.put(unit, result);
            }
            return result;
        }
    }
}
