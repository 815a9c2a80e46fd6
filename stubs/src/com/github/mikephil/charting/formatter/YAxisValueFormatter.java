// Stand-in for MPAndroidChart 2.x (not served by any registry): the y-axis label formatter that
// ManageAdDialog's IntegerAxisFormatter implements.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

/**
 * Turns a y-axis value into its label text.
 */
public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
