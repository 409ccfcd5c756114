/*
 * ButterKnife binding for InventoryActivity's three cards; it implements Unbinder directly with no
 * base binding, so unbind has nothing to delegate to.
 */
package com.zallevex.poultry_farmers_app.ui.inventory;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class InventoryActivity_ViewBinding implements Unbinder {
    private InventoryActivity target;

    public InventoryActivity_ViewBinding(InventoryActivity target, View source) {
        this.target = target;

        target.cardFeeds = Utils.findRequiredViewAsType(source, R.id.cardFeeds, "field 'cardFeeds'", CardView.class);
        target.cardFlock = Utils.findRequiredViewAsType(source, R.id.cardFlock, "field 'cardFlock'", CardView.class);
        target.cardEggs = Utils.findRequiredViewAsType(source, R.id.cardEggs, "field 'cardEggs'", CardView.class);
    }

    @Override
    public void unbind() {
        InventoryActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardFeeds = null;
        target.cardFlock = null;
        target.cardEggs = null;
    }
}
