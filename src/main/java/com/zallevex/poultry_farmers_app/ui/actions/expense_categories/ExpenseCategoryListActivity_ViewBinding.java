/*
 * Finds the category list screen's recycler view, empty-state text and extended floating button
 * inside the given root view, and assigns them to the activity's fields. It raises an error naming
 * the field if a view is absent or has the wrong type. unbind nulls those fields so the views are
 * no longer held, and it may be called only once.
 */
package com.zallevex.poultry_farmers_app.ui.actions.expense_categories;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class ExpenseCategoryListActivity_ViewBinding implements Unbinder {
  private ExpenseCategoryListActivity target;

  public ExpenseCategoryListActivity_ViewBinding(ExpenseCategoryListActivity target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.name_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab_create, "field 'floatingActionButton'", ExtendedFloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ExpenseCategoryListActivity target = this.target;
    // target is cleared before the fields, so any repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyTextView = null;
    target.floatingActionButton = null;
  }
}
