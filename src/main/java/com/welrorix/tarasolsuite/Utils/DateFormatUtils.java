/*
 * Converts dates and date strings into display text, choosing English or Arabic layouts from the
 * app language setting. Several methods parse a fixed input pattern and reformat it with another,
 * returning an empty string, or 00:00 for times, when the input is null or cannot be parsed, and
 * printing the stack trace instead of throwing. formatWeekdayDate also converts the date to the
 * Umm al-Qura Hijri calendar and reports any failure through LogSender.
 */
package com.welrorix.tarasolsuite.Utils;

import android.content.Context;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import com.welrorix.tarasolsuite.enums.Language;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * Null gives an empty string; the English locale fixes month and day names in English whatever
     * the device locale.
     */
    public static String formatDate(final Date date, final String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.ENGLISH)
            .format(date);
    }

    /**
     * Expects yyyy/MM/dd hh:mm text and returns the weekday name followed by the Hijri date; any
     * exception is logged and yields an empty string.
     */
    public static String formatWeekdayDate(Context context, String arrivalDateTime) {
        try {
            Date date = null;

            Calendar cal = new UmmalquraCalendar();

            String day_name;

            // No locale is passed, so the weekday name follows the device's default locale.
            SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
            try {
                date = new SimpleDateFormat("yyyy/MM/dd hh:mm").parse(arrivalDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If the parse above failed, date is still null, this call throws, and the outer catch
            // returns an empty string.
            day_name = weekdayFormat.format(date);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm");
            Date d = dateFormat.parse(arrivalDateTime);
            cal.setTime(d);

            // Calendar months are zero-based, hence the +1; Arabic puts the year first (for
            // example 1445/9/1), other languages put the day first (1/9/1445).
            if(AppUtils.getAppLanguage()== Language.ar) {
                return day_name + " " + cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH);
            }else{
                return day_name + " " + cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
            }

        } catch (Exception e) {
            LogSender.logEvent("DateUtils", "formatIslamicDate = ","Exception", e.getMessage(), "Exception");
        }
        return "";
    }

    /**
     * Input is dd/MM/yyyy; English gives an abbreviated weekday plus day-first date such as Mon
     * 05/02/2024, Arabic gives the Arabic weekday plus a year-first date. Unparseable input
     * returns an empty string.
     */
    public static String formatDayDate(final String date) {
        String dateTime = "";
        if (date == null) {
            return "";
        }

        try {
            if(LanguageUtils.isEnglish()){
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
                SimpleDateFormat sdfs = new SimpleDateFormat("EE dd/MM/yyyy",Locale.ENGLISH);
                Date dt = sdf.parse(date);
                dateTime = sdfs.format(dt) + "";
            }else{
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",new Locale("ar"));
                SimpleDateFormat sdfs = new SimpleDateFormat("EE yyyy/MM/dd",new Locale("ar"));
                Date dt = sdf.parse(date);
                dateTime = sdfs.format(dt) + "";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Reparses and rewrites the same dd/MM/yyyy pattern, which pads fields, so 5/2/2024 becomes
     * 05/02/2024; true selects the English locale, false the Arabic one.
     */
    public static String formatDateForLocale(final String date,boolean islocale) {
        String dateTime = "";
        if (date == null) {
            return "";
        }

        try {
            if(islocale){
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
                SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
                Date dt = sdf.parse(date);
                dateTime = sdfs.format(dt) + "";
            }else{
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",new Locale("ar"));
                SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy",new Locale("ar"));
                Date dt = sdf.parse(date);
                dateTime = sdfs.format(dt) + "";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Input is yyyy/MM/dd HH:mm; output is 12-hour with the locale's AM/PM marker. Null or
     * unparseable input gives 00:00.
     */
    public static String formatTime12h(final String date) {
        String _12HourTime = "00:00";
        if(date== null){
            return _12HourTime;
        }

        try {
            SimpleDateFormat sdf;
            SimpleDateFormat sdfs;
            if(LanguageUtils.isEnglish()){
                // The input is read with 24-hour HH, so 2024/01/05 14:30 becomes 02:30 PM in
                // English.
                sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm",Locale.ENGLISH);
                sdfs = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
            }
            else{
                sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm",new Locale("ar"));
                sdfs = new SimpleDateFormat("hh:mm a",new Locale("ar"));
            }
            Date dt = sdf.parse(date);
            _12HourTime = sdfs.format(dt) + "";
            return _12HourTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return _12HourTime;
    }
}
