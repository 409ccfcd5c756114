/*
 * Sets up the shared shell of drawer screens: the subclass layout is inflated and bound, its
 * toolbar becomes the action bar with the subclass title, and a drawer toggle ties the toolbar's
 * icon to the drawer. Drawer picks, the home item and the back key all close or open the same
 * start-side drawer. It also gives subclasses a progress dialog, a login prompt and a premium
 * prompt.
 */
package com.zallevex.poultry_farmers_app.ui.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.faqs.FaqsActivity;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.settings.SettingsActivity;
import com.zallevex.poultry_farmers_app.ui.sync.LoginActivity;
import com.google.android.material.navigation.NavigationView;

/**
 * Base of the screens with a navigation drawer. Subclasses give the layout (holding the drawer,
 * toolbar and navigation view) and the title; the drawer opens Settings and FAQs.
 */
public abstract class BaseDrawerActivity extends BiometricLockActivity {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    protected ProgressDialog progressDialog;

    /**
     * The layout must hold the drawer_layout, nav_view and toolbar ids, or binding fails at start.
     */
    public abstract int getLayoutResId();

    public abstract int getTitleResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getTitleResId());

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(toggle);
        // Brings the toolbar icon in line with the drawer's current open or closed state once the
        // toggle is attached.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);

        // Only created here; subclasses decide when to show and dismiss it.
        progressDialog = new ProgressDialog(this);
    }

    private boolean onDrawerItemSelected(MenuItem item) {
        // The drawer closes on every pick, even for items that match no branch below.
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_faqs) {
            startActivity(new Intent(this, FaqsActivity.class));
        }
        // Returning true lets the navigation view mark the picked item as selected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With the drawer toggle in place, the toolbar's home icon opens the drawer instead of
            // leaving the screen.
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back key first; only when it is closed does back leave the
        // screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks a user who is not logged in to log in; the positive button opens LoginActivity.
     */
    public void showLoginDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.farm_account)
                .setMessage(R.string.message_login_to_sync)
                .setNegativeButton(R.string.label_dismiss, (dialog, which) -> dialog.cancel())
                .setPositiveButton(R.string.title_login,
                        (dialog, which) -> startActivity(new Intent(this, LoginActivity.class)))
                .show();
    }

    public void showPremiumFeatureDialog() {
        WalletApplication.showPremiumDialog(this);
    }
}
