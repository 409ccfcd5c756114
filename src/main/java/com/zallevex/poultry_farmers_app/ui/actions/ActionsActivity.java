/*
 * Shows the farm setup screen and maps each of its four cards to a plain start of one list
 * activity, with no data or extras passed. The toolbar's back arrow closes the screen.
 */
package com.zallevex.poultry_farmers_app.ui.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.actions.diseases.DiseaseListActivity;
import com.zallevex.poultry_farmers_app.ui.actions.expense_categories.ExpenseCategoryListActivity;
import com.zallevex.poultry_farmers_app.ui.actions.feed_names.FeedNamesListActivity;
import com.zallevex.poultry_farmers_app.ui.actions.income_categories.IncomeCategoryListActivity;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;

/**
 * Farm setup hub: cards open the feed names, expense categories, income categories and diseases
 * lists.
 */
public class ActionsActivity extends BiometricLockActivity {

    @BindView(R.id.cardFeedTypes)
    CardView cardFeedTypes;
    @BindView(R.id.cardExpenseCategories)
    CardView cardExpenseCategories;
    @BindView(R.id.cardIncomeCategories)
    CardView cardIncomeCategories;
    @BindView(R.id.cardDiseases)
    CardView cardDiseases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actions);
        // Binding needs the inflated layout, so it must come after setContentView; the four card
        // fields are null before it.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.home_farm_setup));
        setSupportActionBar(toolbar);

        // Reads back the toolbar that setSupportActionBar just installed, so the order of these
        // two steps matters.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.baseline_arrow_back_24);

        // Each lambda uses the activity as the Intent's context and names the list screen to open.
        cardFeedTypes.setOnClickListener(v -> startActivity(new Intent(this, FeedNamesListActivity.class)));
        cardExpenseCategories.setOnClickListener(v -> startActivity(new Intent(this, ExpenseCategoryListActivity.class)));
        cardIncomeCategories.setOnClickListener(v -> startActivity(new Intent(this, IncomeCategoryListActivity.class)));
        cardDiseases.setOnClickListener(v -> startActivity(new Intent(this, DiseaseListActivity.class)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar's back arrow enabled above; finishing returns to whatever
        // screen started this one, and true marks the tap handled so no other handler sees it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
