/*
 * A clickable text span whose colour, underline and click listener come from package-level fields
 * that code in this package sets after construction.
 */
package com.soldetec.common.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

class SpanUtils$1 extends ClickableSpan {
    int color;
    boolean underline;
    View.OnClickListener listener;

    SpanUtils$1() {
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Overrides the default link styling with the stored colour and underline flag.
        ds.setColor(this.color);
        ds.setUnderlineText(this.underline);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Clicks do nothing while no listener is set.
        if (this.listener != null) {
            this.listener.onClick(widget);
        }

    }
}
