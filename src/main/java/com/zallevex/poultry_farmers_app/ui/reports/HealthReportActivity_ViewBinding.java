/*
 * Connects the health report activity to its inflated layout. The constructor resolves five
 * required views by id into the activity's package-visible fields. unbind nulls those fields again
 * and clears its own target first, so a repeat call throws.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

public class HealthReportActivity_ViewBinding implements Unbinder {
    private HealthReportActivity target;

    public HealthReportActivity_ViewBinding(HealthReportActivity target, View source) {
        this.target = target;

        // The disease selector is resolved from the feedNameSpinner id. The layout must give that
        // id to a CustomSearchableSpinner, or the lookup fails with the quoted field name.
        target.diseaseSpinner = Utils.findRequiredViewAsType(source, R.id.feedNameSpinner, "field 'diseaseSpinner'", CustomSearchableSpinner.class);
        target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
        target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
        target.tableLayoutVaccinations =
                Utils.findRequiredViewAsType(source, R.id.table_records_vaccinations, "field 'tableLayoutVaccinations'", TableLayout.class);
        target.tableLayoutMedications =
                Utils.findRequiredViewAsType(source, R.id.table_records_medications, "field 'tableLayoutMedications'", TableLayout.class);
    }

    @Override
    public void unbind() {
        HealthReportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears exactly the five fields set in the constructor, in the same order.
        target.diseaseSpinner = null;
        target.flockSpinner = null;
        target.reportTitle = null;
        target.tableLayoutVaccinations = null;
        target.tableLayoutMedications = null;
    }
}
