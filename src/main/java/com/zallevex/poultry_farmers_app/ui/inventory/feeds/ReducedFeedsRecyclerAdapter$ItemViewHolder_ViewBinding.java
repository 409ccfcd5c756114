/*
 * Connects one reduced-feed list row to its ItemViewHolder. The constructor finds the five views
 * by id under the row's root view and stores each one, cast to its type, in the holder's fields. A
 * required view that is missing makes binding fail at once. unbind sets the same fields back to
 * null. It works only once, because the first call clears target and a second call throws
 * IllegalStateException.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class ReducedFeedsRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private ReducedFeedsRecyclerAdapter.ItemViewHolder target;

    public ReducedFeedsRecyclerAdapter$ItemViewHolder_ViewBinding(ReducedFeedsRecyclerAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'name'", TextView.class);
        target.secondary = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'secondary'", TextView.class);
        target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
        target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
        target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
    }

    @Override
    public void unbind() {
        ReducedFeedsRecyclerAdapter.ItemViewHolder target = this.target;
        // Reading target into a local before clearing the field lets the rest of the method null
        // the holder's fields, while the check stops a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.secondary = null;
        target.quantity = null;
        target.remark = null;
        target.optionsMenu = null;
    }
}
