/*
 * Connects an income row's views to its IncomeRecyclerAdapter.ItemViewHolder by id, and unbind()
 * later clears them again. The TextView and ImageView fields use optional lookups, so a missing
 * view leaves its field null rather than throwing.
 */
package com.zallevex.poultry_farmers_app.ui.transactions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class IncomeRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private IncomeRecyclerAdapter.ItemViewHolder target;

  public IncomeRecyclerAdapter$ItemViewHolder_ViewBinding(IncomeRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.source = Utils.findOptionalViewAsType(source, R.id.primary_text, "field 'source'", TextView.class);
    target.date = Utils.findOptionalViewAsType(source, R.id.secondary_text, "field 'date'", TextView.class);
    target.amount = Utils.findOptionalViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.optionsMenu = Utils.findOptionalViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
    // Looked up without a type check because the field is a plain View; null if the layout lacks
    // the id.
    target.colorStripView = source.findViewById(R.id.account_color_strip);
  }

  @Override
  public void unbind() {
    IncomeRecyclerAdapter.ItemViewHolder target = this.target;
    // A second unbind() fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.source = null;
    target.date = null;
    target.amount = null;
    target.optionsMenu = null;
    target.colorStripView = null;
  }
}
