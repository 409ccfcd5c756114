/*
 * Fills the six view fields of a FeedingRecyclerAdapter.ItemViewHolder from its card view and
 * clears them again. Each id is resolved within source, the card's own root view, so every row
 * holder gets its own widgets. unbind nulls the widget fields and the holder reference, so the
 * holder keeps no views.
 */
package com.zallevex.poultry_farmers_app.ui.feeding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class FeedingRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private FeedingRecyclerAdapter.ItemViewHolder holder;

    public FeedingRecyclerAdapter$ItemViewHolder_ViewBinding(FeedingRecyclerAdapter.ItemViewHolder holder, View source) {
        this.holder = holder;

        // findRequiredViewAsType throws if the id is missing from the card layout or the view is
        // not of the given class. The quoted text names the field in that error message.
        holder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        holder.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        holder.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        holder.fedBy = Utils.findRequiredViewAsType(source, R.id.fedBy, "field 'fedBy'", TextView.class);
        holder.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
        holder.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
    }

    @Override
    public void unbind() {
        FeedingRecyclerAdapter.ItemViewHolder holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.name = null;
        holder.date = null;
        holder.type = null;
        holder.fedBy = null;
        holder.quantity = null;
        holder.optionsMenu = null;
    }
}
