package com.soldetec.lib.common.util;

/** Cleans user-visible text coming from third parties (e.g. nicknames). */
public final class TextFormatter {

    private TextFormatter() {
    }

    /** Null becomes "", control characters are dropped and the result is trimmed. */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }
}
