/*
 * Tests the Transactions screen's incomes and expenses tabs, the create and edit forms they
 * launch, the toolbar's type filters and the permission checks on saving. Records are either
 * inserted straight through the adapters with addIncome and addExpense, or entered through the
 * forms, and are then read back from the tables with stored and count or from the tab lists. Forms
 * are opened from the list screen, so comeBack is called on the list's controller before its rows
 * are checked; assertRows then waits for the tab's loader, whose rows come newest date first.
 */
package com.zallevex.poultry_farmers_app.ui.transactions;

import static com.zallevex.poultry_farmers_app.Helpers.INSERT;
import static com.zallevex.poultry_farmers_app.Helpers.addEggReduction;
import static com.zallevex.poultry_farmers_app.Helpers.addFeed;
import static com.zallevex.poultry_farmers_app.Helpers.addFeedName;
import static com.zallevex.poultry_farmers_app.Helpers.addFlock;
import static com.zallevex.poultry_farmers_app.Helpers.await;
import static com.zallevex.poultry_farmers_app.Helpers.comeBack;
import static com.zallevex.poultry_farmers_app.Helpers.confirm;
import static com.zallevex.poultry_farmers_app.Helpers.count;
import static com.zallevex.poultry_farmers_app.Helpers.expense;
import static com.zallevex.poultry_farmers_app.Helpers.idle;
import static com.zallevex.poultry_farmers_app.Helpers.income;
import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.logInWithPermissions;
import static com.zallevex.poultry_farmers_app.Helpers.nextStarted;
import static com.zallevex.poultry_farmers_app.Helpers.openForm;
import static com.zallevex.poultry_farmers_app.Helpers.openNewForm;
import static com.zallevex.poultry_farmers_app.Helpers.pickRowMenuItem;
import static com.zallevex.poultry_farmers_app.Helpers.read;
import static com.zallevex.poultry_farmers_app.Helpers.save;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.Helpers.openFrom;
import static com.zallevex.poultry_farmers_app.Helpers.stored;
import static com.zallevex.poultry_farmers_app.Helpers.tabList;
import static com.zallevex.poultry_farmers_app.Helpers.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeCategoryAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;
import com.zallevex.poultry_farmers_app.ui.actions.feed_names.FeedNamesListActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.eggs.CreateReducedEggsActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.feeds.CreateFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import model.EggIncome;
import model.Expense;
import model.Feed;
import model.FeedName;
import model.Income;

