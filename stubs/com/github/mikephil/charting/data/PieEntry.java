/*
 * Stand-in for MPAndroidChart's PieEntry (not served here): one slice, its value kept as y, with a
 * label or an attached data object.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private String label;
    private Object data;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public PieEntry(float value, Object data) {
        super(0f, value);
        this.data = data;
    }

    public String getLabel() {
        return label;
    }
}
