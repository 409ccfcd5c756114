/*
 * Stand-in for MPAndroidChart's ComponentBase (not served here): the settings shared by legend,
 * description and axes. Called members only.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected float mTextSize = 10f;
    protected float mYOffset = 5f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }
}
