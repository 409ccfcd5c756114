/*
 * Connects the pager, tab layout and floating button in TabularFeedsListActivity's layout to that
 * activity's fields, failing if a view is missing. unbind sets the three fields back to null. It
 * works only once, because a second call finds target already cleared and throws.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class TabularFeedsListActivity_ViewBinding implements Unbinder {
    private TabularFeedsListActivity target;

    public TabularFeedsListActivity_ViewBinding(TabularFeedsListActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.fabNew = Utils.findRequiredViewAsType(source, R.id.fab_new, "field 'fabNew'", ExtendedFloatingActionButton.class);
    }

    @Override
    public void unbind() {
        TabularFeedsListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabLayout = null;
        target.fabNew = null;
    }
}
