/*
 * Robolectric tests that drive the Feeds screen as a user would and check the results both on
 * screen and in the database. Each test seeds feed names, flocks or reductions through the shared
 * helpers. It then opens the screen from the Inventory hub and fills a purchase or reduction form.
 * After saving, it reads columns back through the feed, reduced-feed and expense adapter
 * singletons. A form is usually opened from the screen's plus button and saved. Calling comeBack
 * on the list's controller afterwards makes the tab's loader deliver the new rows before rows or
 * tabList wait for the expected count.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

import static com.zallevex.poultry_farmers_app.Helpers.addFeedName;
import static com.zallevex.poultry_farmers_app.Helpers.addFeedUse;
import static com.zallevex.poultry_farmers_app.Helpers.addFlock;
import static com.zallevex.poultry_farmers_app.Helpers.comeBack;
import static com.zallevex.poultry_farmers_app.Helpers.confirm;
import static com.zallevex.poultry_farmers_app.Helpers.count;
import static com.zallevex.poultry_farmers_app.Helpers.idle;
import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.logInWithPermissions;
import static com.zallevex.poultry_farmers_app.Helpers.nextStarted;
import static com.zallevex.poultry_farmers_app.Helpers.openForm;
import static com.zallevex.poultry_farmers_app.Helpers.openFrom;
import static com.zallevex.poultry_farmers_app.Helpers.openNewForm;
import static com.zallevex.poultry_farmers_app.Helpers.pickRowMenuItem;
import static com.zallevex.poultry_farmers_app.Helpers.save;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.Helpers.start;
import static com.zallevex.poultry_farmers_app.Helpers.stored;
import static com.zallevex.poultry_farmers_app.Helpers.tabList;
import static com.zallevex.poultry_farmers_app.Helpers.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.ui.actions.feed_names.FeedNamesListActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.InventoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import model.FeedName;

/**
 * The Feeds screen (purchases and reductions tabs), opened from the Inventory hub, its two forms
 * and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsScreenTest {

    /**
     * Adapter singletons queried directly with stored and count to check what each form wrote,
     * independently of what the list shows.
     */
    private final FeedAdapter feeds = FeedAdapter.getInstance();
    private final ReducedFeedsAdapter reductions = ReducedFeedsAdapter.getInstance();
    /**
     * Purchases are checked here because saving a purchase also writes an expense row linked to it
     * through feed_id.
     */
    private final ExpenseAdapter expenses = ExpenseAdapter.getInstance();

    /** Opens the Inventory hub and clicks its Feeds card. */
    private static ActivityController<TabularFeedsListActivity> openFeeds() {
        return openFrom(InventoryActivity.class, R.id.cardFeeds, TabularFeedsListActivity.class);
    }

    /**
     * Sends real key down and up events, unlike setText, so the field's own key handling decides
     * which characters are kept.
     */
    private static void type(EditText field, int... keyCodes) {
        // Focus is requested first so the dispatched events go to this field.
        field.requestFocus();
        for (int code : keyCodes) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    /** "name | remark | quantity" of each visible card of a tab, once its loader has delivered the expected number of rows. */
    private static List<String> rows(TabularFeedsListActivity activity, Class<? extends Fragment> page, int expectedRows) {
        // Joining primary text, remark and quantity with " | " gives strings such as "Layers mash
        // | Consumed | - 5", compared whole or by prefix.
        return texts(tabList(activity, page, expectedRows), " | ", R.id.primary_text, R.id.remark, R.id.quantity);
    }

    @Test
    public void aPurchaseIsRecordedWithAFeedsExpenseForAFlockOrNotAndListed() {
        addFeedName("mash", "Layers mash");
        addFlock("layers", "#1 Layers");
        ActivityController<TabularFeedsListActivity> controller = openFeeds();
        TabularFeedsListActivity screen = controller.get();
        // The purchases tab starts empty, with zero rows expected from the loader.
        assertEquals(0, rows(screen, FeedsFragment.class, 0).size());

        CreateFeedFragment form = openNewForm(screen, CreateFeedActivity.class);
        select(form.feedNameSpinner, "Layers mash");
        form.quantity.setText("50");
        form.price.setText("3200");
        form.date.setText("2024-03-01");
        select(form.typeSpinner, "NO");
        // the hidden flock list stands on its first flock: it is not taken
        assertEquals(View.GONE, form.flockSpinner.getVisibility());
        assertEquals("#1 Layers", form.flockSpinner.getSelectedItem());
        // The hidden flock is ignored on save: the checks below expect an empty flock_id and
        // specific_to_flock "NO".
        save(form);
        assertEquals("Created", lastToast());
        // A successful save closes the form's activity.
        assertTrue(form.requireActivity().isFinishing());
        // The purchase is found by its unique price, and its uid then keys every other lookup,
        // including the expense's feed_id.
        String first = stored(feeds, "price = 3200", "uid");
        assertEquals("NO", stored(feeds, "uid = '" + first + "'", "type"));
        assertEquals("", stored(feeds, "uid = '" + first + "'", "flock_id"));
        // The linked expense is typed FEEDS and copies the purchase's date.
        assertEquals("FEEDS", stored(expenses, "feed_id = '" + first + "'", "type"));
        assertEquals("NO", stored(expenses, "feed_id = '" + first + "'", "specific_to_flock"));
        assertEquals("2024-03-01", stored(expenses, "feed_id = '" + first + "'", "date"));

        form = openNewForm(screen, CreateFeedActivity.class);
        select(form.feedNameSpinner, "Layers mash");
        // Fractional quantity and price check that decimals are stored as typed: "2.5" is read
        // back unchanged.
        form.quantity.setText("2.5");
        form.price.setText("180.5");
        form.date.setText("2024-03-02");
        select(form.typeSpinner, "YES");
        // Choosing YES reveals the flock list, so a flock must now be picked.
        assertEquals(View.VISIBLE, form.flockSpinner.getVisibility());
        select(form.flockSpinner, "#1 Layers");
        save(form);
        assertEquals("Created", lastToast());
        String second = stored(feeds, "price = 180.5", "uid");
        assertEquals("YES", stored(feeds, "uid = '" + second + "'", "type"));
        // The flock's id, not its display name, is stored.
        assertEquals("layers", stored(feeds, "uid = '" + second + "'", "flock_id"));
        assertEquals("2.5", stored(feeds, "uid = '" + second + "'", "quantity"));
        assertEquals("YES", stored(expenses, "feed_id = '" + second + "'", "specific_to_flock"));
        assertEquals("layers", stored(expenses, "feed_id = '" + second + "'", "flock_id"));
        // One expense per purchase, flock-specific or not.
        assertEquals(2, count(expenses));

        // Resuming the list reloads it so both new purchases appear.
        comeBack(controller);
        List<String> listed = rows(screen, FeedsFragment.class, 2);
        assertEquals(2, listed.size());
        // The later-dated, flock-specific purchase comes first, and its name carries the flock in
        // parentheses. The other shows the bare feed name.
        assertTrue(listed.get(0), listed.get(0).startsWith("Layers mash (#1 Layers) | "));
        assertTrue(listed.get(1), listed.get(1).startsWith("Layers mash | "));
    }

    @Test
    public void aReductionIsRecordedWithItsReasonAndFedByOnlyWhenConsumed() {
        addFeedName("mash", "Layers mash");
        addFlock("layers", "#1 Layers");
        TabularFeedsListActivity screen = openFeeds().get();
        // The second tab holds reductions; idle lets the tab change finish before the button label
        // is read.
        screen.tabLayout.getTabAt(1).select();
        idle();
        // On the reductions tab the plus button reads "Reduce" and opens the reduction form
        // instead of the purchase form.
        assertEquals("Reduce", screen.fabNew.getText().toString());

        CreateReducedFeedsFragment form = openNewForm(screen, CreateReducedFeedsActivity.class);
        select(form.feedNameSpinner, "Layers mash");
        select(form.remarkSpinner, "CONSUMED");
        // The fed-by box is shown only for the CONSUMED reason.
        assertEquals(View.VISIBLE, form.fedByLayout.getVisibility());
        form.fedBy.setText("Wanjiku");
        form.quantity.setText("12.5");
        form.date.setText("2024-03-03");
        select(form.specificToFlock, "YES");
        select(form.flockSpinner, "#1 Layers");
        save(form);
        // Reductions confirm with "Saved", not the "Created" shown for purchases.
        assertEquals("Saved", lastToast());
        assertTrue(form.requireActivity().isFinishing());
        // Each reduction is located by its reason, which is unique per row in this test.
        assertEquals("12.5", stored(reductions, "remark = 'CONSUMED'", "quantity"));
        assertEquals("Wanjiku", stored(reductions, "remark = 'CONSUMED'", "fed_by"));
        assertEquals("layers", stored(reductions, "remark = 'CONSUMED'", "flock_id"));
        assertEquals("YES", stored(reductions, "remark = 'CONSUMED'", "specific_to_flock"));

        // Each non-consumed reason hides fed-by and, with NO for flock, stores an empty flock_id.
        for (String reason : new String[]{"EXPIRED", "LOST", "OTHER"}) {
            form = openNewForm(screen, CreateReducedFeedsActivity.class);
            select(form.feedNameSpinner, "Layers mash");
            select(form.remarkSpinner, reason);
            assertEquals(View.GONE, form.fedByLayout.getVisibility());
            form.quantity.setText("3");
            form.date.setText("2024-03-04");
            select(form.specificToFlock, "NO");
            assertEquals(View.GONE, form.flockSpinner.getVisibility());
            save(form);
            assertEquals("3", stored(reductions, "remark = '" + reason + "'", "quantity"));
            assertEquals("NO", stored(reductions, "remark = '" + reason + "'", "specific_to_flock"));
            assertEquals("", stored(reductions, "remark = '" + reason + "'", "flock_id"));
        }
        // One consumed reduction plus three from the loop gives four rows.
        assertEquals(4, count(reductions));
        // the form's fed-by box offers the names given before
        form = openNewForm(screen, CreateReducedFeedsActivity.class);
        assertEquals("Wanjiku", form.fedBy.getAdapter().getItem(0));
    }

    @Test
    public void theMenuItemAndThePlusButtonOpenTheFeedNamesList() {
        TabularFeedsListActivity screen = openFeeds().get();
        // The toolbar item launches the feed names list.
        shadowOf(screen).clickMenuItem(R.id.feed_names_list);
        assertEquals(FeedNamesListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The plus button's intent is captured, then started by hand so the form inside it can be
        // reached.
        screen.fabNew.performClick();
        Intent newPurchase = shadowOf(screen).getNextStartedActivity();
        ActivityController<CreateFeedActivity> host = start(CreateFeedActivity.class, newPurchase);
        // The form fragment sits in the host activity's fragment_container.
        CreateFeedFragment form = (CreateFeedFragment) host.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The form's add button also leads to the feed names list.
        form.addFeedNameBtn.performClick();
        assertEquals(FeedNamesListActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        // a feed name added there is offered on return
        addFeedName("chick", "Chick mash");
        // Resuming the form is expected to refresh the spinner so the name added meanwhile can be
        // selected.
        comeBack(host);
        select(form.feedNameSpinner, "Chick mash");

        // From here the user holds only the feeds permission.
        logInWithPermissions(WalletApplication.feedsLabel);
        // Reopening the same intent gives a form under the new permissions.
        form = openForm(newPurchase, CreateFeedActivity.class);
        form.addFeedNameBtn.performClick();
        // The refusal toast names the farm setup permission, and nothing is started.
        assertEquals(form.getString(R.string.not_allowed) + WalletApplication.farmSetupLabel, lastToast());
        assertNull(shadowOf(form.requireActivity()).getNextStartedActivity());
    }

    @Test
    public void reductionsAreFilteredByReasonFromTheMenuShownOnTheReductionsTab() {
        FeedName mash = addFeedName("mash", "Layers mash");
        // Three reductions with distinct reasons and dates, not tied to any flock.
        addFeedUse("r1", mash, null, "CONSUMED", 5, "2024-03-03", "", "");
        addFeedUse("r2", mash, null, "EXPIRED", 5, "2024-03-02", "", "");
        addFeedUse("r3", mash, null, "LOST", 5, "2024-03-01", "", "");
        TabularFeedsListActivity screen = openFeeds().get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The reason filter is hidden while the purchases tab is shown.
        assertFalse(toolbar.getMenu().findItem(R.id.reason).isVisible());

        screen.tabLayout.getTabAt(1).select();
        idle();
        assertTrue(toolbar.getMenu().findItem(R.id.reason).isVisible());
        // Rows run newest first, and EXPIRED is shown as "Spoilt".
        assertEquals(List.of("Layers mash | Consumed | - 5", "Layers mash | Spoilt | - 5", "Layers mash | Lost | - 5"),
                rows(screen, ReducedFeedsFragment.class, 3));

        // Picking a reason reloads the tab with only that reason: EXPIRED keeps one row, OTHER
        // matches none, and "all" restores three.
        shadowOf(screen).clickMenuItem(R.id.reason_expired);
        assertEquals(List.of("Layers mash | Spoilt | - 5"), rows(screen, ReducedFeedsFragment.class, 1));
        shadowOf(screen).clickMenuItem(R.id.reason_other);
        assertEquals(0, rows(screen, ReducedFeedsFragment.class, 0).size());
        shadowOf(screen).clickMenuItem(R.id.reason_all);
        assertEquals(3, rows(screen, ReducedFeedsFragment.class, 3).size());
    }

    @Test
    public void purchasesAndReductionsAreEditedAndOnlyUnsyncedOnesDeletedAPurchaseWithItsExpense() {
        FeedName mash = addFeedName("mash", "Layers mash");
        ActivityController<TabularFeedsListActivity> controller = openFeeds();
        TabularFeedsListActivity screen = controller.get();
        // The cheaper purchase gets the later date, so it is listed first and is row 0 below.
        for (String price : new String[]{"100", "200"}) {
            CreateFeedFragment form = openNewForm(screen, CreateFeedActivity.class);
            select(form.feedNameSpinner, "Layers mash");
            form.quantity.setText("10");
            form.price.setText(price);
            form.date.setText(price.equals("100") ? "2024-03-02" : "2024-03-01");
            select(form.typeSpinner, "NO");
            save(form);
        }
        String cheap = stored(feeds, "price = 100", "uid");
        String dear = stored(feeds, "price = 200", "uid");
        // The argument is a quoted uid, as the adapter takes it, and marks the dearer purchase as
        // synced.
        feeds.updateSynced("'" + dear + "'");
        comeBack(controller);
        assertEquals(2, rows(screen, FeedsFragment.class, 2).size());

        // edit the first row: the form comes filled, the type locked; a new date goes to the expense too
        pickRowMenuItem(tabList(screen, FeedsFragment.class, 2), 0, R.id.context_menu_edit_income);
        CreateFeedFragment form = openForm(nextStarted(), CreateFeedActivity.class);
        // Stored numbers come back formatted as doubles, "100.0" and "10.0".
        assertEquals("100.0", form.price.getText().toString());
        assertEquals("10.0", form.quantity.getText().toString());
        // A purchase's type cannot change while editing.
        assertFalse(form.typeSpinner.isEnabled());
        form.price.setText("150");
        form.date.setText("2024-03-05");
        save(form);
        assertEquals("Updated", lastToast());
        assertEquals("150", stored(feeds, "uid = '" + cheap + "'", "price"));
        // The changed date is written to the linked expense as well as the purchase.
        assertEquals("2024-03-05", stored(expenses, "feed_id = '" + cheap + "'", "date"));

        // Row 1 is the synced purchase, so deleting it is refused with a toast and no
        // confirmation.
        pickRowMenuItem(tabList(screen, FeedsFragment.class, 2), 1, R.id.context_menu_delete);
        assertEquals("Synced records cannot be deleted", lastToast());
        // Row 0 is unsynced; deleting it asks for confirmation first.
        pickRowMenuItem(tabList(screen, FeedsFragment.class, 2), 0, R.id.context_menu_delete);
        confirm();
        assertEquals("Deleted", lastToast());
        // The deleted purchase and its expense are both gone, while the synced purchase's expense
        // remains.
        assertNull(stored(feeds, "uid = '" + cheap + "'", "uid"));
        assertNull(stored(expenses, "feed_id = '" + cheap + "'", "uid"));
        assertNotNull(stored(expenses, "feed_id = '" + dear + "'", "uid"));
        assertEquals(1, rows(screen, FeedsFragment.class, 1).size());

        // reductions: a consumed one opens the form in feeding mode
        addFeedUse("r1", mash, null, "CONSUMED", 5, "2024-03-03", "", "");
        addFeedUse("r2", mash, null, "LOST", 5, "2024-03-02", "", "");
        comeBack(controller);
        screen.tabLayout.getTabAt(1).select();
        idle();
        pickRowMenuItem(tabList(screen, ReducedFeedsFragment.class, 2), 0, R.id.context_menu_edit_income);
        Intent edit = nextStarted();
        // Editing a CONSUMED reduction passes isFeeding true to the form.
        assertTrue(edit.getBooleanExtra("isFeeding", false));
        CreateReducedFeedsFragment reduction = openForm(edit, CreateReducedFeedsActivity.class);
        // The reason is locked while editing.
        assertFalse(reduction.remarkSpinner.isEnabled());
        // The quantity of 5 is shown as "5.0".
        assertEquals("5.0", reduction.quantity.getText().toString());
        reduction.quantity.setText("7");
        save(reduction);
        assertEquals("Updated", lastToast());
        assertEquals("7", stored(reductions, "uid = 'r1'", "quantity"));
        // Resuming reloads the tab so the edit shows and the rows are current for the delete
        // below.
        comeBack(controller);

        // Row 1 is the LOST reduction, which is unsynced and so can be deleted.
        pickRowMenuItem(tabList(screen, ReducedFeedsFragment.class, 2), 1, R.id.context_menu_delete);
        confirm();
        assertNull(stored(reductions, "uid = 'r2'", "uid"));
        // Only the consumed reduction is left, now showing the edited quantity of 7.
        assertEquals(List.of("Layers mash | Consumed | - 7"), rows(screen, ReducedFeedsFragment.class, 1));
    }

    @Test
    public void incompleteFormsAreRefusedAndLettersCannotBeTypedAsNumbers() {
        addFeedName("mash", "Layers mash");
        TabularFeedsListActivity screen = openFeeds().get();
        CreateFeedFragment purchase = openNewForm(screen, CreateFeedActivity.class);
        select(purchase.feedNameSpinner, "Layers mash");
        select(purchase.typeSpinner, "NO");
        purchase.date.setText("2024-03-01");
        // Typing the keys for "a1-2.5" leaves "12.5": the letter and the minus sign are dropped
        // and the digits and point are kept.
        type(purchase.quantity, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_MINUS,
                KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5);
        assertEquals("12.5", purchase.quantity.getText().toString());
        // The price is still empty, so the save is refused.
        save(purchase);
        assertEquals("Fill in the required fields", lastToast());
        // The empty price field shows "Required" on its layout.
        assertEquals("Required", purchase.priceLayout.getError().toString());
        assertFalse(purchase.requireActivity().isFinishing());
        // A refused purchase writes neither a feed row nor an expense.
        assertEquals(0, count(feeds));
        assertEquals(0, count(expenses));

        // the flock is required once the purchase is for a flock
        purchase.price.setText("300");
        select(purchase.typeSpinner, "YES");
        // The placeholder entry counts as no flock, which is refused for a flock-specific
        // purchase.
        select(purchase.flockSpinner, "(No specific flock)");
        save(purchase);
        assertEquals("Fill in the required fields", lastToast());
        assertEquals(0, count(feeds));

        screen.tabLayout.getTabAt(1).select();
        idle();
        // This reduction has no reason picked, so it is refused even with feed name, quantity,
        // date and flock choice filled in.
        CreateReducedFeedsFragment reduction = openNewForm(screen, CreateReducedFeedsActivity.class);
        select(reduction.feedNameSpinner, "Layers mash");
        reduction.quantity.setText("4");
        reduction.date.setText("2024-03-01");
        select(reduction.specificToFlock, "NO");
        save(reduction);
        assertEquals("Fill in the required fields", lastToast());
        assertFalse(reduction.requireActivity().isFinishing());
        // Nothing is stored for the refused reduction.
        assertEquals(0, count(reductions));
    }
}
