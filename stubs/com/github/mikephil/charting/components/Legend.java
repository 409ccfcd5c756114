/*
 * Stand-in for MPAndroidChart's Legend (not served here): keeps the form and word-wrap settings.
 * Called members only.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        CIRCLE
    }

    private LegendForm mShape;
    private boolean mWordWrapEnabled;

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public void setWordWrapEnabled(boolean enabled) {
        mWordWrapEnabled = enabled;
    }
}
