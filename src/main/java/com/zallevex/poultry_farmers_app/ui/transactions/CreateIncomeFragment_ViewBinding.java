/*
 * Attaches a CreateIncomeFragment to the views of its layout. Construction finds each widget by
 * resource id inside source and writes it to the fragment field of the same purpose, and unbind
 * undoes this by nulling those fields. The two lists must match one for one, 23 fields each.
 * Binding requires the layout to be inflated first, and unbinding is allowed only once, because
 * the cleared target makes any later call throw.
 */
package com.zallevex.poultry_farmers_app.ui.transactions;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CreateIncomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards signals that the bindings are gone.
   */
  private CreateIncomeFragment target;

  /**
   * Each lookup goes through Butter Knife's required-view helper, which throws
   * IllegalStateException with the quoted field text when the id is not found under source or the
   * view has another class. Lookups run top to bottom, so a failure partway leaves the earlier
   * fields set and the later ones untouched.
   */
  public CreateIncomeFragment_ViewBinding(CreateIncomeFragment target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
    target.specificToFlock = Utils.findRequiredViewAsType(source, R.id.specificToFlock, "field 'specificToFlock'", Spinner.class);
    // The incomeType field takes the view with id typeSpinner, so the field name and the layout id
    // do not match.
    target.incomeType = Utils.findRequiredViewAsType(source, R.id.typeSpinner, "field 'incomeType'", Spinner.class);
    target.eggTypeSpinner = Utils.findRequiredViewAsType(source, R.id.eggTypeSpinner, "field 'eggTypeSpinner'", Spinner.class);
    target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.flockSpinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
    target.notInTray = Utils.findRequiredViewAsType(source, R.id.notInTray, "field 'notInTray'", TextInputEditText.class);
    target.notInTrayLayout = Utils.findRequiredViewAsType(source, R.id.notInTrayLayout, "field 'notInTrayLayout'", TextInputLayout.class);
    target.trays = Utils.findRequiredViewAsType(source, R.id.trays, "field 'trays'", TextInputEditText.class);
    target.traysLayout = Utils.findRequiredViewAsType(source, R.id.traysLayout, "field 'traysLayout'", TextInputLayout.class);
    // The customer field is checked against AutoCompleteTextView, unlike the other text inputs,
    // which are TextInputEditText, so the layout must place an AutoCompleteTextView or a subclass
    // at this id.
    target.customer = Utils.findRequiredViewAsType(source, R.id.customer, "field 'customer'", AutoCompleteTextView.class);
    target.customerLayout = Utils.findRequiredViewAsType(source, R.id.customerLayout, "field 'customerLayout'", TextInputLayout.class);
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
    // The notes field is filled from the view with id description.
    target.notes = Utils.findRequiredViewAsType(source, R.id.description, "field 'notes'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    // The fragment is read into a local and this.target is nulled before the fields are touched,
    // so a second unbind hits the null check and throws.
    CreateIncomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each of the 23 fields set in the constructor drops the fragment's references to the
    // old views; any new binding must also be cleared here.
    target.date = null;
    target.dateLayout = null;
    target.specificToFlock = null;
    target.incomeType = null;
    target.eggTypeSpinner = null;
    target.flockSpinner = null;
    target.notInTray = null;
    target.notInTrayLayout = null;
    target.trays = null;
    target.traysLayout = null;
    target.customer = null;
    target.customerLayout = null;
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
