/*
 * Runs the income categories list through add, search, rename and delete from the setup hub,
 * starting from an empty list that shows its empty-state label. Incomes are written directly, so
 * the test can show that the delete removes the deleted category's income. It keeps one income
 * under the built-in "default" category.
 */
package com.zallevex.poultry_farmers_app.ui.actions.income_categories;

import static com.zallevex.poultry_farmers_app.Helpers.INSERT;
import static com.zallevex.poultry_farmers_app.Helpers.confirm;
import static com.zallevex.poultry_farmers_app.Helpers.income;
import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.add;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.exists;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.names;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.namesOnceLoaded;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.openFromHub;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.pickRowMenuItem;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.search;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.typeAndConfirm;
import static com.zallevex.poultry_farmers_app.ui.actions.SetupListScreens.uidOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeCategoryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import model.Income;

/**
 * The income categories list, opened from the Farm setup hub. A delete takes the category's
 * incomes along.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeCategoryListActivityTest {

    /**
     * Both category lists share this view id.
     */
    private static final int LIST = R.id.name_recycler_view;
    private final IncomeCategoryAdapter categories = IncomeCategoryAdapter.getInstance();
    private final IncomeAdapter incomes = IncomeAdapter.getInstance();

    /**
     * Stores a CATEGORY income of 800 with quantity 1 under the category with the given uid. The
     * category must exist, because its row is turned into a model first.
     */
    private void earn(String uid, String categoryUid) {
        Income income = income(uid, "CATEGORY", 800, "2024-03-01");
        income.setQuantity(1);
        income.setIncomeCategory(categories.buildModelInstance(categories.getIncomeCategory(categoryUid)));
        incomes.addRecord(income, INSERT);
    }

    @Test
    public void categoriesAreListedAddedSearchedRenamedAndDeletedWithTheirIncomes() {
        IncomeCategoryListActivity activity = openFromHub(R.id.cardIncomeCategories, IncomeCategoryListActivity.class);
        // the built-in "General" row is not listed: the list starts empty
        assertEquals(Collections.emptyList(), names(activity, LIST));
        TextView empty = activity.findViewById(R.id.empty_view);
        // The empty view shows because the built-in row is left out of the list.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.label_no_sub_categories), empty.getText().toString());

        // An empty name is refused. Two valid adds follow, and the list shows them in name order.
        add(activity, "");
        assertEquals("No name given. Category not created!", lastToast());
        add(activity, "Manure");
        add(activity, "Egg trays");
        assertEquals("Category successfully created!", lastToast());
        assertEquals(Arrays.asList("Egg trays", "Manure"), names(activity, LIST));

        search(activity, "man");
        assertEquals(Arrays.asList("Manure"), names(activity, LIST));

        // The "man" filter stays on. "Manure bags" still matches it, so the row stays visible and
        // is deleted below without clearing the search.
        pickRowMenuItem(activity, LIST, "Manure", R.id.context_menu_edit_income);
        typeAndConfirm("Manure bags");
        assertEquals(Arrays.asList("Manure bags"), namesOnceLoaded(activity, LIST, Arrays.asList("Manure bags")));

        // The lookup uses the new name, which confirms that the rename reached the stored row.
        String manure = uidOf(categories, "Manure bags");
        earn("i1", manure);
        // i2 sits under the built-in category, which the list hides and the delete must leave
        // alone.
        earn("i2", "default");
        pickRowMenuItem(activity, LIST, "Manure bags", R.id.context_menu_delete);
        confirm();
        assertEquals("Deleted", lastToast());
        assertFalse(exists(categories, manure));
        assertFalse(exists(incomes, "i1"));
        assertTrue(exists(incomes, "i2"));
    }
}
