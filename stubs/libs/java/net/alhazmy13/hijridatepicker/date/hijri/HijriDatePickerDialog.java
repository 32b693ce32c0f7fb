/*
 * Sets up Umm al-Qura day, month and year wheels around the given date, with the year range taken
 * from the min and max dates when they are set. The day wheel's maximum follows the Hijri month
 * length whenever the year or month changes. On OK, a date outside the bounds is replaced by the
 * nearer bound.
 */
package net.alhazmy13.hijridatepicker.date.hijri;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stands in for HijriDatePickerDialog (net.alhazmy13.hijridatepicker, not on Maven Central): day,
 * month and year wheels over the Umm al-Qura calendar, month names in the set locale, bounded by
 * the min and max dates. Both versions of the real dialog's look come out as this one.
 */
public class HijriDatePickerDialog extends DialogFragment {
    public interface OnDateSetListener {
        void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public enum Version {VERSION_1, VERSION_2}

    private OnDateSetListener listener;
    private int year, month, day;
    private Integer accentColor;
    private UmmalquraCalendar minDate, maxDate;
    private Locale locale = Locale.getDefault();

    public static HijriDatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        HijriDatePickerDialog dialog = new HijriDatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setMinDate(UmmalquraCalendar calendar) {
        minDate = calendar;
    }

    public void setMaxDate(UmmalquraCalendar calendar) {
        maxDate = calendar;
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    public void setVersion(Version version) {
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    private static int key(Calendar c) {
        return (c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH)) * 31 + c.get(Calendar.DAY_OF_MONTH);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        NumberPicker d = new NumberPicker(requireContext()), m = new NumberPicker(requireContext()), y = new NumberPicker(requireContext());
        y.setMinValue(minDate != null ? minDate.get(Calendar.YEAR) : year - 100);
        y.setMaxValue(maxDate != null ? maxDate.get(Calendar.YEAR) : year + 100);
        y.setValue(year);
        // Month names come from one calendar stepped through months 0 to 11, so they are spelled
        // in the set locale.
        UmmalquraCalendar names = new UmmalquraCalendar(year, 0, 1);
        String[] monthNames = new String[12];
        for (int i = 0; i < 12; i++) {
            names.set(Calendar.MONTH, i);
            monthNames[i] = names.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
        }
        m.setMaxValue(11);
        m.setDisplayedValues(monthNames);
        m.setValue(month);
        d.setMinValue(1);
        NumberPicker.OnValueChangeListener days = (p, o, n) -> d.setMaxValue(UmmalquraCalendar.lengthOfMonth(y.getValue(), m.getValue()));
        // Run once before d.setValue so the day wheel has its month length as maximum and the
        // given day isn't clamped.
        days.onValueChange(null, 0, 0);
        d.setValue(day);
        y.setOnValueChangedListener(days);
        m.setOnValueChangedListener(days);
        LinearLayout wheels = new LinearLayout(requireContext());
        wheels.addView(d);
        wheels.addView(m);
        wheels.addView(y);
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setView(wheels)
                .setPositiveButton(android.R.string.ok, (di, w) -> {
                    UmmalquraCalendar picked = new UmmalquraCalendar(y.getValue(), m.getValue(), d.getValue());
                    // The bounds only limit the year wheel, so earlier or later months and days in
                    // an edge year can still be picked and are corrected here.
                    if (minDate != null && key(picked) < key(minDate)) picked = minDate;
                    if (maxDate != null && key(picked) > key(maxDate)) picked = maxDate;
                    listener.onDateSet(this, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
                })
                .setNegativeButton(android.R.string.cancel, null).create();
        if (accentColor != null)
            dialog.setOnShowListener(di -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(accentColor));
        return dialog;
    }
}
