/*
 * Assigns LineChartActivity's report title and line chart from a source view, failing if either is
 * missing or has another type, and sets both back to null on unbind.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.github.mikephil.charting.charts.LineChart;

public class LineChartActivity_ViewBinding implements Unbinder {
  private LineChartActivity target;

  public LineChartActivity_ViewBinding(LineChartActivity target, View source) {
    this.target = target;

    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'mChart'", LineChart.class);
  }

  @Override
  public void unbind() {
    LineChartActivity target = this.target;
    // Unbinding twice throws, since the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reportTitle = null;
    target.mChart = null;
  }
}
