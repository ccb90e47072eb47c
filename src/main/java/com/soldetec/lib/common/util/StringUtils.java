package com.soldetec.lib.common.util;

import android.app.Application;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Null-safe string checks, number parsing and display helpers. */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Turns literal {@code \\uXXXX} escape sequences (a backslash, 'u' and four hex digits) into
     * the characters they stand for; everything else is copied unchanged. Null gives "".
     */
    public static String decodeUnicode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (c == '\\' && i + 6 <= n && text.charAt(i + 1) == 'u') {
                int code = parseHex4(text, i + 2);
                if (code >= 0) {
                    sb.append((char) code);
                    i += 6;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static int parseHex4(String s, int from) {
        int value = 0;
        for (int k = from; k < from + 4; k++) {
            int d = Character.digit(s.charAt(k), 16);
            if (d < 0) {
                return -1;
            }
            value = value * 16 + d;
        }
        return value;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** The integer value of {@code text} (a decimal like "12.0" is truncated); 0 when not a number. */
    public static int toInt(String text) {
        return toInt(text, 0);
    }

    /** The integer value of {@code text}; {@code defaultValue} when not a number. */
    public static int toInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        String s = text.trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    /** The double value of {@code text}; 0 when not a number. */
    public static double toDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The float value of {@code text}; 0 when not a number. */
    public static float parseFloat(String text) {
        return (float) toDouble(text);
    }

    /** A money amount such as "0.30" as a Float; null when it is not a number. */
    public static Float formatMoney(String amount) {
        if (amount == null) {
            return null;
        }
        try {
            return Float.parseFloat(amount.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** {@code text} with the first occurrence of {@code highlight} drawn in {@code color}. */
    public static CharSequence highlightText(String text, String highlight, int color) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (!isEmpty(highlight)) {
            int start = text.indexOf(highlight);
            if (start >= 0) {
                span.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * The drawable resource id for {@code name}: a numeric string is taken as the id itself,
     * otherwise the name is looked up among the app's drawables. 0 when unknown.
     */
    public static int getDrawableId(String name) {
        if (isEmpty(name)) {
            return 0;
        }
        int id = toInt(name, 0);
        if (id != 0) {
            return id;
        }
        Application app = currentApplication();
        if (app == null) {
            return 0;
        }
        return app.getResources().getIdentifier(name.trim(), "drawable", app.getPackageName());
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
