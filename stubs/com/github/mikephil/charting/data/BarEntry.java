// Stand-in for MPAndroidChart's BarEntry (the library is not served here; this follows the 2.x
// form the app uses: value first, then the x index that pairs it with a label).
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    @Override
    public String toString() {
        return "BarEntry, xIndex: " + xIndex + " val: " + val;
    }
}
