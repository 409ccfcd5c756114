/*
 * Fills the egg card view holder's text and image fields by looking up required child views by id
 * inside the given view, and undoes that on unbind. The constructor must run first; unbind drops
 * the holder reference and nulls the same five fields, so a second unbind finds no holder and
 * throws.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class EggsRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private EggsRecyclerAdapter.ItemViewHolder viewHolder;

  public EggsRecyclerAdapter$ItemViewHolder_ViewBinding(EggsRecyclerAdapter.ItemViewHolder viewHolder,
      View view) {
    this.viewHolder = viewHolder;
    viewHolder.name = Utils.findRequiredViewAsType(view, R.id.primary_text, "field 'name'", TextView.class);
    viewHolder.date = Utils.findRequiredViewAsType(view, R.id.secondary_text, "field 'date'", TextView.class);
    viewHolder.good = Utils.findRequiredViewAsType(view, R.id.good, "field 'good'", TextView.class);
    viewHolder.bad = Utils.findRequiredViewAsType(view, R.id.bad, "field 'bad'", TextView.class);
    viewHolder.optionsMenu = Utils.findRequiredViewAsType(view, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    EggsRecyclerAdapter.ItemViewHolder viewHolder = this.viewHolder;
    // Because the reference is cleared just below, this check is what rejects a second unbind.
    if (viewHolder == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;
    viewHolder.name = null;
    viewHolder.date = null;
    viewHolder.good = null;
    viewHolder.bad = null;
    viewHolder.optionsMenu = null;
  }
}
