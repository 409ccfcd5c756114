/*
 * Fills the recycler view, floating create button and empty-state text of a DiseaseListActivity
 * from its layout, and nulls all three on unbind. Every lookup is required, so a missing id or a
 * view of another type fails at construction.
 */
package com.zallevex.poultry_farmers_app.ui.actions.diseases;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class DiseaseListActivity_ViewBinding implements Unbinder {
  private DiseaseListActivity target;

  public DiseaseListActivity_ViewBinding(DiseaseListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab_create, "field 'floatingActionButton'", ExtendedFloatingActionButton.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    DiseaseListActivity target = this.target;
    // Because this.target is cleared first, a repeated unbind throws instead of nulling the
    // activity's fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.floatingActionButton = null;
    target.mEmptyTextView = null;
  }
}
