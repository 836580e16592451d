/*
 * Formats the current time with the given pattern in the default locale, making a new formatter on
 * each call.
 */
package com.tallavel.photocut.uitl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormat {

    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
