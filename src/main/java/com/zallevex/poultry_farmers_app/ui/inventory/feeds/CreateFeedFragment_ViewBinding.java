/*
 * Connects CreateFeedFragment's annotated fields to views in an inflated layout and clears them
 * again on unbind. The constructor looks up each id in source and casts it to the field's declared
 * type. ButterKnife's findRequiredViewAsType throws when an id is absent, so the layout must
 * contain all eleven views.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CreateFeedFragment_ViewBinding implements Unbinder {
  private CreateFeedFragment target;

  /**
   * target is kept so that unbind knows which fragment's fields to clear.
   */
  public CreateFeedFragment_ViewBinding(CreateFeedFragment target, View source) {
    this.target = target;

    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextInputEditText.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", TextInputLayout.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextInputEditText.class);
    target.priceLayout = Utils.findRequiredViewAsType(source, R.id.priceLayout, "field 'priceLayout'", TextInputLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextInputEditText.class);
    target.typeSpinner = Utils.findRequiredViewAsType(source, R.id.typeSpinner, "field 'typeSpinner'", Spinner.class);
    target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.flockSpinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
    target.feedNameSpinner = Utils.findRequiredViewAsType(source, R.id.feedNameSpinner, "field 'feedNameSpinner'", CustomSearchableSpinner.class);
    target.addFeedNameBtn = Utils.findRequiredViewAsType(source, R.id.addFeedNameBtn, "field 'addFeedNameBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CreateFeedFragment target = this.target;
    // A second unbind throws, because target is nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to views of a layout that is no longer in
    // use.
    target.quantity = null;
    target.quantityLayout = null;
    target.price = null;
    target.priceLayout = null;
    target.date = null;
    target.dateLayout = null;
    target.description = null;
    target.typeSpinner = null;
    target.flockSpinner = null;
    target.feedNameSpinner = null;
    target.addFeedNameBtn = null;
  }
}
