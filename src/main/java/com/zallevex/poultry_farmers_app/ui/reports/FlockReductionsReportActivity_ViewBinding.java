/*
 * Binds the flock reductions report screen to its layout. The constructor looks up five required
 * views by id in the given root, casts each one and stores it in the activity's fields. unbind
 * clears those same fields again and works only once per binding.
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

public class FlockReductionsReportActivity_ViewBinding implements Unbinder {
    private FlockReductionsReportActivity target;

    public FlockReductionsReportActivity_ViewBinding(FlockReductionsReportActivity target, View source) {
        this.target = target;

        // The flock selector uses the toolbar_spinner id. The quoted field name appears only in
        // the error raised when that view is missing or has another type.
        target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
        target.remarkSpinner = Utils.findRequiredViewAsType(source, R.id.remarkSpinner, "field 'remarkSpinner'", Spinner.class);
        target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
        target.tableLayout = Utils.findRequiredViewAsType(source, R.id.table_records, "field 'tableLayout'", TableLayout.class);
        target.tableLayoutReductions = Utils.findRequiredViewAsType(source, R.id.table_records_reductions, "field 'tableLayoutReductions'", TableLayout.class);
    }

    @Override
    public void unbind() {
        FlockReductionsReportActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flockSpinner = null;
        target.remarkSpinner = null;
        target.reportTitle = null;
        target.tableLayout = null;
        target.tableLayoutReductions = null;
    }
}
