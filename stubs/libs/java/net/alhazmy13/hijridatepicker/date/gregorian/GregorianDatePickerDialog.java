/*
 * Sets up day, month and year wheels around the given date. The day wheel's maximum is recomputed
 * from the actual month length whenever the year or month changes. On OK, a date before the min
 * date is raised to it before it goes to the listener.
 */
package net.alhazmy13.hijridatepicker.date.gregorian;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Stands in for GregorianDatePickerDialog (net.alhazmy13.hijridatepicker, not on Maven Central):
 * day, month and year wheels, month names in the set locale, bounded by the min date. Both
 * versions of the real dialog's look come out as this one.
 */
public class GregorianDatePickerDialog extends DialogFragment {
    public interface OnDateSetListener {
        void onDateSet(GregorianDatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public enum Version {VERSION_1, VERSION_2}

    private OnDateSetListener listener;
    private int year, month, day;
    private Integer accentColor;
    private Calendar minDate;
    private Locale locale = Locale.getDefault();

    public static GregorianDatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        GregorianDatePickerDialog dialog = new GregorianDatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setMinDate(Calendar calendar) {
        minDate = calendar;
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
        // Orders dates by a single number, (year*12+month)*31+day; for example, 2024, month 2, day
        // 5 gives 752,995.
        return (c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH)) * 31 + c.get(Calendar.DAY_OF_MONTH);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        NumberPicker d = new NumberPicker(requireContext()), m = new NumberPicker(requireContext()), y = new NumberPicker(requireContext());
        y.setMinValue(minDate != null ? minDate.get(Calendar.YEAR) : year - 100);
        y.setMaxValue(year + 100);
        y.setValue(year);
        m.setMaxValue(11);
        m.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols(locale).getMonths(), 12));
        m.setValue(month);
        d.setMinValue(1);
        NumberPicker.OnValueChangeListener days = (p, o, n) -> d.setMaxValue(new GregorianCalendar(y.getValue(), m.getValue(), 1).getActualMaximum(Calendar.DAY_OF_MONTH));
        // Run once before d.setValue so the day wheel already has its real maximum and the given
        // day isn't clamped.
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
                    Calendar picked = new GregorianCalendar(y.getValue(), m.getValue(), d.getValue());
                    if (minDate != null && key(picked) < key(minDate)) picked = minDate;
                    listener.onDateSet(this, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
                })
                .setNegativeButton(android.R.string.cancel, null).create();
        if (accentColor != null)
            dialog.setOnShowListener(di -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(accentColor));
        return dialog;
    }
}
