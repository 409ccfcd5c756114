/*
 * Stand-in for MPAndroidChart's YAxis (not served here): a value axis of a line chart.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
