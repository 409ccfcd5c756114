/*
 * Binds the FAQ screen's email button from the inflated layout into its field and clears it on
 * unbind. The lookup throws if the id is missing or the view has another type, and a second unbind
 * throws too.
 */
package com.zallevex.poultry_farmers_app.ui.faqs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class FaqsActivity_ViewBinding implements Unbinder {
  private FaqsActivity target;

  public FaqsActivity_ViewBinding(FaqsActivity target, View source) {
    this.target = target;

    target.fabEmail = Utils.findRequiredViewAsType(source, R.id.fab_create_email, "field 'fabEmail'", ExtendedFloatingActionButton.class);
  }

  @Override
  public void unbind() {
    FaqsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabEmail = null;
  }
}
