/*
 * Binds an income-category list row's views to its holder and clears them again. The constructor
 * looks up primary_text, secondary_text and options_menu in the given row view and stores them in
 * the holder's name, itemsCount and optionsMenu fields; unbind sets those fields back to null.
 */
package com.zallevex.poultry_farmers_app.ui.actions.income_categories;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class IncomeCategoriesRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private IncomeCategoriesRecyclerAdapter.ItemViewHolder target;

  public IncomeCategoriesRecyclerAdapter$ItemViewHolder_ViewBinding(
      IncomeCategoriesRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;
    // Each lookup fails at once if the row layout lacks the id or holds a view of another type, so
    // a layout change shows up when the holder is built.
    target.name = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'name'", TextView.class);
    target.itemsCount = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'itemsCount'", TextView.class);
    target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    IncomeCategoriesRecyclerAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.itemsCount = null;
    target.optionsMenu = null;
  }
}
