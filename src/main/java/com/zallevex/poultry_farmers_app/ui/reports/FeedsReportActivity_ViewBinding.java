/*
 * Connects the feeds report's views to its fields when created with the activity and its root
 * view. This covers the flock spinner and title declared in PeriodReportActivity. unbind() nulls
 * the same six fields.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

/**
 * Binds the feeds report's views, and unbind() releases them again.
 */
public class FeedsReportActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private FeedsReportActivity target;

    public FeedsReportActivity_ViewBinding(FeedsReportActivity target, View source) {
        this.target = target;

        // Every lookup is required, so a missing id or a view of another type stops binding with
        // an exception that names the field.
        target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
        target.feedNameSpinner = Utils.findRequiredViewAsType(source, R.id.feedNameSpinner, "field 'feedNameSpinner'", CustomSearchableSpinner.class);
        target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
        target.tableLayout = Utils.findRequiredViewAsType(source, R.id.table_records, "field 'tableLayout'", TableLayout.class);
        target.tableLayoutAdditions = Utils.findRequiredViewAsType(source, R.id.table_records_additions, "field 'tableLayoutAdditions'", TableLayout.class);
        target.tableLayoutReductions = Utils.findRequiredViewAsType(source, R.id.table_records_reductions, "field 'tableLayoutReductions'", TableLayout.class);
    }

    @Override
    public void unbind() {
        FeedsReportActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flockSpinner = null;
        target.feedNameSpinner = null;
        target.reportTitle = null;
        target.tableLayout = null;
        target.tableLayoutAdditions = null;
        target.tableLayoutReductions = null;
    }
}
