package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Stands in for MPAndroidChart's DefaultValueFormatter (served from JitPack only): grouped digits, the given decimals. */
public class DefaultValueFormatter extends ValueFormatter {
    private final DecimalFormat format;

    public DefaultValueFormatter(int digits) {
        StringBuilder pattern = new StringBuilder("###,###,###,##0").append(digits > 0 ? "." : "");
        for (int i = 0; i < digits; i++) pattern.append('0');
        format = new DecimalFormat(pattern.toString());
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
