/*
 * Looks up the five views of a reduced-eggs row inside the inflated row view and stores them in
 * the holder's fields, then clears those fields again on unbind. All lookups happen at once in the
 * constructor, and unbind works only once per binding.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class ReducedEggsRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ReducedEggsRecyclerAdapter.ItemViewHolder target;

  public ReducedEggsRecyclerAdapter$ItemViewHolder_ViewBinding(ReducedEggsRecyclerAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws at once if the row layout has no view with this id or the view
    // has another type, so a layout mismatch fails when the holder is created rather than at first
    // use.
    target.name = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'name'", TextView.class);
    target.secondary = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'secondary'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReducedEggsRecyclerAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any second unbind hit the check above and throw instead of
    // silently running again.
    this.target = null;

    target.name = null;
    target.secondary = null;
    target.quantity = null;
    target.remark = null;
    target.optionsMenu = null;
  }
}
