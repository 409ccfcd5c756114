/*
 * Wires the form fragment's view fields by looking up each id in the inflated view and casting it
 * to the field's type; unbind later sets those fields back to null. The constructor must run on a
 * view that contains every listed id, and unbind may run only once per binding.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CreateReducedFeedsFragment_ViewBinding implements Unbinder {
    private CreateReducedFeedsFragment target;

    /**
     * findRequiredViewAsType uses the quoted field name in the exception it throws when an id is
     * missing or has the wrong type.
     */
    public CreateReducedFeedsFragment_ViewBinding(CreateReducedFeedsFragment target, View source) {
        this.target = target;

        target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextInputEditText.class);
        target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", TextInputLayout.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
        target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
        target.specificToFlock = Utils.findRequiredViewAsType(source, R.id.specificToFlock, "field 'specificToFlock'", Spinner.class);
        target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.flockSpinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
        target.fedBy = Utils.findRequiredViewAsType(source, R.id.fedBy, "field 'fedBy'", AutoCompleteTextView.class);
        target.fedByLayout = Utils.findRequiredViewAsType(source, R.id.fedByLayout, "field 'fedByLayout'", TextInputLayout.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextInputEditText.class);
        target.feedNameSpinner = Utils.findRequiredViewAsType(source, R.id.feedNameSpinner, "field 'feedNameSpinner'", CustomSearchableSpinner.class);
        target.remarkSpinner = Utils.findRequiredViewAsType(source, R.id.remarkSpinner, "field 'remarkSpinner'", Spinner.class);
    }

    @Override
    public void unbind() {
        CreateReducedFeedsFragment target = this.target;
        // The target is set to null just below, so a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting each field to null drops the fragment's references to the old view tree, so
        // those views can be freed while the fragment lives on.
        target.quantity = null;
        target.quantityLayout = null;
        target.date = null;
        target.dateLayout = null;
        target.specificToFlock = null;
        target.flockSpinner = null;

        target.fedBy = null;
        target.fedByLayout = null;

        target.description = null;

        target.feedNameSpinner = null;

        target.remarkSpinner = null;
    }
}
