/*
 * Exercises the feeding list opened from the home screen's Feeding card: its period menu and
 * custom range, search by who fed, the add and edit form, the delete rules, PDF export and the
 * export permission. Feed uses are written directly through the shared helpers. The list is read
 * back as each card's quantity text, so every test gives its rows distinct quantities to tell them
 * apart. Lists load in the background, so reads go through helpers that wait for the expected row
 * count or, in shownOnceLoaded, for the expected values.
 */
package com.zallevex.poultry_farmers_app.ui.feeding;

import static com.zallevex.poultry_farmers_app.Helpers.addFeedName;
import static com.zallevex.poultry_farmers_app.Helpers.addFeedUse;
import static com.zallevex.poultry_farmers_app.Helpers.addFlock;
import static com.zallevex.poultry_farmers_app.Helpers.await;
import static com.zallevex.poultry_farmers_app.Helpers.column;
import static com.zallevex.poultry_farmers_app.Helpers.comeBack;
import static com.zallevex.poultry_farmers_app.Helpers.confirm;
import static com.zallevex.poultry_farmers_app.Helpers.downloads;
import static com.zallevex.poultry_farmers_app.Helpers.idle;
import static com.zallevex.poultry_farmers_app.Helpers.lastToast;
import static com.zallevex.poultry_farmers_app.Helpers.list;
import static com.zallevex.poultry_farmers_app.Helpers.logInWithPermissions;
import static com.zallevex.poultry_farmers_app.Helpers.pdfPages;
import static com.zallevex.poultry_farmers_app.Helpers.pickRowMenuItem;
import static com.zallevex.poultry_farmers_app.Helpers.save;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.Helpers.openFrom;
import static com.zallevex.poultry_farmers_app.Helpers.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.zallevex.poultry_farmers_app.Helpers;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.ui.inventory.feeds.CreateReducedFeedsActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.feeds.CreateReducedFeedsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

import model.FeedName;
import model.FlockRecord;

