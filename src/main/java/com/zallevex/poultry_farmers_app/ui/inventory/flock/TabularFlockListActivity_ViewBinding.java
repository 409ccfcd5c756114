/*
 * Connects the pager, tab layout and floating button fields of TabularFlockListActivity to views
 * found by id in the source view. It clears them on unbind; a second unbind throws
 * IllegalStateException because target has already been set to null.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class TabularFlockListActivity_ViewBinding implements Unbinder {
  private TabularFlockListActivity target;

  public TabularFlockListActivity_ViewBinding(TabularFlockListActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type, so a layout
    // without these three views fails while binding rather than later.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.fabNew = Utils.findRequiredViewAsType(source, R.id.fab_new, "field 'fabNew'", ExtendedFloatingActionButton.class);
  }

  @Override
  public void unbind() {
    TabularFlockListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.fabNew = null;
  }
}
