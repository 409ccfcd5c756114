/*
 * Generated ButterKnife binding that fills three view fields of EggProductionLineChartActivity
 * from a layout root and clears them again. The constructor binds the fields and unbind releases
 * them, and the two must happen in that order, one time each.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.github.mikephil.charting.charts.LineChart;

public class EggProductionLineChartActivity_ViewBinding implements Unbinder {
  private EggProductionLineChartActivity target;

  public EggProductionLineChartActivity_ViewBinding(EggProductionLineChartActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // change surfaces here at bind time.
    target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
  }

  @Override
  public void unbind() {
    EggProductionLineChartActivity target = this.target;
    // A second unbind call fails fast because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flockSpinner = null;
    target.reportTitle = null;
    target.lineChart = null;
  }
}
