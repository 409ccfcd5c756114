/*
 * Assigns InventoryReportActivity's three tables, flock spinner and report title from a source
 * view, and sets them all back to null on unbind. Each view is looked up by id and must exist with
 * the expected type, or construction fails with a message naming the field.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

public class InventoryReportActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private InventoryReportActivity target;

  public InventoryReportActivity_ViewBinding(InventoryReportActivity target, View source) {
    this.target = target;

    target.flocksTabLayout = Utils.findRequiredViewAsType(source, R.id.table_flocks, "field 'flocksTabLayout'", TableLayout.class);
    target.feedsTabLayout = Utils.findRequiredViewAsType(source, R.id.table_feeds, "field 'feedsTabLayout'", TableLayout.class);
    target.eggsTableLayout = Utils.findRequiredViewAsType(source, R.id.table_eggs, "field 'eggsTableLayout'", TableLayout.class);
    target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    InventoryReportActivity target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be cleared
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flocksTabLayout = null;
    target.feedsTabLayout = null;
    target.eggsTableLayout = null;
    target.flockSpinner = null;
    target.reportTitle = null;
  }
}
