// Stand-in for MPAndroidChart 2.x (not served by any registry): a y axis with its range, label count and
// label formatter, as ManageAdDialog sets them.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean customMin;
    private boolean customMax;
    private float axisMinValue;
    private float axisMaxValue;
    private YAxisValueFormatter valueFormatter;

    /**
     * Number of labels; with force, exactly that many evenly spaced from the bottom to the top of
     * the range.
     */
    public void setLabelCount(int count, boolean force) {
        // The library also caps the count at 25, but this stub only raises counts below 2 and lets
        // any higher count through.
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setAxisMinValue(float min) {
        customMin = true;
        axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        customMax = true;
        axisMaxValue = max;
    }

    /**
     * Bottom of the range: the value set, else the data's minimum (or 0 if that is higher).
     */
    public float getAxisMinimum(float dataMin) {
        return customMin ? axisMinValue : Math.min(0f, dataMin);
    }

    /**
     * Top of the range: the value set, else the data's maximum.
     */
    public float getAxisMaximum(float dataMax) {
        return customMax ? axisMaxValue : dataMax;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
