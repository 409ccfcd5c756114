/*
 * Connects an ItemViewHolder's view fields to the children of its row view by id, and clears them
 * again on unbind. The target is held only from construction until the one allowed unbind call.
 */
package com.zallevex.poultry_farmers_app.ui.transactions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class ExpenseRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ExpenseRecyclerAdapter.ItemViewHolder target;

  public ExpenseRecyclerAdapter$ItemViewHolder_ViewBinding(
      ExpenseRecyclerAdapter.ItemViewHolder target, View view) {
    this.target = target;

    // These optional lookups leave a field null, rather than failing, when the row view has no
    // child with that id. The color strip below uses plain findViewById with no type check.
    target.source = Utils.findOptionalViewAsType(view, R.id.primary_text, "field 'source'", TextView.class);
    target.date = Utils.findOptionalViewAsType(view, R.id.secondary_text, "field 'date'", TextView.class);
    target.amount = Utils.findOptionalViewAsType(view, R.id.amount, "field 'amount'", TextView.class);
    target.optionsMenu = Utils.findOptionalViewAsType(view, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
    target.colorStripView = view.findViewById(R.id.account_color_strip);
  }

  @Override
  public void unbind() {
    ExpenseRecyclerAdapter.ItemViewHolder target = this.target;
    // A second unbind throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.source = null;
    target.date = null;
    target.amount = null;
    target.optionsMenu = null;
    target.colorStripView = null;
  }
}
