/*
 * Shows the feeds screen as two tabs on a ViewPager, behind the biometric lock that
 * BiometricLockActivity provides. The tab position decides both the floating button's label and
 * icon and which create screen it opens: tab 0 adds a feed through CreateFeedActivity, and tab 1
 * reduces one through CreateReducedFeedsActivity. The options menu shows the reason filter only on
 * tab 1 and links to the feed names list. Tab icons and colors are applied after the tabs are set
 * up from the pager.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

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
import com.zallevex.poultry_farmers_app.ui.actions.feed_names.FeedNamesListActivity;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import pager.FeedsPagerAdapter;

public class TabularFeedsListActivity extends BiometricLockActivity {

    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.fab_new)
    ExtendedFloatingActionButton fabNew;

    // drawable resources for the two tabs
    private int[] tabIcons = new int[]{
            2131230904,
            2131230987
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabular_feeds);
        // Binding must come after setContentView, since the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(2131230910);

        setSupportActionBar(toolbar);
        toolbar.setTitle("Feeds");

        FeedsPagerAdapter adapter = new FeedsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // This creates one tab per pager page, so setTabIcons can only run afterwards; indexes 0
        // and 1 exist only if the pager adapter supplies two pages.
        tabLayout.setupWithViewPager(viewPager);
        setTabIcons();
        configureTabColors();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // The button's icons are the same drawables as tabIcons, so its icon matches the
                // selected tab.
                if (tab.getPosition() == 0) {
                    fabNew.setText(getString(R.string.add));
                    fabNew.setIcon(getResources().getDrawable(2131230904));
                } else {
                    fabNew.setText(getString(R.string.reduce));
                    fabNew.setIcon(getResources().getDrawable(2131230987));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        fabNew.setOnClickListener(this::onFabClicked);
    }

    private void onFabClicked(View view) {
        Intent intent;
        // The selected tab is read when the button is clicked, not when it was last styled.
        if (tabLayout.getSelectedTabPosition() == 0) {
            intent = new Intent(this, CreateFeedActivity.class);
        } else {
            intent = new Intent(this, CreateReducedFeedsActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.feeds_list, menu);

        MenuItem reasonFilter = menu.findItem(R.id.reason);
        // The reason filter's visibility comes from the page shown when the menu is built.
        reasonFilter.setVisible(viewPager.getCurrentItem() == 1);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Going up returns RESULT_CANCELED to the caller and closes the screen.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (itemId == R.id.feed_names_list) {
            Intent intent = new Intent(this, FeedNamesListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    private void configureTabColors() {
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.theme_accent));
        // The first color is for unselected tab text, which is light gray, and the second is for
        // the selected tab, which is white.
        tabLayout.setTabTextColors(
                ContextCompat.getColor(this, R.color.bpLight_gray),
                ContextCompat.getColor(this, R.color.bpWhite));
    }

    private void setTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);

        // SRC_IN tints each icon white while keeping its shape.
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.bpWhite), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.bpWhite), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
