// Stand-in for MPAndroidChart 2.x (not served by any registry): the chart legend, one colour square and
// label per data set, drawn under the chart while enabled.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
