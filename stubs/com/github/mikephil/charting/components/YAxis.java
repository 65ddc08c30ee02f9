// Stand-in for MPAndroidChart's YAxis (the library is not served here): a value axis, with a
// fixed maximum once one is set (NaN until then: the data's largest value is used).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float axisMaxValue = Float.NaN;

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }
}
