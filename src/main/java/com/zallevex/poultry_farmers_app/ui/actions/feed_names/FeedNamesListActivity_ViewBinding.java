/*
 * Looks up FeedNamesListActivity's recycler view, create button and empty-state text by id in the
 * source view and assigns them to the activity's fields. findRequiredViewAsType fails if a view is
 * missing or has the wrong type. unbind sets all three fields back to null and can succeed only
 * once.
 */
package com.zallevex.poultry_farmers_app.ui.actions.feed_names;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class FeedNamesListActivity_ViewBinding implements Unbinder {
    private FeedNamesListActivity target;

    public FeedNamesListActivity_ViewBinding(FeedNamesListActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
        target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab_create, "field 'floatingActionButton'", ExtendedFloatingActionButton.class);
        target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        FeedNamesListActivity target = this.target;
        // target is set to null after the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.floatingActionButton = null;
        target.mEmptyTextView = null;
    }
}
