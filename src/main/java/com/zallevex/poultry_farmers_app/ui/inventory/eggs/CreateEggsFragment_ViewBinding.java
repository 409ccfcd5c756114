/*
 * Connects each view field of a CreateEggsFragment to its view in an inflated layout, and later
 * releases those references. The constructor looks up every field by resource id in the given root
 * view and assigns it on the target. unbind forgets the target and nulls the same fields, so the
 * fragment no longer holds on to the view tree. The two methods are meant to run once each, in
 * that order, and a second unbind throws.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CreateEggsFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; a null here is how a repeated unbind is detected.
     */
    private CreateEggsFragment target;

    @UiThread
    public CreateEggsFragment_ViewBinding(CreateEggsFragment target, View source) {
        this.target = target;

        // Each lookup requires a view with that id and of the given class; otherwise it fails with
        // an error quoting the description passed in, such as field 'goodTrays'.
        target.goodTrays = Utils.findRequiredViewAsType(source, R.id.goodTrays, "field 'goodTrays'", TextInputEditText.class);
        target.goodTraysLayout = Utils.findRequiredViewAsType(source, R.id.goodTraysLayout, "field 'goodTraysLayout'", TextInputLayout.class);
        target.good = Utils.findRequiredViewAsType(source, R.id.good, "field 'good'", TextInputEditText.class);
        target.goodLayout = Utils.findRequiredViewAsType(source, R.id.goodLayout, "field 'goodLayout'", TextInputLayout.class);
        target.badTrays = Utils.findRequiredViewAsType(source, R.id.badTrays, "field 'badTrays'", TextInputEditText.class);
        target.badTraysLayout = Utils.findRequiredViewAsType(source, R.id.badTraysLayout, "field 'badTraysLayout'", TextInputLayout.class);
        target.bad = Utils.findRequiredViewAsType(source, R.id.bad, "field 'bad'", TextInputEditText.class);
        target.badLayout = Utils.findRequiredViewAsType(source, R.id.badLayout, "field 'badLayout'", TextInputLayout.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
        target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextInputEditText.class);
        // remarkSpinner and collectionTypeSpinner only need to be a Spinner, while flockSpinner
        // must be the searchable subclass; a layout using another widget type for these ids fails
        // here.
        target.remarkSpinner = Utils.findRequiredViewAsType(source, R.id.remarkSpinner, "field 'remarkSpinner'", Spinner.class);
        target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.flockSpinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
        target.collectionTypeSpinner = Utils.findRequiredViewAsType(source, R.id.collectionTypeSpinner, "field 'collectionTypeSpinner'", Spinner.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CreateEggsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so any later unbind stops at the check above.
        this.target = null;

        // Resets exactly the fields the constructor assigned; a field added to one list must be
        // added to the other.
        target.goodTrays = null;
        target.goodTraysLayout = null;
        target.good = null;
        target.goodLayout = null;
        target.badTrays = null;
        target.badTraysLayout = null;
        target.bad = null;
        target.badLayout = null;
        target.date = null;
        target.dateLayout = null;
        target.description = null;
        target.remarkSpinner = null;
        target.flockSpinner = null;
        target.collectionTypeSpinner = null;
    }
}
