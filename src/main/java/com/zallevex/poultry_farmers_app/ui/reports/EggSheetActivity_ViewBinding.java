/*
 * Binds the report title, egg table, flock spinner and line-chart button of an EggSheetActivity
 * from a layout root, and clears them on unbind. Every lookup is required and type-checked, so the
 * layout must supply each id with the matching view class before the activity can use these
 * fields.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

public class EggSheetActivity_ViewBinding implements Unbinder {
  private EggSheetActivity target;

  public EggSheetActivity_ViewBinding(EggSheetActivity target, View source) {
    this.target = target;

    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.mEggsTabLayout = Utils.findRequiredViewAsType(source, R.id.table_assets, "field 'mEggsTabLayout'", TableLayout.class);
    target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
    target.mLineChartButton = Utils.findRequiredViewAsType(source, R.id.btn_line_chart, "field 'mLineChartButton'", Button.class);
  }

  @Override
  public void unbind() {
    EggSheetActivity target = this.target;
    // Only one unbind is allowed: the first call nulls target, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reportTitle = null;
    target.mEggsTabLayout = null;
    target.flockSpinner = null;
    target.mLineChartButton = null;
  }
}
