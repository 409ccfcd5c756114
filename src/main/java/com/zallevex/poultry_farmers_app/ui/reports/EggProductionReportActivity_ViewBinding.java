/*
 * Butter Knife binding for the report activity: after the base class binds its views, it looks up
 * four views by id in the source view and assigns them to the activity's fields. unbind sets those
 * fields to null and then calls the base unbind.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.common.BaseDrawerActivity_ViewBinding;
import com.github.mikephil.charting.charts.LineChart;

public class EggProductionReportActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
  /**
   * Held until unbind; setting it to null marks the binding as cleared, so a second unbind throws
   * IllegalStateException.
   */
  private EggProductionReportActivity target;

  public EggProductionReportActivity_ViewBinding(EggProductionReportActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'flockSpinner'", Spinner.class);
    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    target.mBalanceSheetButton = Utils.findRequiredViewAsType(source, R.id.btn_balance_sheet, "field 'mBalanceSheetButton'", Button.class);
  }

  @Override
  public void unbind() {
    EggProductionReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flockSpinner = null;
    target.reportTitle = null;
    target.lineChart = null;
    target.mBalanceSheetButton = null;

    super.unbind();
  }
}
