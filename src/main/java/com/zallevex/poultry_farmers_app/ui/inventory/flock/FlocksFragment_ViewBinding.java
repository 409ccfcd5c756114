/*
 * Fills FlocksFragment's recycler and empty-view fields from the inflated layout by id, failing
 * with a message naming the field if a view is missing. unbind clears both fields and the
 * reference to the fragment.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;

public class FlocksFragment_ViewBinding implements Unbinder {
  private FlocksFragment target;

  @UiThread
  public FlocksFragment_ViewBinding(FlocksFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FlocksFragment target = this.target;
    // A second unbind call finds the target already null and throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyTextView = null;
  }
}
