/* Stand-in for the maker's device library (not available from any registry): date formatting. */
package com.lelibrary.androidlelibrary.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** The date as text in the given SimpleDateFormat pattern (US locale, default time zone). */
    public static String getSimpleDateFormat(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
