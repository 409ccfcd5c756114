/*
 * Shows the transactions screen behind BiometricLockActivity: a ViewPager filled by
 * TransactionsPagerAdapter and linked to a TabLayout with icon tabs. Selecting a tab moves the
 * pager and relabels the floating button, and the button opens either CreateIncomeActivity (tab 0)
 * or CreateExpenseActivity (other tabs), each only after a permission check. In onCreate,
 * setupWithViewPager has to run before setTabTitles, because that call creates the tabs that
 * getTabAt returns.
 */
package com.zallevex.poultry_farmers_app.ui.transactions;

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
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.util.FormUtils;

import pager.TransactionsPagerAdapter;

public class TransactionsListActivity extends  BiometricLockActivity {

    /**
     * Icon resource ids for tab 0 and tab 1, applied in setTabTitles.
     */
    private int[] tabTitles = new int[]{2131230935, 2131230927};

    @BindView(R.id.fab_new)
    ExtendedFloatingActionButton fabNew;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.pager)
    ViewPager viewPager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here only because setSupportActionBar was called with
        // the toolbar just above.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);

        setSupportActionBar(toolbar);
        toolbar.setTitle("Transactions");

        TransactionsPagerAdapter viewPagerAdapter = new TransactionsPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(viewPagerAdapter);
        // Builds one tab per pager page; without it getTabAt(0) and getTabAt(1) in setTabTitles
        // return null.
        tabLayout.setupWithViewPager(viewPager);
        setTabTitles();
        styleTabIndicator();

        // This listener runs only on later tab changes, so until the first change the button keeps
        // the text set in the layout.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tabLayout) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tabLayout) {
                viewPager.setCurrentItem(tabLayout.getPosition());
                // Position 0 is the income page; every other position is labelled as expense,
                // matching the split in onNewClicked.
                if (tabLayout.getPosition() == 0) {
                    fabNew.setText(getString(R.string.income));
                } else {
                    fabNew.setText(getString(R.string.Expense));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabLayout) {

            }
        });

        fabNew.setOnClickListener(view -> onNewClicked(view));
    }

    /**
     * Tab 0 needs the income permission and any other tab needs the expenses permission. A refusal
     * shows the not_allowed string followed by the permission label, and no screen opens.
     */
    private void onNewClicked(View view) {

        Intent intent;

        if(tabLayout.getSelectedTabPosition() == 0){
                if (WalletApplication.hasPermission(WalletApplication.incomeLabel)) {
                    intent = new Intent(this, CreateIncomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.incomeLabel);
                }
        } else {
            if (WalletApplication.hasPermission(WalletApplication.expensesLabel)) {
                intent = new Intent(this, CreateExpenseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.expensesLabel);
            }
        }
    }

    private void styleTabIndicator() {
        // Change the color of the tab indicator
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.theme_accent));

        // Set the tab text color states
        tabLayout.setTabTextColors(
                ContextCompat.getColor(this, R.color.bpLight_gray), // Non-selected tab text color
                ContextCompat.getColor(this, R.color.bpWhite) // Selected tab text color
        );
    }

    /**
     * Assumes at least two tabs exist. The SRC_IN filter paints each icon's shape solid white
     * while keeping its transparency.
     */
    private void setTabTitles() {
        tabLayout.getTabAt(0).setIcon(tabTitles[0]);
        tabLayout.getTabAt(1).setIcon(tabTitles[1]);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.bpWhite), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.bpWhite), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Visibility is decided from the pager page at the time the menu is built: expense_type shows
     * only on page 1, and income_type only on page 0.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.transactions_list, menu);
        MenuItem itemExpense = menu.findItem(R.id.expense_type);
        MenuItem itemIncome = menu.findItem(R.id.income_type);

        itemExpense.setVisible(viewPager.getCurrentItem() == 1);
        itemIncome.setVisible(viewPager.getCurrentItem() == 0);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow ends the screen with RESULT_CANCELED; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish(); // Finish the activity when the home button is pressed
            return true;
        } else {
            // Handle other options item selections
            return super.onOptionsItemSelected(item);
        }
    }

}
