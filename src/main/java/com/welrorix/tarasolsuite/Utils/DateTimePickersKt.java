/*
 * Builds today's date and hour strings and shows date and time picker dialogs that hand the picked
 * value back as a string through a Kotlin callback. When AppSettings reports the Hijri calendar,
 * dates use UmmalquraCalendar and the Hijri picker; otherwise they use the Gregorian Calendar and
 * the Material date picker, both with dd/MM/yyyy text. Each show method parses the current value
 * to preselect it, optionally sets a minimum, and shows the dialog; the pick listeners format the
 * chosen fields and invoke the callback. Checked parse errors escape unchecked through
 * sneakyThrow.
 */
package com.welrorix.tarasolsuite.Utils;

import androidx.appcompat.app.AppCompatActivity;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.welrorix.tarasolsuite.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.alhazmy13.hijridatepicker.date.hijri.HijriDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateTimePickersKt {

    /**
     * Today's date as dd/MM/yyyy in the Hijri or Gregorian calendar; fields 5, 2 and 1 are
     * DAY_OF_MONTH, zero-based MONTH and YEAR.
     */
    public static final String getTodayDate() {
        Calendar calendar;
        String format;
        if (AppSettings.isHijriCalendar()) {
            calendar = new UmmalquraCalendar();
            String format2 = String.format(Locale.ENGLISH, "%02d/%02d/%04d", Arrays.copyOf(new Object[]{Integer.valueOf(calendar.get(5)), Integer.valueOf(calendar.get(2) + 1), Integer.valueOf(calendar.get(1))}, 3));
            format = format2;
        } else {
            calendar = Calendar.getInstance();
            String format3 = String.format(Locale.ENGLISH, "%02d/%02d/%04d", Arrays.copyOf(new Object[]{Integer.valueOf(calendar.get(5)), Integer.valueOf(calendar.get(2) + 1), Integer.valueOf(calendar.get(1))}, 3));
            format = format3;
        }
        return format;
    }

    public static final String getCurrentHourText() {
        // Field 11 is HOUR_OF_DAY, so 09:47 gives 09:00.
        String format = String.format(Locale.ENGLISH, "%02d:00", Arrays.copyOf(new Object[]{Integer.valueOf(Calendar.getInstance().get(11))}, 1));
        return format;
    }

    /**
     * At 23:10 this gives (23 + 2) % 24 = 1, so 01:00.
     */
    public static final String getHourTextPlusTwo() {
        // Same as getCurrentHourText but two hours on, wrapping past midnight.
        String format = String.format(Locale.ENGLISH, "%02d:00", Arrays.copyOf(new Object[]{Integer.valueOf((Calendar.getInstance().get(11) + 2) % 24)}, 1));
        return format;
    }

    /**
     * Same dialog with no minimum date.
     */
    public static final void showDatePicker(AppCompatActivity activity, Function1<? super String, Unit> onPick, String currentDate) {
        showDatePickerDialog(activity, onPick, currentDate, null);
    }

    /**
     * currentDate is dd/MM/yyyy in the active calendar, and an empty string preselects today. A
     * null currentDate throws NullPointerException at length(). In Hijri mode a non-null calendar
     * must be an UmmalquraCalendar, or the cast throws ClassCastException.
     */
    public static final void showDatePickerDialog(AppCompatActivity activity, Function1<? super String, Unit> onPick, String currentDate, Calendar calendar) {
        // ParseException from parsing currentDate is rethrown unchecked
        try {
            Locale locale;
            if (AppSettings.isArabic()) {
                locale = new Locale("ar");
            } else {
                locale = new Locale("en");
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Boolean isHijri = AppSettings.isHijriCalendar();
            if (isHijri.booleanValue()) {
                // With the Hijri calendar set, the same pattern reads currentDate as Hijri day,
                // month and year.
                simpleDateFormat.setCalendar(new UmmalquraCalendar());
                UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();
                if (currentDate.length() > 0) {
                    Date parse = simpleDateFormat.parse(currentDate);
                    hijriCalendar.setTime(parse);
                }
                HijriDatePickerDialog hijriDialog = HijriDatePickerDialog.newInstance(
                        (view, year, monthOfYear, dayOfMonth) -> onHijriDatePicked(onPick, view, year, monthOfYear, dayOfMonth),
                        hijriCalendar.get(1), hijriCalendar.get(2), hijriCalendar.get(5));
                // Caps selection at 100 Hijri years after the preselected date.
                hijriDialog.setMaxDate(new UmmalquraCalendar(hijriCalendar.get(1) + 100, hijriCalendar.get(2), hijriCalendar.get(5)));
                hijriDialog.setAccentColor(AppUtils.resolveThemeColor(activity, R.attr.colorPrimary));
                hijriDialog.setVersion(HijriDatePickerDialog.Version.VERSION_2);
                // The chosen language locale is applied only to the Hijri dialog; the Gregorian
                // picker keeps its defaults.
                hijriDialog.setLocale(locale);
                if (calendar != null) {
                    hijriDialog.setMinDate((UmmalquraCalendar) calendar);
                }
                hijriDialog.show(activity.getSupportFragmentManager(), "HijriDatePickerDialog");
            } else {
                Calendar calendar2 = Calendar.getInstance();
                if (currentDate.length() > 0) {
                    Date parse2 = simpleDateFormat.parse(currentDate);
                    calendar2.setTime(parse2);
                }
                DatePickerDialog datePicker = DatePickerDialog.newInstance(
                        (view, year, monthOfYear, dayOfMonth) -> onDatePicked(onPick, simpleDateFormat, view, year, monthOfYear, dayOfMonth),
                        calendar2.get(1), calendar2.get(2), calendar2.get(5));
                datePicker.setAccentColor(AppUtils.resolveThemeColor(activity, R.attr.colorPrimary));
                datePicker.dismissOnPause(true);
                if (calendar != null) {
                    datePicker.setMinDate(calendar);
                }
                // The Gregorian picker is shown on the framework fragment manager, while the Hijri
                // dialog uses the support one.
                datePicker.show(activity.getFragmentManager(), "datepicker");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final void onHijriDatePicked(Function1<? super String, Unit> onPick, HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Built from the raw picker fields rather than a formatter; month is zero-based, so (1445,
        // 8, 1) gives 01/09/1445.
        String format = String.format(Locale.ENGLISH, "%02d/%02d/%04d", Arrays.copyOf(new Object[]{Integer.valueOf(dayOfMonth), Integer.valueOf(monthOfYear + 1), Integer.valueOf(year)}, 3));
        onPick.invoke(format);
    }

    private static final void onDatePicked(Function1<? super String, Unit> onPick, SimpleDateFormat simpleDateFormat, DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar instance = Calendar.getInstance();
        // Only date fields are set; the time of day stays at now, which the dd/MM/yyyy pattern
        // drops anyway.
        instance.set(year, monthOfYear, dayOfMonth);
        onPick.invoke(simpleDateFormat.format(instance.getTime()));
    }


    public static final void showTimePicker(AppCompatActivity activity, Function1<? super String, Unit> onPick, String currentTime) {
        // Uses 24-hour HH:mm for both reading currentTime and writing the result, with no minimum
        // time.
        showTimePickerDialog(activity, onPick, currentTime, "HH:mm", null);
    }


    public static final void showTimePickerDialog(AppCompatActivity activity, Function1<? super String, Unit> onPick, String currentTime, String format, Integer hour) {
        // ParseException from parsing currentTime is rethrown unchecked
        try {
            // The format pattern both parses currentTime and formats the picked time, so the
            // callback gets text in the same shape it was given.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
            Calendar instance = Calendar.getInstance();
            if (currentTime.length() > 0) {
                Date parse = simpleDateFormat.parse(currentTime);
                instance.setTime(parse);
            }
            TimePickerDialog timePicker = TimePickerDialog.newInstance(
                    (layout, hourOfDay, minute, second) -> onTimePicked(onPick, simpleDateFormat, layout, hourOfDay, minute, second),
                    instance.get(11), instance.get(12), true);
            timePicker.setAccentColor(AppUtils.resolveThemeColor(activity, R.attr.colorPrimary));
            timePicker.dismissOnPause(true);
            if (hour != null) {
                hour.intValue();
                // The minimum is the given hour at minute and second zero.
                timePicker.setMinTime(hour, 0, 0);
            }
            timePicker.show(activity.getFragmentManager(), "datepicker");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    private static final void onTimePicked(Function1<? super String, Unit> onPick, SimpleDateFormat simpleDateFormat, RadialPickerLayout layout, int hourOfDay, int minute, int second) {
        // Seconds from the picker are ignored; with HH:mm, hour 14 and minute 5 give 14:05.
        Calendar instance = Calendar.getInstance();
        instance.set(11, hourOfDay);
        instance.set(12, minute);
        onPick.invoke(simpleDateFormat.format(instance.getTime()));
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so callers need no throws clause; the
        // cast is erased, and the original checked exception propagates unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) to end the catch
        // block.
        throw (T) thrown;
    }

}
