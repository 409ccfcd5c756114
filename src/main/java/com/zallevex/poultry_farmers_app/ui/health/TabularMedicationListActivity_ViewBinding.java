/*
 * Binds the health screen's pager, tab strip and floating button into a
 * TabularMedicationListActivity, and clears them again. The constructor looks up each view by id
 * and fails if one is missing or of the wrong class. unbind nulls the three fields and may run
 * only once.
 */
package com.zallevex.poultry_farmers_app.ui.health;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class TabularMedicationListActivity_ViewBinding implements Unbinder {
  private TabularMedicationListActivity target;

  public TabularMedicationListActivity_ViewBinding(TabularMedicationListActivity target,
      View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.fabNew = Utils.findRequiredViewAsType(source, R.id.fab_new, "field 'fabNew'", ExtendedFloatingActionButton.class);
  }

  @Override
  public void unbind() {
    TabularMedicationListActivity target = this.target;
    // A second unbind throws here, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.fabNew = null;
  }
}