/**
 * The Transactions screen (incomes and expenses tabs), opened as the home screen's Transactions
 * card opens it, its two forms and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionsScreenTest {

    /**
     * The adapters whose tables the tests read back; eggSales and flockSales hold the sales that
     * EGGS and FLOCK incomes point to, and feeds the purchases that FEEDS expenses point to.
     */
    private final IncomeAdapter incomes = IncomeAdapter.getInstance();
    private final ExpenseAdapter expenses = ExpenseAdapter.getInstance();
    private final ReducedEggsAdapter eggSales = ReducedEggsAdapter.getInstance();
    private final ReducedFlockAdapter flockSales = ReducedFlockAdapter.getInstance();
    private final FeedAdapter feeds = FeedAdapter.getInstance();

    /**
     * Builds an income with the income helper and inserts it directly, skipping the form; a
     * category uid, when given, is resolved to the stored category, and sale links an EGGS income
     * to its egg sale.
     */
    private void addIncome(String uid, String type, String name, double amount, String date, String categoryUid, EggIncome sale) {
        Income income = income(uid, type, amount, date);
        income.setName(name);
        if (categoryUid != null) {
            income.setIncomeCategory(read(IncomeCategoryAdapter.getInstance(), IncomeCategoryAdapter.getInstance().getIncomeCategory(categoryUid)));
        }
        income.setReducedEggs(sale);
        incomes.addRecord(income, INSERT);
    }

    /**
     * Inserts an expense directly; only a CATEGORY expense gets a category, always the one with
     * uid default, which the lists show as General, and feed links a FEEDS expense to its
     * purchase.
     */
    private void addExpense(String uid, String type, String name, double amount, String date, Feed feed) {
        Expense expense = expense(uid, type, amount, date);
        expense.setName(name);
        expense.setFeed(feed);
        if ("CATEGORY".equals(type)) {
            expense.setExpenseCategory(read(ExpenseCategoryAdapter.getInstance(), ExpenseCategoryAdapter.getInstance().getExpenseCategory("default")));
        }
        expenses.addRecord(expense, INSERT);
    }

    /** Opens the screen from the home screen's Transactions card. */
    private static ActivityController<TransactionsListActivity> openTransactions() {
        // Opens the list as a click on the home card does and returns the controller, so a test
        // can bring the list back after a form finishes.
        return openFrom(HomeActivity.class, R.id.cardTransactions, TransactionsListActivity.class);
    }

    private static CreateIncomeFragment newIncome(TransactionsListActivity screen) {
        // The new-record button follows the selected tab, so the incomes tab is selected and the
        // looper run before the button opens a form.
        screen.tabLayout.getTabAt(0).select();
        idle();
        return openNewForm(screen, CreateIncomeActivity.class);
    }

    private static CreateExpenseFragment newExpense(TransactionsListActivity screen) {
        screen.tabLayout.getTabAt(1).select();
        idle();
        return openNewForm(screen, CreateExpenseActivity.class);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if the tree has
     * none; it reaches the dialog's text field without knowing its id.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks "+", types the new category's name in the dialog and saves it. */
    private static void addCategoryOnTheSpot(View plus, String name) {
        plus.performClick();
        idle();
        // The category dialog is the latest alert dialog shown; the positive button saves the
        // category and must close the dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        firstEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** "source | amount" of each card of a tab, top to bottom, once its loader has delivered the expected number of rows. */
    private static List<String> rows(TransactionsListActivity activity, Class<? extends Fragment> page, int expectedRows) {
        // The expected count is passed on so the list is read only once that many rows have
        // arrived.
        return texts(tabList(activity, page, expectedRows), " | ", R.id.primary_text, R.id.amount);
    }

    /** Waits for the tab's loader to deliver exactly these rows. */
    private static void assertRows(TransactionsListActivity activity, Class<? extends Fragment> page, List<String> expected) {
        // await polls for up to 5000 ms until the rows match; the assertEquals after it reports
        // the actual rows if the wait ran out.
        await(() -> rows(activity, page, expected.size()).equals(expected), 5000);
        assertEquals(expected, rows(activity, page, expected.size()));
    }

    @Test
    public void incomesOfEachKindAreRecordedWithTheirSalesAndCustomersAreSuggested() {
        // One flock exists so the hidden flock list has a first entry, which the OTHER income
        // below must not pick up.
        addFlock("layers", "#1 Layers");
        ActivityController<TransactionsListActivity> controller = openTransactions();
        TransactionsListActivity screen = controller.get();

        // other: not for a flock, so the first flock of the hidden list is not taken
        CreateIncomeFragment form = newIncome(screen);
        // Answering NO hides the flock spinner and shows the name field, and the saved row keeps
        // an empty flock_id.
        select(form.specificToFlock, "NO");
        select(form.incomeType, "OTHER");
        assertEquals(View.VISIBLE, form.nameLayout.getVisibility());
        assertEquals(View.GONE, form.flockSpinner.getVisibility());
        form.name.setText("Manure");
        form.amount.setText("500");
        form.date.setText("2024-04-04");
        form.customer.setText("Mama Njeri");
        save(form);
        assertEquals("Created", lastToast());
        assertTrue(form.requireActivity().isFinishing());
        assertEquals("500", stored(incomes, "type = 'OTHER'", "amount"));
        assertEquals("NO", stored(incomes, "type = 'OTHER'", "specific_to_flock"));
        assertEquals("", stored(incomes, "type = 'OTHER'", "flock_id"));

        // category, with a category added on the spot
        form = newIncome(screen);
        select(form.specificToFlock, "NO");
        select(form.incomeType, "CATEGORY");
        // The new category becomes the spinner's selection, and the saved income points at its
        // uid.
        addCategoryOnTheSpot(form.addCategoryBtn, "Consulting");
        assertEquals("Consulting", form.categorySpinner.getSelectedItem());
        form.amount.setText("800");
        form.date.setText("2024-04-03");
        save(form);
        String consulting = stored(IncomeCategoryAdapter.getInstance(), "name = 'Consulting'", "uid");
        assertEquals(consulting, stored(incomes, "type = 'CATEGORY'", "income_category_id"));

        // eggs: 3 trays of 30 and 5 loose eggs make a sale of 95 eggs
        form = newIncome(screen);
        select(form.specificToFlock, "NO");
        select(form.incomeType, "EGGS");
        select(form.eggTypeSpinner, "GOOD");
        form.trays.setText("3");
        form.notInTray.setText("5");
        form.amount.setText("1200");
        form.date.setText("2024-04-02");
        form.customer.setText("Mama Njeri");
        save(form);
        // The money is kept on the linked egg sale (quantity 95, price 1200, remark SOLD) while
        // the income's own amount stays 0; the list still shows 1,200 for that row.
        String eggSale = stored(incomes, "type = 'EGGS'", "reduced_eggs_id");
        assertEquals("95", stored(eggSales, "uid = '" + eggSale + "'", "quantity"));
        assertEquals("SOLD", stored(eggSales, "uid = '" + eggSale + "'", "remark"));
        assertEquals("1200", stored(eggSales, "uid = '" + eggSale + "'", "price"));
        assertEquals("0", stored(incomes, "type = 'EGGS'", "amount"));

        // flock: the birds sold leave the flock
        form = newIncome(screen);
        select(form.specificToFlock, "YES");
        select(form.flockSpinner, "#1 Layers");
        select(form.incomeType, "FLOCK");
        form.quantity.setText("10");
        form.amount.setText("5000");
        form.date.setText("2024-04-01");
        form.customer.setText("Duka");
        save(form);
        // A FLOCK income records the birds as a SOLD flock reduction of 10 against the chosen
        // flock's uid.
        String flockSale = stored(incomes, "type = 'FLOCK'", "reduced_flock_id");
        assertEquals("10", stored(flockSales, "uid = '" + flockSale + "'", "quantity"));
        assertEquals("layers", stored(flockSales, "uid = '" + flockSale + "'", "flock_id"));
        assertEquals("SOLD", stored(flockSales, "uid = '" + flockSale + "'", "remark"));

        // the customers given before are suggested, once each
        form = newIncome(screen);
        // Of the four incomes saved, three named a customer and two of those are the same, so the
        // suggestions hold two names, Duka first.
        ListAdapter customers = form.customer.getAdapter();
        assertEquals(2, customers.getCount());
        assertEquals("Duka", customers.getItem(0));
        assertEquals("Mama Njeri", customers.getItem(1));

        // Brings the list back after the forms; its rows then run from 2024-04-04 down to
        // 2024-04-01.
        comeBack(controller);
        assertRows(screen, IncomesFragment.class, List.of("Manure (Mama Njeri) | $500.00", "Consulting | $800.00",
                        "EGGS (Mama Njeri, 3 trays, 5) | $1,200.00", "#1 Layers (10) | $5,000.00"));
    }

    @Test
    public void expensesOfEachKindAreRecordedAFeedsOneWithItsPurchase() {
        // A feed name must exist for the FEEDS form's spinner to offer it.
        addFlock("layers", "#1 Layers");
        addFeedName("mash", "Layers mash");
        ActivityController<TransactionsListActivity> controller = openTransactions();
        TransactionsListActivity screen = controller.get();

        // category, with a category added on the spot, for a flock
        CreateExpenseFragment form = newExpense(screen);
        select(form.specificToFlock, "YES");
        select(form.flockSpinner, "#1 Layers");
        select(form.expenseType, "CATEGORY");
        addCategoryOnTheSpot(form.addCategoryBtn, "Vet visit");
        assertEquals("Vet visit", form.categorySpinner.getSelectedItem());
        form.amount.setText("300");
        form.date.setText("2024-04-03");
        save(form);
        assertEquals("Created", lastToast());
        String vetVisit = stored(ExpenseCategoryAdapter.getInstance(), "name = 'Vet visit'", "uid");
        // The expense points at the new category and, since YES with #1 Layers was chosen, carries
        // the flock's uid.
        assertEquals(vetVisit, stored(expenses, "type = 'CATEGORY'", "expense_category_id"));
        assertEquals("layers", stored(expenses, "type = 'CATEGORY'", "flock_id"));

        // other
        form = newExpense(screen);
        select(form.specificToFlock, "NO");
        select(form.expenseType, "OTHER");
        form.name.setText("Transport");
        form.amount.setText("150");
        form.date.setText("2024-04-02");
        save(form);
        assertEquals("150", stored(expenses, "type = 'OTHER'", "amount"));
        assertEquals("Transport", stored(expenses, "type = 'OTHER'", "name"));

        // feeds: the purchase goes to the feeds, not to the hidden list's first flock
        form = newExpense(screen);
        select(form.specificToFlock, "NO");
        select(form.expenseType, "FEEDS");
        select(form.feedNameSpinner, "Layers mash");
        form.quantity.setText("50");
        form.amount.setText("3200");
        form.date.setText("2024-04-01");
        save(form);
        // A FEEDS expense saves a feed purchase with the quantity and price entered and links it
        // by feed_id; with NO chosen the purchase has no flock.
        String purchase = stored(expenses, "type = 'FEEDS'", "feed_id");
        assertEquals("3200", stored(feeds, "uid = '" + purchase + "'", "price"));
        assertEquals("50", stored(feeds, "uid = '" + purchase + "'", "quantity"));
        assertEquals("mash", stored(feeds, "uid = '" + purchase + "'", "feed_name_id"));
        assertEquals("", stored(feeds, "uid = '" + purchase + "'", "flock_id"));

        // the feed-name "+" opens the feed names list
        form = newExpense(screen);
        // The plus next to the feed names starts the feed names list instead of a dialog.
        form.addFeedNameBtn.performClick();
        assertEquals(FeedNamesListActivity.class.getName(),
                shadowOf(form.requireActivity()).getNextStartedActivity().getComponent().getClassName());

        comeBack(controller);
        // Newest first; a feeds row shows the feed name with its quantity in brackets.
        assertRows(screen, ExpensesFragment.class, List.of("Vet visit (#1 Layers) | $300.00", "Transport | $150.00", "Layers mash (50) | $3,200.00"));
    }

    @Test
    public void theButtonAndTheTypeMenuFollowTheTabAndTheTypeItemsFilterTheLists() {
        // One OTHER and one CATEGORY record on each tab give every type filter a known result.
        addIncome("i1", "OTHER", "Manure", 500, "2024-04-02", null, null);
        addIncome("i2", "CATEGORY", "", 800, "2024-04-01", "default", null);
        addExpense("e1", "OTHER", "Transport", 150, "2024-04-02", null);
        addExpense("e2", "CATEGORY", "", 300, "2024-04-01", null);
        TransactionsListActivity screen = openTransactions().get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertEquals("Incomes", screen.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Expenses", screen.tabLayout.getTabAt(1).getText().toString());
        assertNotNull(screen.tabLayout.getTabAt(0).getIcon());
        assertEquals(2131230935, R.drawable.ic_income);
        assertEquals(2131230927, R.drawable.ic_expense);

        // On the incomes tab the button reads Income, only the income-type menu is visible, and
        // the button starts the income form.
        assertEquals("Income", screen.fabNew.getText().toString());
        assertTrue(toolbar.getMenu().findItem(R.id.income_type).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.expense_type).isVisible());
        screen.fabNew.performClick();
        assertEquals(CreateIncomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Each type item reloads the tab with that type only; there is no EGGS income, so that
        // filter empties the list, and All brings both rows back.
        shadowOf(screen).clickMenuItem(R.id.income_type_other);
        assertRows(screen, IncomesFragment.class, List.of("Manure | $500.00"));
        shadowOf(screen).clickMenuItem(R.id.income_type_category);
        assertRows(screen, IncomesFragment.class, List.of("General | $800.00"));
        shadowOf(screen).clickMenuItem(R.id.income_type_eggs);
        assertRows(screen, IncomesFragment.class, List.of());
        shadowOf(screen).clickMenuItem(R.id.income_type_all);
        assertEquals(2, rows(screen, IncomesFragment.class, 2).size());

        // Switching tabs swaps the button label, which type menu is shown, and which form the
        // button starts.
        screen.tabLayout.getTabAt(1).select();
        idle();
        assertEquals("Expense", screen.fabNew.getText().toString());
        assertFalse(toolbar.getMenu().findItem(R.id.income_type).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.expense_type).isVisible());
        screen.fabNew.performClick();
        assertEquals(CreateExpenseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        shadowOf(screen).clickMenuItem(R.id.expense_type_category);
        assertRows(screen, ExpensesFragment.class, List.of("General | $300.00"));
        shadowOf(screen).clickMenuItem(R.id.expense_type_feeds);
        assertRows(screen, ExpensesFragment.class, List.of());
        shadowOf(screen).clickMenuItem(R.id.expense_type_all);
        assertEquals(2, rows(screen, ExpensesFragment.class, 2).size());

        // Returning to the incomes tab restores the Income label.
        screen.tabLayout.getTabAt(0).select();
        idle();
        assertEquals("Income", screen.fabNew.getText().toString());
    }

    @Test
    public void eachTabsButtonNeedsItsOwnPermission() {
        // The user holds the expenses right only.
        logInWithPermissions(WalletApplication.expensesLabel);
        TransactionsListActivity screen = openTransactions().get();
        screen.fabNew.performClick();
        // On the incomes tab the button refuses with the not-allowed text followed by the income
        // label and starts nothing.
        assertEquals(screen.getString(R.string.not_allowed) + WalletApplication.incomeLabel, lastToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.tabLayout.getTabAt(1).select();
        idle();
        screen.fabNew.performClick();
        // On the expenses tab the same user gets through.
        assertEquals(CreateExpenseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incomesAreEditedASyncedOneOnlyWithTheEditPermissionAndDeletedWithTheirSale() {
        addIncome("manure", "OTHER", "Manure", 500, "2024-04-04", null, null);
        addIncome("rent", "OTHER", "Rent", 700, "2024-04-03", null, null);
        // An EGGS income with amount 0 linked to a sale of 95 eggs at 1200, so editing and
        // deleting it must go through the sale.
        addIncome("eggs", "EGGS", "", 0, "2024-04-02", null, addEggReduction("sale", null, "SOLD", "GOOD", 95, 1200, null, "2024-04-02", ""));
        // updateSynced takes a quoted uid list; here only rent becomes synced.
        incomes.updateSynced("'rent'");
        logInWithPermissions(WalletApplication.incomeLabel);
        ActivityController<TransactionsListActivity> controller = openTransactions();
        TransactionsListActivity screen = controller.get();
        // Rows come newest first, so index 0 is manure, 1 is rent and 2 is eggs; the row picks
        // below rely on that.
        assertEquals(3, rows(screen, IncomesFragment.class, 3).size());
        // Deleting the synced row is refused and the row stays in the table.
        pickRowMenuItem(tabList(screen, IncomesFragment.class, 3), 1, R.id.context_menu_delete);
        assertEquals("Synced records cannot be deleted", lastToast());
        assertNotNull(stored(incomes, "uid = 'rent'", "uid"));

        // an unsynced income: the form comes filled, its kind locked
        pickRowMenuItem(tabList(screen, IncomesFragment.class, 3), 0, R.id.context_menu_edit_income);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // The edit intent carries the income's uid, from which the form is filled.
        assertEquals("manure", edit.getStringExtra("incomeUid"));
        CreateIncomeFragment form = openForm(edit, CreateIncomeActivity.class);
        assertEquals("Manure", form.name.getText().toString());
        // The kind of an existing income is locked.
        assertFalse(form.incomeType.isEnabled());
        form.amount.setText("550");
        save(form);
        assertEquals("Updated", lastToast());
        assertEquals("550", stored(incomes, "uid = 'manure'", "amount"));

        // a synced one needs the edit-records permission
        pickRowMenuItem(tabList(screen, IncomesFragment.class, 3), 1, R.id.context_menu_edit_income);
        edit = shadowOf(screen).getNextStartedActivity();
        form = openForm(edit, CreateIncomeActivity.class);
        form.amount.setText("750");
        save(form);
        // Without the edit-records right, updating a synced income is refused: the form stays open
        // and the stored amount is still 700.
        assertEquals(form.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel, lastToast());
        assertFalse(form.requireActivity().isFinishing());
        assertEquals("700", stored(incomes, "uid = 'rent'", "amount"));
        // The right is checked at save time, so granting it and saving the same form again stores
        // 750.
        logInWithPermissions(WalletApplication.incomeLabel + "," + WalletApplication.editRecordsLabel);
        save(form);
        assertEquals("Updated", lastToast());
        assertEquals("750", stored(incomes, "uid = 'rent'", "amount"));

        // an eggs income is edited as its eggs sale
        pickRowMenuItem(tabList(screen, IncomesFragment.class, 3), 2, R.id.context_menu_edit_income);
        // An EGGS income opens the egg sale's screen with the sale's uid, not the income form.
        edit = nextStarted();
        assertEquals(CreateReducedEggsActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("sale", edit.getStringExtra("reducedEggsUid"));

        // an unsynced eggs income is deleted with its sale
        comeBack(controller);
        pickRowMenuItem(tabList(screen, IncomesFragment.class, 3), 2, R.id.context_menu_delete);
        // Deleting asks for confirmation; confirming removes the income together with its linked
        // sale.
        confirm();
        assertEquals("Deleted", lastToast());
        assertNull(stored(incomes, "uid = 'eggs'", "uid"));
        assertNull(stored(eggSales, "uid = 'sale'", "uid"));
        // The remaining rows show the amounts edited above.
        assertRows(screen, IncomesFragment.class, List.of("Manure | $550.00", "Rent | $750.00"));
    }

    @Test
    public void expensesAreEditedASyncedOneOnlyWithTheEditPermissionAndDeletedWithTheirPurchase() {
        FeedName mash = addFeedName("mash", "Layers mash");
        addExpense("transport", "OTHER", "Transport", 150, "2024-04-06", null);
        addExpense("feeds", "FEEDS", "", 0, "2024-04-05", addFeed("purchase", mash, null, 20, 900, "2024-04-05", ""));
        // transport is marked synced; the feeds expense stays unsynced.
        expenses.updateSynced("'transport'");
        logInWithPermissions(WalletApplication.expensesLabel);
        ActivityController<TransactionsListActivity> controller = openTransactions();
        TransactionsListActivity screen = controller.get();
        // The expenses tab is selected before its list is read.
        screen.tabLayout.getTabAt(1).select();
        idle();
        assertEquals(2, rows(screen, ExpensesFragment.class, 2).size());

        // The expense rows use the same edit item id as the income rows.
        pickRowMenuItem(tabList(screen, ExpensesFragment.class, 2), 0, R.id.context_menu_edit_income);
        CreateExpenseFragment form = openForm(shadowOf(screen).getNextStartedActivity(), CreateExpenseActivity.class);
        assertEquals("Transport", form.name.getText().toString());
        form.amount.setText("180");
        save(form);
        assertEquals(form.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel, lastToast());
        assertEquals("150", stored(expenses, "uid = 'transport'", "amount"));
        // This retry holds only the edit-records right, and the update of the synced expense goes
        // through.
        logInWithPermissions(WalletApplication.editRecordsLabel);
        save(form);
        assertEquals("Updated", lastToast());
        assertEquals("180", stored(expenses, "uid = 'transport'", "amount"));

        // a feeds expense is edited as its feed purchase
        pickRowMenuItem(tabList(screen, ExpensesFragment.class, 2), 1, R.id.context_menu_edit_income);
        // A FEEDS expense opens the feed purchase's screen with the purchase uid.
        Intent edit = nextStarted();
        assertEquals(CreateFeedActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("purchase", edit.getStringExtra("feedUid"));

        comeBack(controller);
        pickRowMenuItem(tabList(screen, ExpensesFragment.class, 2), 1, R.id.context_menu_delete);
        // Confirming removes both the expense and its feed purchase, leaving only transport at its
        // edited 180.
        confirm();
        assertEquals("Deleted", lastToast());
        assertNull(stored(expenses, "uid = 'feeds'", "uid"));
        assertNull(stored(feeds, "uid = 'purchase'", "uid"));
        assertRows(screen, ExpensesFragment.class, List.of("Transport | $180.00"));
    }

    @Test
    public void anIncompleteFormIsRefusedAndSavesNothing() {
        TransactionsListActivity screen = openTransactions().get();
        CreateIncomeFragment income = newIncome(screen);
        select(income.specificToFlock, "NO");
        select(income.incomeType, "EGGS");
        select(income.eggTypeSpinner, "GOOD");
        income.trays.setText("3");
        income.amount.setText("1200");
        income.date.setText("2024-04-02");
        // The loose-egg count was left empty, so saving is refused.
        save(income);
        assertEquals("Fill in the required fields", lastToast());
        // The missing field is marked Required, the form stays open, and neither incomes nor egg
        // sales gain a row.
        assertEquals("Required", income.notInTrayLayout.getError().toString());
        assertFalse(income.requireActivity().isFinishing());
        assertEquals(0, count(incomes));
        assertEquals(0, count(eggSales));

        CreateExpenseFragment expense = newExpense(screen);
        select(expense.specificToFlock, "NO");
        select(expense.expenseType, "FEEDS");
        expense.amount.setText("3200");
        expense.date.setText("2024-04-01");
        // No feed name exists in this test and no quantity was typed, so the FEEDS expense is
        // refused and neither expenses nor feeds gain a row.
        save(expense);
        assertEquals("Fill in the required fields", lastToast());
        assertEquals(0, count(expenses));
        assertEquals(0, count(feeds));
    }
}
