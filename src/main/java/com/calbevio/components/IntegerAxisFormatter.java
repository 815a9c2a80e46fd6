/*
 * Formats chart Y-axis labels as whole numbers by truncating the float toward zero, so 3.7 shows
 * as 3 and -1.5 as -1.
 */
package com.calbevio.components;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

final class IntegerAxisFormatter implements YAxisValueFormatter {
    final ManageAdDialog dialog;

    IntegerAxisFormatter(ManageAdDialog manageAdDialog) {
        this.dialog = manageAdDialog;
    }

    @Override
    public final String getFormattedValue(float value, YAxis yAxis) {
        return String.valueOf((int) value);
    }
}
