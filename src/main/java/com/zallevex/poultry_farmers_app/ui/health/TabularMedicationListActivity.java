/*
 * Hosts the health screen: a toolbar, a ViewPager whose pages come from HealthPagerAdapter with a
 * matching tab strip, and an extended floating button that creates a new record. Tab position 0 is
 * treated as vaccination and any other position as medication. Selecting a tab relabels the
 * button, and pressing the button starts CreateMedicationActivity with isVaccination taken from
 * the selected tab. The options menu opens the disease list, and the home arrow finishes the
 * screen with RESULT_CANCELED.
 */
package com.zallevex.poultry_farmers_app.ui.health;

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
import com.zallevex.poultry_farmers_app.ui.actions.diseases.DiseaseListActivity;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import pager.HealthPagerAdapter;

public class TabularMedicationListActivity extends BiometricLockActivity {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.fab_new)
    ExtendedFloatingActionButton fabNew;

    /**
     * Values for tab positions 0 and 1; both entries are equal, so the two tabs get the same icon.
     */
    private int[] tabIconResIds = {2131230932, 2131230932};

    /**
     * Both branches build the same Intent; only the isVaccination extra differs, and it is true
     * for tab 0.
     */
    private void openNewRecord(View view) {
        Intent i;
        boolean isVaccination;
        if (tabLayout.getSelectedTabPosition() == 0) {
            i = new Intent(this, CreateMedicationActivity.class);
            isVaccination = true;
        } else {
            i = new Intent(this, CreateMedicationActivity.class);
            isVaccination = false;
        }
        i.putExtra("isVaccination", isVaccination);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void styleTabIndicators() {
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.theme_accent));
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.bpLight_gray),
                ContextCompat.getColor(this, R.color.bpWhite));
    }

    /**
     * Must run after setupWithViewPager has created the tabs, and assumes there are at least two,
     * because getTabAt returns null for a missing position.
     */
    private void setTabIcons() {
        TabLayout.Tab one = tabLayout.getTabAt(0);
        one.setIcon(tabIconResIds[0]);
        TabLayout.Tab two = tabLayout.getTabAt(1);
        two.setIcon(tabIconResIds[1]);


        // SRC_IN tints each icon solid white while keeping its shape.
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.bpWhite), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.bpWhite), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabular_health);
        // Fills the @BindView fields; it must follow setContentView so the views already exist.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230910);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Health");

        // The adapter must be set before setupWithViewPager, which builds the tabs that
        // setTabIcons then decorates.
        HealthPagerAdapter sectionsPagerAdapter = new HealthPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        setTabIcons();
        styleTabIndicators();

        // The listener fires only on later selection changes, so the button keeps its layout label
        // until the user switches tabs.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    fabNew.setText(getString(R.string.vaccination));
                } else {
                    fabNew.setText(getString(R.string.medication));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        fabNew.setOnClickListener(this::openNewRecord);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.disease_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the disease list and returns true to consume the selection.
            case R.id.diseases_list:
                Intent i = new Intent(this, DiseaseListActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return true;
            // The up arrow finishes this screen with RESULT_CANCELED instead of navigating to a
            // parent screen.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                // Items not handled here go to the base class.
                return super.onOptionsItemSelected(item);
        }
    }
}
