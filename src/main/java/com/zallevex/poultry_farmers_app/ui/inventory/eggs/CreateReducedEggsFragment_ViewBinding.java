/*
 * Attaches each view field of a CreateReducedEggsFragment to the matching view in its inflated
 * layout, then detaches them on unbind. The constructor takes the already inflated root and
 * expects every id to be present with the stated widget type. unbind nulls the same fields and
 * forgets the fragment, and calling it a second time throws. The fragment's listeners and save
 * logic read these fields, so those fields are only usable between the two calls.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CreateReducedEggsFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by the first unbind; a null here is what marks the
     * bindings as cleared.
     */
    private CreateReducedEggsFragment target;

    @UiThread
    public CreateReducedEggsFragment_ViewBinding(CreateReducedEggsFragment target, View source) {
        this.target = target;

        // A missing id or a view of another class fails here with a message carrying the field
        // description, for example field 'notInTray'.
        target.notInTray = Utils.findRequiredViewAsType(source, R.id.notInTray, "field 'notInTray'", TextInputEditText.class);
        target.notInTrayLayout = Utils.findRequiredViewAsType(source, R.id.notInTrayLayout, "field 'notInTrayLayout'", TextInputLayout.class);
        target.trays = Utils.findRequiredViewAsType(source, R.id.trays, "field 'trays'", TextInputEditText.class);
        target.traysLayout = Utils.findRequiredViewAsType(source, R.id.traysLayout, "field 'traysLayout'", TextInputLayout.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
        target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
        target.specificToFlock = Utils.findRequiredViewAsType(source, R.id.specificToFlock, "field 'specificToFlock'", Spinner.class);
        // flockSpinner must be the searchable subclass and customer an AutoCompleteTextView, while
        // the other spinners only need to be a Spinner.
        target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.flockSpinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
        target.amountLayout = Utils.findRequiredViewAsType(source, R.id.amountLayout, "field 'amountLayout'", TextInputLayout.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextInputEditText.class);
        target.customer = Utils.findRequiredViewAsType(source, R.id.customer, "field 'customer'", AutoCompleteTextView.class);
        target.customerLayout = Utils.findRequiredViewAsType(source, R.id.customerLayout, "field 'customerLayout'", TextInputLayout.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextInputEditText.class);
        target.remarkSpinner = Utils.findRequiredViewAsType(source, R.id.remarkSpinner, "field 'remarkSpinner'", Spinner.class);
        target.eggTypeSpinner = Utils.findRequiredViewAsType(source, R.id.eggTypeSpinner, "field 'eggTypeSpinner'", Spinner.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CreateReducedEggsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so a repeated call always reaches
        // the exception above.
        this.target = null;

        // Nulls exactly the fields bound in the constructor, so the fragment stops holding on to
        // the view tree.
        target.notInTray = null;
        target.notInTrayLayout = null;
        target.trays = null;
        target.traysLayout = null;
        target.date = null;
        target.dateLayout = null;
        target.specificToFlock = null;
        target.flockSpinner = null;
        target.amountLayout = null;
        target.amount = null;
        target.customer = null;
        target.customerLayout = null;
        target.description = null;
        target.remarkSpinner = null;
        target.eggTypeSpinner = null;
    }
}
