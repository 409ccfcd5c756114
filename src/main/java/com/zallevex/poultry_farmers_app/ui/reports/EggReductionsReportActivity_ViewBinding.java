/*
 * Looks up five views under a layout root and stores them in fields of an
 * EggReductionsReportActivity, then nulls those fields on unbind. Each lookup goes through
 * findRequiredViewAsType, so a view that is missing or of another type stops construction, and the
 * quoted field name identifies which binding failed.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

public class EggReductionsReportActivity_ViewBinding implements Unbinder {
  private EggReductionsReportActivity target;

  public EggReductionsReportActivity_ViewBinding(EggReductionsReportActivity target, View source) {
    this.target = target;

    target.eggTypeSpinner = Utils.findRequiredViewAsType(source, R.id.eggTypeSpinner, "field 'eggTypeSpinner'", Spinner.class);
    // flockSpinner is taken from the toolbar_spinner id, so the layout must supply a
    // CustomSearchableSpinner under that id.
    target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.table_records, "field 'tableLayout'", TableLayout.class);
    target.tableLayoutReductions = Utils.findRequiredViewAsType(source, R.id.table_records_reductions, "field 'tableLayoutReductions'", TableLayout.class);
  }

  @Override
  public void unbind() {
    EggReductionsReportActivity target = this.target;
    // Only one unbind is allowed: the first call nulls target, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eggTypeSpinner = null;
    target.flockSpinner = null;
    target.reportTitle = null;
    target.tableLayout = null;
    target.tableLayoutReductions = null;
  }
}
