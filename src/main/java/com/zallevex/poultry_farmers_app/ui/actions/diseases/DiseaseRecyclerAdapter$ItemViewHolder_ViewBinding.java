/*
 * Binds the name text and options-menu icon of one disease row's view holder, and nulls both on
 * unbind. If either id is missing from the row layout, the constructor fails.
 */
package com.zallevex.poultry_farmers_app.ui.actions.diseases;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class DiseaseRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private DiseaseRecyclerAdapter.ItemViewHolder target;

  public DiseaseRecyclerAdapter$ItemViewHolder_ViewBinding(DiseaseRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'name'", TextView.class);
    target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    DiseaseRecyclerAdapter.ItemViewHolder target = this.target;
    // Only the first unbind succeeds; later calls throw because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.optionsMenu = null;
  }
}
