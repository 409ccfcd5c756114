/*
 * Connects a CreateExpenseFragment to the widgets of its inflated layout. The constructor looks up
 * each view by resource id in source and stores it in the matching fragment field, and unbind
 * later sets those same fields back to null. The constructor needs a view that already holds the
 * whole layout, and unbind works once per binding: a second call finds target cleared and throws.
 */
package com.zallevex.poultry_farmers_app.ui.transactions;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CreateExpenseFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields get filled; it stays set until unbind, and a null here is what marks
   * the binding as already cleared.
   */
  private CreateExpenseFragment target;

  /**
   * Butter Knife's required-view helper throws IllegalStateException, naming the quoted field,
   * when an id is absent from source or its view is not of the given class. A layout that does not
   * match fails here at once rather than at first use, and fields assigned before the failing
   * lookup keep their values.
   */
  public CreateExpenseFragment_ViewBinding(CreateExpenseFragment target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
    target.specificToFlock = Utils.findRequiredViewAsType(source, R.id.specificToFlock, "field 'specificToFlock'", Spinner.class);
    // The field expenseType is read from the view with id typeSpinner, so the field name and the
    // layout id differ and each must be kept in step with its own side when renamed.
    target.expenseType = Utils.findRequiredViewAsType(source, R.id.typeSpinner, "field 'expenseType'", Spinner.class);
    target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.flockSpinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
    target.feedNameLayout = Utils.findRequiredViewAsType(source, R.id.feedNameLayout, "field 'feedNameLayout'", RelativeLayout.class);
    target.feedNameSpinner = Utils.findRequiredViewAsType(source, R.id.feedNameSpinner, "field 'feedNameSpinner'", CustomSearchableSpinner.class);
    target.addFeedNameBtn = Utils.findRequiredViewAsType(source, R.id.addFeedNameBtn, "field 'addFeedNameBtn'", ImageButton.class);
    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.categoryLayout, "field 'categoryLayout'", RelativeLayout.class);
    target.categorySpinner = Utils.findRequiredViewAsType(source, R.id.categorySpinner, "field 'categorySpinner'", CustomSearchableSpinner.class);
    target.addCategoryBtn = Utils.findRequiredViewAsType(source, R.id.addCategoryBtn, "field 'addCategoryBtn'", ImageButton.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", TextInputLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextInputEditText.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", TextInputLayout.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextInputEditText.class);
    target.amountLayout = Utils.findRequiredViewAsType(source, R.id.amountLayout, "field 'amountLayout'", TextInputLayout.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextInputEditText.class);
    target.receiptNo = Utils.findRequiredViewAsType(source, R.id.receiptNo, "field 'receiptNo'", TextInputEditText.class);
    // Likewise notes is bound to the view whose id is description.
    target.notes = Utils.findRequiredViewAsType(source, R.id.description, "field 'notes'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    // Taking a local copy and nulling this.target before any field is cleared makes a repeated
    // call fail on the null check instead of clearing again.
    CreateExpenseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor, 19 in all, is nulled here, so the fragment keeps no
    // reference to the old view hierarchy; a field added above needs a matching line below.
    target.date = null;
    target.dateLayout = null;
    target.specificToFlock = null;
    target.expenseType = null;
    target.flockSpinner = null;
    target.feedNameLayout = null;
    target.feedNameSpinner = null;
    target.addFeedNameBtn = null;
    target.categoryLayout = null;
    target.categorySpinner = null;
    target.addCategoryBtn = null;
    target.nameLayout = null;
    target.name = null;
    target.quantityLayout = null;
    target.quantity = null;
    target.amountLayout = null;
    target.amount = null;
    target.receiptNo = null;
    target.notes = null;
  }
}
