/*
 * Hosts a two-tab egg pager behind the biometric-lock base activity. The selected tab decides
 * three things: the pager page, the floating button's label and icon, and which create screen that
 * button opens, with tab 0 for new egg records and tab 1 for reductions. onCreate must bind views
 * and attach the pager to the tabs before the tab icons are set.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import pager.TabPagerAdapter;

public class TabularEggListActivity extends BiometricLockActivity {

    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.fab_new)
    ExtendedFloatingActionButton fabNew;

    /**
     * Icon resource ids by tab position; onTabSelected uses the same two ids to give the button
     * matching icons.
     */
    private final int[] tabIcons = {2131230904, 2131230987};

    private void onFabClick(View v) {
        Intent intent;
        // Position 0 opens the egg-creation screen; every other position opens the reduction
        // screen.
        if (tabLayout.getSelectedTabPosition() == 0) {
            intent = new Intent(this, CreateEggsActivity.class);
        } else {
            intent = new Intent(this, CreateReducedEggsActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void styleTabIndicators() {
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.theme_accent));
        // The first color is for unselected tabs and the second for the selected tab.
        tabLayout.setTabTextColors(
                ContextCompat.getColor(this, R.color.bpLight_gray),
                ContextCompat.getColor(this, R.color.bpWhite)
        );

    }

    private void setTabIcons() {
        // getTabAt returns tabs only after setupWithViewPager has built them from the adapter, so
        // this runs later in onCreate and needs at least two pages.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);

        // SRC_IN keeps each icon's shape and replaces its colors with white.
        tabLayout.getTabAt(1).getIcon()
                .setColorFilter(getResources().getColor(R.color.bpWhite), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(0).getIcon()
                .setColorFilter(getResources().getColor(R.color.bpWhite), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabular_feeds);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230910);

        setSupportActionBar(toolbar);
        toolbar.setTitle("Eggs");

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // Builds one tab per adapter page and keeps the tabs and pages in step.
        tabLayout.setupWithViewPager(viewPager);
        setTabIcons();
        styleTabIndicators();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // show the page of the selected tab and update the button
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    fabNew.setText(getString(R.string.add));
                    fabNew.setIcon(getResources().getDrawable(2131230904));
                } else {
                    fabNew.setText(getString(R.string.reduce));
                    fabNew.setIcon(getResources().getDrawable(2131230987));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        fabNew.setOnClickListener(this::onFabClick);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.eggs_list, menu);
        // Visibility follows the page that is current when the menu is built: "reason" on page 1,
        // "type" on page 0.
        menu.findItem(R.id.reason).setVisible(viewPager.getCurrentItem() == 1);
        menu.findItem(R.id.type).setVisible(viewPager.getCurrentItem() == 0);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen with RESULT_CANCELED.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
