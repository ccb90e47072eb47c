/*
 * Formats a date with the given pattern in the Chinese locale, creating a new SimpleDateFormat on
 * each call.
 */
package com.soldetec.business.userrecord.stepchart.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    public static String format2(Date date, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.CHINA);
        return sdf.format(date);
    }
}
