/*
 * Stands in for the view injection of CreateFlockFragment: the constructor looks up each view in
 * the inflated layout by id and assigns it to the fragment's package-visible field, and unbind
 * sets all those fields back to null. The target reference is both the link to the fragment and
 * the marker of whether unbind has already run.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Fills and clears the view fields of a CreateFlockFragment. Each lookup throws, naming the field,
 * if the view is missing or has the wrong type.
 */
public class CreateFlockFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  private CreateFlockFragment target;

  @UiThread
  public CreateFlockFragment_ViewBinding(CreateFlockFragment target, View source) {
    // Kept so that unbind can later reach the same fragment's fields.
    this.target = target;

    // Each id must exist in the layout passed as source with the stated view type; the field name
    // string only appears in the error.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextInputEditText.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", TextInputLayout.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextInputEditText.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", TextInputLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
    target.acquisitionSpinner = Utils.findRequiredViewAsType(source, R.id.acquisitionSpinner, "field 'acquisitionSpinner'", Spinner.class);
    target.purposeSpinner = Utils.findRequiredViewAsType(source, R.id.purposeSpinner, "field 'purposeSpinner'", Spinner.class);
    target.statusSpinner = Utils.findRequiredViewAsType(source, R.id.statusSpinner, "field 'statusSpinner'", Spinner.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    CreateFlockFragment target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder holds no link to the fragment afterwards.
    this.target = null;

    // Nulling the views stops the fragment from keeping the old layout alive once it is unbound.
    target.name = null;
    target.nameLayout = null;
    target.quantity = null;
    target.quantityLayout = null;
    target.date = null;
    target.dateLayout = null;
    target.acquisitionSpinner = null;
    target.purposeSpinner = null;
    target.statusSpinner = null;
    target.description = null;
  }
}
