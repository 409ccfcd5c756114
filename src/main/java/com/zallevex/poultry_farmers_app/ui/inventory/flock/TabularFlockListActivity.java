/*
 * Shows flocks on two tabs backed by FlockPagerAdapter: tab 0 uses the add icon and tab 1 the
 * reduce icon. Selecting a tab moves the pager and relabels the floating button. A button click
 * reads the selected tab to decide which screen to open. On tab 0, creating a flock is subject to
 * a flock-count limit and subscription checks; tab 1 opens the reduced-flock form. The options
 * menu shows different filter items depending on the page shown when the menu is created.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import android.app.Activity;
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
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.sync.SignupActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import pager.FlockPagerAdapter;

import app.util.FormUtils;

public class TabularFlockListActivity extends BiometricLockActivity {

    @BindView(R.id.pager)
    ViewPager viewPager;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.fab_new)
    ExtendedFloatingActionButton fabNew;

    /**
     * Indexes match tab positions: 0 is the add icon and 1 is the reduce icon, and the floating
     * button reuses both drawables.
     */
    private int[] tabIcons = {
            R.drawable.baseline_add_24,
            R.drawable.outline_playlist_remove_24,
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabular_feeds);
        // Binding looks up views in the content just set, so it must come after setContentView.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above; calling it before
        // setSupportActionBar could give null.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_24dp);

        setSupportActionBar(toolbar);
        toolbar.setTitle("Flock");

        FlockPagerAdapter incomePagerAdapter = new FlockPagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(incomePagerAdapter);

        // setupWithViewPager creates the tabs from the adapter's pages. That is why setupTabIcons
        // runs afterwards and relies on at least two pages existing.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        styleTabLayout();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Position 0 labels the button "add" with the plus icon; any other position uses
                // "reduce" with the remove icon.
                if (tab.getPosition() == 0) {
                    fabNew.setText(getString(R.string.add));
                    fabNew.setIcon(TabularFlockListActivity.this.getResources().getDrawable(R.drawable.baseline_add_24));
                } else {
                    fabNew.setText(getString(R.string.reduce));
                    fabNew.setIcon(TabularFlockListActivity.this.getResources().getDrawable(R.drawable.outline_playlist_remove_24));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        fabNew.setOnClickListener(this::onFabClicked);
    }

    private void onFabClicked(View view) {
        Intent intent;

        // Example: with a flock count of 6 or more and no active web subscription, the renew
        // dialog appears and nothing starts.
        if(tabLayout.getSelectedTabPosition() == 0) {
            if (WalletApplication.getFlockCount() >= 6 && !WalletApplication.isSubscriptionWebActive()) {
                WalletApplication.showRenewDialog(this);
                return;
            }

            // With an active subscription but a blank user email, the user is sent to signup
            // instead of flock creation.
            if (WalletApplication.isSubscriptionWebActive() && FormUtils.isBlank(WalletApplication.getUserEmail())) {
                intent = new Intent(this, SignupActivity.class);
            } else {
                intent = new Intent(this, CreateFlockActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            // Any tab other than 0 always opens the reduced-flock form, with no count or
            // subscription check.
            intent = new Intent(this, CreateReducedFlockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(intent);
    }

    private void styleTabLayout() {
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.theme_accent));
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.bpLight_gray), ContextCompat.getColor(this, R.color.bpWhite));
    }

    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);

        // SRC_IN tints the whole icon shape white, whatever its original colours.
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.bpWhite), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.bpWhite), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.flock_list, menu);

        // Visibility follows the page shown when the menu is created: page 1 shows reason and
        // period, and page 0 shows status.
        menu.findItem(R.id.reason).setVisible(viewPager.getCurrentItem() == 1);
        menu.findItem(R.id.period).setVisible(viewPager.getCurrentItem() == 1);
        menu.findItem(R.id.status).setVisible(viewPager.getCurrentItem() == 0);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's Up button closes the screen and reports RESULT_CANCELED to any caller
        // waiting for a result.
        if (id == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
