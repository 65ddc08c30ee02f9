// Stand-in for MPAndroidChart's ValueFormatter (the library is not served here): writes a bar's
// value.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
