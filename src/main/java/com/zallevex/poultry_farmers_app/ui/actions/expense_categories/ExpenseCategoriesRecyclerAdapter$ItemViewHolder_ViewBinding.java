/*
 * Looks up the three views of one category row by their resource ids and stores them in the
 * holder's name, itemsCount and optionsMenu fields. It fails at once if any view is absent or has
 * the wrong type. unbind later clears those fields and may run only once.
 */
package com.zallevex.poultry_farmers_app.ui.actions.expense_categories;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class ExpenseCategoriesRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ExpenseCategoriesRecyclerAdapter.ItemViewHolder target;

  public ExpenseCategoriesRecyclerAdapter$ItemViewHolder_ViewBinding(
      ExpenseCategoriesRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'name'", TextView.class);
    target.itemsCount = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'itemsCount'", TextView.class);
    target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpenseCategoriesRecyclerAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws here rather than clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.itemsCount = null;
    target.optionsMenu = null;
  }
}
