/*
 * Formats dates and times in the user's system date and time formats through Android's DateFormat
 * and Application's context, and reads the locale from a context's configuration. The Date
 * formatters return an empty string for null input, while the year, month and day overload returns
 * null when any part is missing.
 */
package com.alroto.android.nhistory2.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.language_select.LanguageSupport;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LocaleHelper {
	public final static String LOGTAG = "LocaleHelper";
	
	/**
	 * Month is zero-based as in Calendar, so 0 is January. The time of day is taken from the
	 * current moment, because only year, month and day are set on the fresh Calendar.
	 */
	public static String getFormatedDate(Integer year, Integer month, Integer day) {
		Calendar cal = null;
		if (year != null && month != null && day != null) {
			cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, day);
			return getFormatedDate(cal.getTime());			
		} else {
			return null;
		}
	
	}
	
	public static String getFormatedDate(Date date) {
		if (date == null) {
			return "";
		} else {
            return DateFormat.getDateFormat(Application.getContext()).format(date);
		}
	}

    public static String getMediumFormatedDate(Date date) {
        if (date == null) {
            return "";
        } else {
            return DateFormat.getMediumDateFormat(Application.getContext()).format(date);
        }
    }

    public static String getLongFormatedDate(Date date) {
        if (date == null) {
            return "";
        } else {
            return DateFormat.getLongDateFormat(Application.getContext()).format(date);
        }
    }

    public static String getFormatedTime(Date date) {
        if (date == null) {
            return "";
        } else {
            return DateFormat.getTimeFormat(Application.getContext()).format(date);
        }
    }

    public static Locale getCurrentLocale(Context c){
        Configuration config = c.getResources().getConfiguration();
        Locale current_locale = config.locale;
        return current_locale;

    }

    public static String getCurrentSupportedLocaleCode(Context c){
        Configuration config = c.getResources().getConfiguration();
        Locale current_locale = config.locale;
        // Maps the locale's country code, not its language code, through
        // LanguageSupport.parseByCode and returns the code of the match.
        return LanguageSupport.parseByCode(current_locale.getCountry()).getCode();
    }
	
}
