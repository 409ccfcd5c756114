/*
 * Fills ListPageFragment's two view fields from an inflated view and clears them again on unbind.
 * Because both fields are declared on the base class, one binding class serves every page
 * subclass.
 */
package com.zallevex.poultry_farmers_app.ui.util;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;

/**
 * Fills and clears the view fields of a ListPageFragment, whichever page it is.
 */
public class ListPageFragment_ViewBinding implements Unbinder {
  private ListPageFragment<?> target;

  @UiThread
  public ListPageFragment_ViewBinding(ListPageFragment<?> target, View source) {
    this.target = target;

    // A missing view or one of another type fails with the quoted field name, so every page layout
    // must contain both ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ListPageFragment<?> target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyTextView = null;
  }
}
