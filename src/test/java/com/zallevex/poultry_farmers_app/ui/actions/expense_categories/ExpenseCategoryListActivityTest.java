/*
 * Checks the expense categories list end to end through the shared list helpers, opened from the
 * setup hub: the empty state, adding, searching, renaming and deleting. Expenses are written
 * directly, so the test can show that the delete takes along only the deleted category's expense.
 * One expense under the built-in "default" category stays.
 */
package com.zallevex.poultry_farmers_app.ui.actions.expense_categories;

import static com.zallevex.poultry_farmers_app.Helpers.INSERT;
import static com.zallevex.poultry_farmers_app.Helpers.confirm;
import static com.zallevex.poultry_farmers_app.Helpers.expense;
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
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseCategoryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import model.Expense;

/**
 * The expense categories list, opened from the Farm setup hub. A delete takes the category's
 * expenses along.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseCategoryListActivityTest {

    /**
     * The two category lists use this view id, unlike the diseases and feed-name lists.
     */
    private static final int LIST = R.id.name_recycler_view;
    private final ExpenseCategoryAdapter categories = ExpenseCategoryAdapter.getInstance();
    private final ExpenseAdapter expenses = ExpenseAdapter.getInstance();

    /**
     * Writes a CATEGORY expense of 1500 under the category with the given uid. That category must
     * already exist, because its row is turned into a model first.
     */
    private void spend(String uid, String categoryUid) {
        Expense expense = expense(uid, "CATEGORY", 1500, "2024-01-05");
        expense.setExpenseCategory(categories.buildModelInstance(categories.getExpenseCategory(categoryUid)));
        expenses.addRecord(expense, INSERT);
    }

    @Test
    public void categoriesAreListedAddedSearchedRenamedAndDeletedWithTheirExpenses() {
        ExpenseCategoryListActivity activity = openFromHub(R.id.cardExpenseCategories, ExpenseCategoryListActivity.class);
        // the built-in "General" row is not listed: the list starts empty
        assertEquals(Collections.emptyList(), names(activity, LIST));
        // The empty view shows because the built-in row is left out of the list.
        TextView empty = activity.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.label_no_sub_categories), empty.getText().toString());

        // A single space is refused like an empty name.
        add(activity, " ");
        assertEquals("No name given. Category not created!", lastToast());
        add(activity, "Wages");
        add(activity, "Vet fees");
        assertEquals("Category successfully created!", lastToast());
        // Rows are shown in name order, not in the order they were added.
        assertEquals(Arrays.asList("Vet fees", "Wages"), names(activity, LIST));

        search(activity, "wag");
        assertEquals(Arrays.asList("Wages"), names(activity, LIST));

        pickRowMenuItem(activity, LIST, "Wages", R.id.context_menu_edit_income);
        typeAndConfirm("Labour");
        // The "wag" filter still applies, so once "Labour" replaces "Wages" nothing matches and
        // the list empties. Clearing the search next brings both rows back.
        assertEquals(Collections.emptyList(), namesOnceLoaded(activity, LIST, Collections.emptyList()));
        search(activity, "");

        String labour = uidOf(categories, "Labour");
        spend("e1", labour);
        // e2 sits under the built-in category, which is not listed and must survive the delete.
        spend("e2", "default");
        pickRowMenuItem(activity, LIST, "Labour", R.id.context_menu_delete);
        confirm();
        assertEquals("Deleted", lastToast());
        assertFalse(exists(categories, labour));
        assertFalse(exists(expenses, "e1"));
        assertTrue(exists(expenses, "e2"));
    }
}
