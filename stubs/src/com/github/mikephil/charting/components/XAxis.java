// Stand-in for MPAndroidChart 2.x (not served by any registry): the x axis with its label position and
// the gap kept between labels (in characters), as ManageAdDialog sets them.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * The library's XAxisPosition also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE, while this
     * stub knows only TOP and BOTTOM.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private int spaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /**
     * Minimum gap between two x labels, in characters; labels that would come closer are skipped.
     */
    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }
}
