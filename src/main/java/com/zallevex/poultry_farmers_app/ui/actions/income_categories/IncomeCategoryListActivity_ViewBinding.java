/*
 * Binds IncomeCategoryListActivity's recycler view, empty-list label and create button to the
 * content view, and clears them again. The constructor looks each view up by id and stores it in
 * the activity's field; unbind sets those fields back to null.
 */
package com.zallevex.poultry_farmers_app.ui.actions.income_categories;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class IncomeCategoryListActivity_ViewBinding implements Unbinder {
  private IncomeCategoryListActivity target;

  public IncomeCategoryListActivity_ViewBinding(IncomeCategoryListActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type, so the
    // activity's layout must provide all three.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.name_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab_create, "field 'floatingActionButton'", ExtendedFloatingActionButton.class);
  }

  @Override
  public void unbind() {
    IncomeCategoryListActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyTextView = null;
    target.floatingActionButton = null;
  }
}
