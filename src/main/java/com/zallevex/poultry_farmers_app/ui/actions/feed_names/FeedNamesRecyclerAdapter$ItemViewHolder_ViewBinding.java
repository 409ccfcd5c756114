/*
 * Binds the row's primary text and options icon into an ItemViewHolder's name and optionsMenu
 * fields, failing if either view is missing or has the wrong type. unbind sets both fields to null
 * and throws if called a second time.
 */
package com.zallevex.poultry_farmers_app.ui.actions.feed_names;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class FeedNamesRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private FeedNamesRecyclerAdapter.ItemViewHolder target;

    public FeedNamesRecyclerAdapter$ItemViewHolder_ViewBinding(FeedNamesRecyclerAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'name'", TextView.class);
        target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
    }

    @Override
    public void unbind() {
        FeedNamesRecyclerAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.optionsMenu = null;
    }
}
