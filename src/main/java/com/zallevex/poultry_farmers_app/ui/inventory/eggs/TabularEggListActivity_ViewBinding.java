/*
 * Looks up the pager, the tab strip and the floating button in the activity's root view and
 * assigns them to its fields, then clears them when unbind is called. Each lookup throws if its id
 * is missing or has the wrong type, and a second unbind throws because the target is already
 * cleared.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class TabularEggListActivity_ViewBinding implements Unbinder {
  private TabularEggListActivity target;

  public TabularEggListActivity_ViewBinding(TabularEggListActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.fabNew = Utils.findRequiredViewAsType(source, R.id.fab_new, "field 'fabNew'", ExtendedFloatingActionButton.class);
  }

  @Override
  public void unbind() {
    TabularEggListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.fabNew = null;
  }
}
