/*
 * Stand-in for MPAndroidChart's Chart (com.github.PhilJay:MPAndroidChart, not served here): a plain
 * View that keeps the data and settings the app gives it and draws nothing. Called members only.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {

    private T mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final float[] mExtraOffsets = new float[4];
    private int mAnimationMillisX;
    private int mAnimationMillisY;
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mTouchEnabled = true;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    /** Only the duration is kept: nothing is drawn or animated. */
    public void animateX(int durationMillis) {
        mAnimationMillisX = durationMillis;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        mAnimationMillisX = durationMillisX;
        mAnimationMillisY = durationMillisY;
    }

    /**
     * The real chart saves its drawing to the device gallery. This stand-in draws nothing, so it
     * saves nothing and answers false.
     */
    public boolean saveToGallery(String title) {
        return false;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * Highlights the entry at x of the given data set, as a tap on it does, and tells the
     * selection listener: onValueSelected with that entry, or onNothingSelected when there is none.
     */
    public void highlightValue(float x, int dataSetIndex) {
        Entry e = null;
        if (mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSets().size()) {
            DataSet<?> set = mData.getDataSetByIndex(dataSetIndex);
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i).getX() == x) e = set.getEntryForIndex(i);
            }
        }
        if (mSelectionListener == null) return;
        if (e == null) mSelectionListener.onNothingSelected();
        else mSelectionListener.onValueSelected(e, new Highlight(x, e.getY(), dataSetIndex));
    }
}
