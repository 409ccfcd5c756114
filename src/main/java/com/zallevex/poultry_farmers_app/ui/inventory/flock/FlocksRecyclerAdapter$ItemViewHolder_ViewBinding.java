/*
 * Fills a flock row holder's three text fields from the row view, and empties them again on unbind
 * so the holder no longer keeps those views.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class FlocksRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private FlocksRecyclerAdapter.ItemViewHolder target;

  public FlocksRecyclerAdapter$ItemViewHolder_ViewBinding(
      FlocksRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the row view has no view with that id or that
    // view is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'name'", TextView.class);
    target.secondary = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'secondary'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
  }

  @Override
  public void unbind() {
    FlocksRecyclerAdapter.ItemViewHolder target = this.target;
    // Unbind works once: the first call nulls the target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.secondary = null;
    target.quantity = null;
  }
}
