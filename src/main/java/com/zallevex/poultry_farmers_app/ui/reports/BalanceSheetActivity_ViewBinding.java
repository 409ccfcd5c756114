/*
 * Connects five views from an inflated layout to fields of a BalanceSheetActivity and later
 * detaches them. The constructor looks up each view by id in source and stores it on target.
 * unbind sets those same fields to null and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

public class BalanceSheetActivity_ViewBinding implements Unbinder {
  private BalanceSheetActivity target;

  public BalanceSheetActivity_ViewBinding(BalanceSheetActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type, and the error names
    // the quoted field; e.g. table_assets fills mIncomeTabLayout and total_liability_and_equity
    // fills mNetWorth.
    target.mIncomeTabLayout = Utils.findRequiredViewAsType(source, R.id.table_assets, "field 'mIncomeTabLayout'", TableLayout.class);
    target.mExpensesTabLayout = Utils.findRequiredViewAsType(source, R.id.table_liabilities, "field 'mExpensesTabLayout'", TableLayout.class);
    target.mNetWorth = Utils.findRequiredViewAsType(source, R.id.total_liability_and_equity, "field 'mNetWorth'", TextView.class);
    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
  }

  @Override
  public void unbind() {
    BalanceSheetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call fails the check above.
    this.target = null;

    target.mIncomeTabLayout = null;
    target.mExpensesTabLayout = null;
    target.mNetWorth = null;
    target.reportTitle = null;
    target.flockSpinner = null;
  }
}
