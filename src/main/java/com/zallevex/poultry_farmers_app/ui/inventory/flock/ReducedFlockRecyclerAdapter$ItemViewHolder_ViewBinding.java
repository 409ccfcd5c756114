/*
 * Connects the five views of a reduced-flock list row to the fields of an ItemViewHolder, and
 * later releases them. The constructor finds each view by id inside the row's source view. unbind
 * sets the same fields back to null and can succeed only once.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class ReducedFlockRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ReducedFlockRecyclerAdapter.ItemViewHolder target;

  public ReducedFlockRecyclerAdapter$ItemViewHolder_ViewBinding(
      ReducedFlockRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source view or the view is not
    // of the given class; the quoted text names the field in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'name'", TextView.class);
    target.secondary = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'secondary'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReducedFlockRecyclerAdapter.ItemViewHolder target = this.target;
    // The first unbind sets target to null, so any later call fails here and cannot clear fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.secondary = null;
    target.quantity = null;
    target.remark = null;
    target.optionsMenu = null;
  }
}