/**
 * The Feeding list as the Feeding card opens it (Home is not in the build yet, so the screen is
 * started with the card's intent), its period menu, search, form and PDF export.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedingListActivityTest {

    /**
     * This shared adapter is used to mark rows synced and to read stored values back.
     */
    private final ReducedFeedsAdapter reductions = ReducedFeedsAdapter.getInstance();
    /**
     * Set by addFeedNameAndFlock, which each test calls before any addReduction, because
     * addReduction uses both fields.
     */
    private FeedName mash;
    private FlockRecord layers;

    private void addFeedNameAndFlock() {
        mash = addFeedName("mash", "Layers mash");
        layers = addFlock("layers", "Layers A");
    }

    /** A reduction of the given quantity for flock Layers A. */
    private void addReduction(String uid, String remark, LocalDate date, float quantity, String fedBy) {
        addFeedUse(uid, mash, layers, remark, quantity, date.toString(), fedBy, "");
    }

    /** Opens the screen from the home screen's Feeding card. */
    private static ActivityController<FeedingListActivity> openFeeding() {
        // The controller is returned rather than the screen alone, so comeBack can take the screen
        // through its lifecycle again and refresh the list.
        return openFrom(HomeActivity.class, R.id.cardFeeding, FeedingListActivity.class);
    }

    /** The quantity shown on each card, top to bottom. */
    private static List<String> quantities(FeedingListActivity screen, int expectedRows) {
        return texts(list(screen.mRecyclerView, expectedRows), "", R.id.quantity);
    }

    /** The shown quantities once they are the expected ones, or after five seconds. */
    private static TreeSet<String> shownOnceLoaded(FeedingListActivity screen, TreeSet<String> expected) {
        // Polls for up to 5000 ms until the shown values, taken as a set, equal the expected ones,
        // then reads them again. The caller's assertEquals, not this wait, reports a mismatch.
        // Comparing sets ignores order.
        await(() -> new TreeSet<>(quantities(screen, expected.size())).equals(expected), 5000);
        return new TreeSet<>(quantities(screen, expected.size()));
    }

    private static CreateReducedFeedsFragment openForm(Intent intent) {
        // The form is reached from the list only with isFeeding set; the assertion fails
        // otherwise.
        assertTrue(intent.getBooleanExtra("isFeeding", false));
        return Helpers.openForm(intent, CreateReducedFeedsActivity.class);
    }

    private static TextView text(CreateReducedFeedsFragment form, int id) {
        return form.requireView().findViewById(id);
    }

    private static Spinner spinner(CreateReducedFeedsFragment form, int id) {
        return form.requireView().findViewById(id);
    }

    private String stored(String uid, String column) {
        // Once the row is gone this reads null, which the delete check at the end of the form test
        // relies on.
        return column(reductions.getReducedFeed(uid), column);
    }

    @Test
    public void eachOfTheTwelvePeriodsListsItsFeedingsAndTheRangePickerItsCustomRange() {
        addFeedNameAndFlock();
        LocalDate today = LocalDate.now();
        // These are ages in days, spread so that each period catches a different set. Row i gets
        // quantity i + 1, so "4" is the row from 40 days ago.
        int[] daysAgo = {0, 3, 10, 40, 100, 200, 400, 800, 1500, 3000};
        for (int i = 0; i < daysAgo.length; i++) {
            addReduction("f" + i, "CONSUMED", today.minusDays(daysAgo[i]), i + 1, "");
        }
        // An EXPIRED use of 99 dated today is never expected in any period, so the list shows only
        // CONSUMED uses.
        addReduction("spoilt", "EXPIRED", today, 99, "");

        // each menu period, with the days it covers worked out here on its own
        LocalDate month = today.withDayOfMonth(1), year = today.withDayOfYear(1);
        // Each period's rule is worked out here on its own terms. Last month, for example, runs
        // from the first of the previous month up to the day before this month's first. The
        // month-based periods count back from this month's first day, not from today.
        Map<Integer, Predicate<LocalDate>> periods = new LinkedHashMap<>();
        periods.put(R.id.group_by_all, d -> true);
        // The window is today plus the six days before it, so 3 days ago is in and 10 days ago is
        // out.
        periods.put(R.id.group_by_7_days, d -> !d.isBefore(today.minusDays(6)));
        periods.put(R.id.group_by_month, d -> !d.isBefore(month));
        periods.put(R.id.group_by_last_month, d -> d.isBefore(month) && !d.isBefore(month.minusMonths(1)));
        periods.put(R.id.group_by_3_months, d -> !d.isBefore(month.minusMonths(3)));
        periods.put(R.id.group_by_6_months, d -> !d.isBefore(month.minusMonths(6)));
        periods.put(R.id.group_by_12_months, d -> !d.isBefore(month.minusMonths(12)));
        periods.put(R.id.group_by_current_year, d -> !d.isBefore(year));
        periods.put(R.id.group_by_last_year, d -> d.isBefore(year) && !d.isBefore(year.minusYears(1)));
        periods.put(R.id.group_by_last_3_years, d -> !d.isBefore(year.minusYears(3)));
        periods.put(R.id.group_by_last_6_years, d -> !d.isBefore(year.minusYears(6)));

        FeedingListActivity screen = openFeeding().get();
        // There are twelve items: the eleven periods in the map plus the custom range.
        assertEquals(12, ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.period).getSubMenu().size());
        for (Map.Entry<Integer, Predicate<LocalDate>> period : periods.entrySet()) {
            TreeSet<String> expected = new TreeSet<>();
            for (int i = 0; i < daysAgo.length; i++) {
                if (period.getValue().test(today.minusDays(daysAgo[i]))) expected.add(String.valueOf(i + 1));
            }
            shadowOf(screen).clickMenuItem(period.getKey());
            // The menu id's entry name is the failure message, so a failure names the period that
            // went wrong. An empty expected set means no row may be shown.
            assertEquals(screen.getResources().getResourceEntryName(period.getKey()),
                    expected, shownOnceLoaded(screen, expected));
        }

        // custom: the first and the last picked day are both in the range
        shadowOf(screen).clickMenuItem(R.id.group_by_custom);
        // Lets the dialog fragment be added before it is looked up by its tag.
        idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("range_dialog");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) picker.getDialog();
        LocalDate first = today.minusDays(40), last = today.minusDays(10);
        ((DatePicker) dialog.findViewById(R.id.start_date_picker)).updateDate(first.getYear(), first.getMonthValue() - 1, first.getDayOfMonth());
        ((DatePicker) dialog.findViewById(R.id.end_date_picker)).updateDate(last.getYear(), last.getMonthValue() - 1, last.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The rows from 40 and 10 days ago have quantities 4 and 3, so both ends of the range are
        // inclusive. The newer row is listed first.
        assertEquals(List.of("3", "4"), quantities(screen, 2));
        assertEquals(first.toString(), screen.startDate);
        assertEquals(last.toString(), screen.endDate);
    }

    @Test
    public void searchFiltersByFedByAndClearingItReturnsToThePeriod() {
        addFeedNameAndFlock();
        addReduction("a", "CONSUMED", LocalDate.now(), 1, "Wanjiku");
        addReduction("b", "CONSUMED", LocalDate.now().minusDays(1), 2, "Otieno");
        FeedingListActivity screen = openFeeding().get();
        assertEquals(List.of("1", "2"), quantities(screen, 2));

        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        // The lower-case fragment matches a part of the stored capitalised name, so the match
        // ignores case.
        search.setQuery("wanj", false);
        idle();
        assertEquals(List.of("1"), quantities(screen, 1));
        search.setQuery("", false);
        idle();
        assertEquals(List.of("1", "2"), quantities(screen, 2));

        // a feeding for no flock is found too
        addFeedUse("c", mash, null, "CONSUMED", 3, LocalDate.now().minusDays(2).toString(), "Wanjiku", "");
        // Setting the query again reloads the list, which now includes the row added after the
        // screen opened. The wait is needed because the load runs in the background.
        search.setQuery("wanj", false);
        TreeSet<String> found = new TreeSet<>(List.of("1", "3"));
        assertEquals(found, shownOnceLoaded(screen, found));
    }

    @Test
    public void aNewFeedingIsRecordedAsConsumedThenEditedAndOnlyAnUnsyncedOneDeleted() {
        addFeedNameAndFlock();
        ActivityController<FeedingListActivity> controller = openFeeding();
        FeedingListActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.mEmptyTextView.getVisibility());

        screen.floatingActionButton.performClick();
        CreateReducedFeedsFragment form = openForm(shadowOf(screen).getNextStartedActivity());
        // For a new feeding the remark is fixed to CONSUMED and cannot be changed.
        assertFalse(spinner(form, R.id.remarkSpinner).isEnabled());
        assertEquals("CONSUMED", spinner(form, R.id.remarkSpinner).getSelectedItem().toString());
        select(spinner(form, R.id.feedNameSpinner), "Layers mash");
        text(form, R.id.fedBy).setText("Wanjiku");
        text(form, R.id.quantity).setText("12.5");
        text(form, R.id.date).setText(LocalDate.now().toString());
        select(spinner(form, R.id.specificToFlock), "YES");
        select(spinner(form, R.id.flockSpinner), "Layers A");
        save(form);
        assertEquals("Saved", lastToast());
        String uid;
        // Exactly one row is stored, and its generated uid is read back for the checks below.
        try (Cursor all = reductions.fetchAllRecords(null, null, null)) {
            assertEquals(1, all.getCount());
            all.moveToFirst();
            uid = all.getString(all.getColumnIndexOrThrow("uid"));
        }
        assertEquals("CONSUMED", stored(uid, "remark"));

        comeBack(controller);
        View card = list(screen.mRecyclerView, 1).getChildAt(0);
        assertEquals("Layers mash", ((TextView) card.findViewById(R.id.type)).getText().toString());
        assertEquals("Layers A", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("Wanjiku", ((TextView) card.findViewById(R.id.fedBy)).getText().toString());
        assertEquals("12.5", ((TextView) card.findViewById(R.id.quantity)).getText().toString());

        pickRowMenuItem(list(screen.mRecyclerView, 1), 0, R.id.context_menu_edit_income);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // The edit intent names the row by its uid, and the form opens filled with that row's
        // values.
        assertEquals(uid, edit.getStringExtra("reducedFeedUid"));
        form = openForm(edit);
        assertEquals("12.5", text(form, R.id.quantity).getText().toString());
        text(form, R.id.quantity).setText("7");
        save(form);
        assertEquals("Updated", lastToast());
        assertEquals("7", stored(uid, "quantity"));
        comeBack(controller);

        // a synced feeding stays; an unsynced one goes after the confirmation
        addReduction("synced", "CONSUMED", LocalDate.now().minusDays(1), 3, "");
        // The row is marked synced only after it is stored, and then the list is reloaded. Being
        // older, it is listed at position 1.
        reductions.updateSynced("'synced'");
        comeBack(controller);
        assertEquals(List.of("7", "3"), quantities(screen, 2));
        pickRowMenuItem(list(screen.mRecyclerView, 2), 1, R.id.context_menu_delete);
        // There is no confirm() here: a synced row is refused as soon as delete is picked.
        assertEquals(screen.getString(R.string.deleted_not_allowed), lastToast());
        pickRowMenuItem(list(screen.mRecyclerView, 2), 0, R.id.context_menu_delete);
        confirm();
        assertEquals(screen.getString(R.string.title_deleted), lastToast());
        assertNull(stored(uid, "uid"));
        assertEquals(List.of("3"), quantities(screen, 1));
    }

    @Test
    public void theListedFeedingsAreExportedToAPdfThatReadsBack() throws Exception {
        addFeedNameAndFlock();
        addReduction("a", "CONSUMED", LocalDate.now(), 4, "Wanjiku");
        addReduction("b", "EXPIRED", LocalDate.now(), 9, "");
        // Sets up one capture stream for the next download before the export writes to it.
        ByteArrayOutputStream pdf = downloads(1)[0];

        FeedingListActivity screen = openFeeding().get();
        // Waits for the single listed row, because the EXPIRED row is not listed.
        list(screen.mRecyclerView, 1);
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent opens the first download entry as a PDF.
        assertEquals(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), view.getData());
        assertEquals("application/pdf", view.getType());

        String text = pdfPages(pdf);
        assertTrue(text, text.contains("Feeding Records"));
        // The header names the default period, which is also why both rows dated today were
        // listed.
        assertTrue(text, text.contains("Period: Last 12 months"));
        assertTrue(text, text.contains("Layers mash (Layers A)"));
        assertTrue(text, text.contains("Consumed"));
        assertFalse(text, text.contains("Spoilt"));
    }

    @Test
    public void aWorkerWithoutTheExportPermissionGetsAWarningAndNoPdf() {
        // This user has feeding access but not the export permission.
        logInWithPermissions(WalletApplication.feedingLabel);
        FeedingListActivity screen = openFeeding().get();
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        assertEquals(screen.getString(R.string.not_allowed) + WalletApplication.exportReportsLabel, lastToast());
        // No viewer is started when the export is refused.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
