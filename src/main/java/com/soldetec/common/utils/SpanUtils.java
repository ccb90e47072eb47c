/*
 * Holds the platform line separator and a SpannableStringBuilder subclass that is marked
 * Serializable with a fixed serialVersionUID.
 */
package com.soldetec.common.utils;

import android.text.SpannableStringBuilder;

import java.io.Serializable;

public final class SpanUtils {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static class SerializableSpannableStringBuilder extends SpannableStringBuilder implements Serializable {
        private static final long serialVersionUID = 4909567650765875771L;
    }

}
