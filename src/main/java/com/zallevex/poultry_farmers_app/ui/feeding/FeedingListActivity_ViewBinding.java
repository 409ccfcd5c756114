/*
 * Connects FeedingListActivity's view fields to the inflated layout and releases them later. The
 * constructor looks up the recycler view, the extended create button and the empty-state text by
 * id within source and assigns them to the activity; unbind sets them back to null once the views
 * are no longer needed.
 */
package com.zallevex.poultry_farmers_app.ui.feeding;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class FeedingListActivity_ViewBinding implements Unbinder {
    private FeedingListActivity target;

    public FeedingListActivity_ViewBinding(FeedingListActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
        target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab_create, "field 'floatingActionButton'", ExtendedFloatingActionButton.class);
        target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        FeedingListActivity target = this.target;
        // Unbinding can happen only once: the target reference is dropped just below, so a second
        // call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.floatingActionButton = null;
        target.mEmptyTextView = null;
    }
}
