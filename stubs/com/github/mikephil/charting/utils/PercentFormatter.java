// Stand-in for MPAndroidChart's PercentFormatter (the library is not served here): a value with
// one decimal and a percent sign, e.g. 42.5 gives "42.5 %".
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
