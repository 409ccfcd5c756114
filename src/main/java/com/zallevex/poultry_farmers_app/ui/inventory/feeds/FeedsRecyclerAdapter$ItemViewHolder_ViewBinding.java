/*
 * Wires and releases the view fields of a feed list row holder. The constructor looks up five
 * required child views of the row and assigns them to the holder's fields. unbind clears those
 * fields so the holder stops referencing the row's views.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class FeedsRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private FeedsRecyclerAdapter.ItemViewHolder target;

    public FeedsRecyclerAdapter$ItemViewHolder_ViewBinding(FeedsRecyclerAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // field name appears in that error.
        target.name = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'name'", TextView.class);
        target.secondary = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'secondary'", TextView.class);
        target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
        target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
        target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
    }

    @Override
    public void unbind() {
        FeedsRecyclerAdapter.ItemViewHolder target = this.target;
        // A second unbind call fails here, because the first call nulls target before clearing the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.secondary = null;
        target.quantity = null;
        target.remark = null;
        target.optionsMenu = null;
    }
}
