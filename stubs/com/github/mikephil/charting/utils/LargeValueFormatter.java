// Stand-in for MPAndroidChart's LargeValueFormatter (the library is not served here): a value
// shortened with k, m, b or t, e.g. 1500 gives "1.5k" and 12 gives "12".
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class LargeValueFormatter implements ValueFormatter {

    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};

    private final DecimalFormat format = new DecimalFormat("###.#");

    @Override
    public String getFormattedValue(float value) {
        double shortened = value;
        int suffix = 0;
        while (Math.abs(shortened) >= 1000 && suffix < SUFFIXES.length - 1) {
            shortened /= 1000;
            suffix++;
        }
        return format.format(shortened) + SUFFIXES[suffix];
    }
}
