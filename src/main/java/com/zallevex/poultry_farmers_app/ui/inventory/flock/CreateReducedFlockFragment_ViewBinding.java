/*
 * Wires the fragment's @BindView fields to views in an inflated layout: the constructor finds each
 * view by its id, checks its type and assigns it to the matching field of the target. unbind
 * clears the target and every one of those fields, and can run only once per binding.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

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

public class CreateReducedFlockFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind, which marks the binding as cleared.
   */
  private CreateReducedFlockFragment target;

  @UiThread
  public CreateReducedFlockFragment_ViewBinding(CreateReducedFlockFragment target, View source) {
    this.target = target;

    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextInputEditText.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", TextInputLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
    target.amountLayout = Utils.findRequiredViewAsType(source, R.id.amountLayout, "field 'amountLayout'", TextInputLayout.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextInputEditText.class);
    target.customer = Utils.findRequiredViewAsType(source, R.id.customer, "field 'customer'", AutoCompleteTextView.class);
    target.customerLayout = Utils.findRequiredViewAsType(source, R.id.customerLayout, "field 'customerLayout'", TextInputLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextInputEditText.class);
    target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.flockSpinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
    target.remarkSpinner = Utils.findRequiredViewAsType(source, R.id.remarkSpinner, "field 'remarkSpinner'", Spinner.class);
  }

  /**
   * A second call throws IllegalStateException because target is already null; clearing target
   * before the fields means a repeated call fails without touching the fragment again.
   */
  @Override
  @CallSuper
  public void unbind() {
    CreateReducedFlockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references leaves the fragment holding no views from the released layout
    // until the next bind.
    target.quantity = null;
    target.quantityLayout = null;
    target.date = null;
    target.dateLayout = null;
    target.amountLayout = null;
    target.amount = null;
    target.customer = null;
    target.customerLayout = null;
    target.description = null;
    target.flockSpinner = null;
    target.remarkSpinner = null;
  }
}
