package com.zallevex.poultry_farmers_app.ui.feeding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.ui.inventory.feeds.CreateReducedFeedsActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.feeds.CreateReducedFeedsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

import model.FeedName;
import model.FlockRecord;
import model.ReducedFeed;

/**
 * The Feeding list as the Feeding card opens it (Home is not in the build yet, so the screen is
 * started with the card's intent), its period menu, search, form and PDF export.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedingListActivityTest {

    private static final DatabaseAdapter.UpdateMethod INSERT = DatabaseAdapter.UpdateMethod.insert;
    private final ReducedFeedsAdapter reductions = ReducedFeedsAdapter.getInstance();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastToast() {
        idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static void addFeedNameAndFlock() {
        FeedName feedName = new FeedName();
        feedName.setUid("mash");
        feedName.setName("Layers mash");
        FeedNameAdapter.getInstance().addRecord(feedName, INSERT);
        FlockRecord flock = new FlockRecord();
        flock.setUid("layers");
        flock.setName("Layers A");
        flock.setDateAcquired("2020-01-01");
        flock.setDescription("");
        flock.setQuantity(100);
        flock.setAcquisitionType("PURCHASED");
        flock.setPurpose("EGGS");
        flock.setStatus("active");
        FlockAdapter.getInstance().addRecord(flock, INSERT);
    }

    /** A reduction of the given quantity for flock Layers A. */
    private void addReduction(String uid, String remark, LocalDate date, float quantity, String fedBy) {
        ReducedFeed reduction = new ReducedFeed();
        reduction.setUid(uid);
        try (Cursor feedName = FeedNameAdapter.getInstance().getFeedName("mash");
             Cursor flock = FlockAdapter.getInstance().getFlock("layers")) {
            reduction.setFeedName(FeedNameAdapter.getInstance().buildModelInstance(feedName));
            reduction.setFlock(FlockAdapter.getInstance().buildModelInstance(flock));
        }
        reduction.setSpecificToFlock("YES");
        reduction.setQuantity(quantity);
        reduction.setRemark(remark);
        reduction.setDate(date.toString());
        reduction.setDescription("");
        reduction.setFedBy(fedBy);
        reductions.addRecord(reduction, INSERT);
    }

    /** Opens the screen with the intent the Feeding card sends. */
    private static ActivityController<FeedingListActivity> openFeeding() {
        Intent card = new Intent(RuntimeEnvironment.getApplication(), FeedingListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<FeedingListActivity> controller = Robolectric.buildActivity(FeedingListActivity.class, card).setup();
        idle();
        return controller;
    }

    private static RecyclerView list(FeedingListActivity screen, int expectedRows) {
        RecyclerView list = screen.mRecyclerView;
        long deadline = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() != expectedRows && System.currentTimeMillis() < deadline) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    /** The quantity shown on each card, top to bottom. */
    private static List<String> quantities(FeedingListActivity screen, int expectedRows) {
        RecyclerView list = list(screen, expectedRows);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.quantity)).getText().toString());
        }
        return shown;
    }

    /** The shown quantities once they are the expected ones, or after five seconds. */
    private static TreeSet<String> shownOnceLoaded(FeedingListActivity screen, TreeSet<String> expected) {
        long deadline = System.currentTimeMillis() + 5000;
        TreeSet<String> shown = new TreeSet<>(quantities(screen, expected.size()));
        while (!shown.equals(expected) && System.currentTimeMillis() < deadline) {
            shown = new TreeSet<>(quantities(screen, expected.size()));
        }
        return shown;
    }

    private static void pickRowMenuItem(FeedingListActivity screen, int rows, int row, int menuItemId) {
        RecyclerView list = list(screen, rows);
        View card = list.getChildAt(row);
        card.findViewById(R.id.options_menu).performClick();
        ((androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener) list.getChildViewHolder(card))
                .onMenuItemClick(new RoboMenuItem(menuItemId));
        idle();
    }

    private static CreateReducedFeedsFragment openForm(Intent intent) {
        assertEquals(CreateReducedFeedsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFeeding", false));
        CreateReducedFeedsActivity host = Robolectric.buildActivity(CreateReducedFeedsActivity.class, intent).setup().get();
        idle();
        return (CreateReducedFeedsFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static TextView text(CreateReducedFeedsFragment form, int id) {
        return form.requireView().findViewById(id);
    }

    private static Spinner spinner(CreateReducedFeedsFragment form, int id) {
        return form.requireView().findViewById(id);
    }

    private static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    private static void comeBack(ActivityController<FeedingListActivity> controller) {
        controller.pause().stop().restart().start().resume();
        idle();
    }

    private String stored(String uid, String column) {
        try (Cursor cursor = reductions.getReducedFeed(uid)) {
            return cursor == null ? null : cursor.getString(cursor.getColumnIndexOrThrow(column));
        }
    }

    @Test
    public void eachOfTheTwelvePeriodsListsItsFeedingsAndTheRangePickerItsCustomRange() {
        addFeedNameAndFlock();
        LocalDate today = LocalDate.now();
        int[] daysAgo = {0, 3, 10, 40, 100, 200, 400, 800, 1500, 3000};
        for (int i = 0; i < daysAgo.length; i++) {
            addReduction("f" + i, "CONSUMED", today.minusDays(daysAgo[i]), i + 1, "");
        }
        addReduction("spoilt", "EXPIRED", today, 99, "");

        // each menu period, with the days it covers worked out here on its own
        LocalDate month = today.withDayOfMonth(1), year = today.withDayOfYear(1);
        Map<Integer, Predicate<LocalDate>> periods = new LinkedHashMap<>();
        periods.put(R.id.group_by_all, d -> true);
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
        assertEquals(12, ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.period).getSubMenu().size());
        for (Map.Entry<Integer, Predicate<LocalDate>> period : periods.entrySet()) {
            TreeSet<String> expected = new TreeSet<>();
            for (int i = 0; i < daysAgo.length; i++) {
                if (period.getValue().test(today.minusDays(daysAgo[i]))) expected.add(String.valueOf(i + 1));
            }
            shadowOf(screen).clickMenuItem(period.getKey());
            assertEquals(screen.getResources().getResourceEntryName(period.getKey()),
                    expected, shownOnceLoaded(screen, expected));
        }

        // custom: the first and the last picked day are both in the range
        shadowOf(screen).clickMenuItem(R.id.group_by_custom);
        idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("range_dialog");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) picker.getDialog();
        LocalDate first = today.minusDays(40), last = today.minusDays(10);
        ((DatePicker) dialog.findViewById(R.id.start_date_picker)).updateDate(first.getYear(), first.getMonthValue() - 1, first.getDayOfMonth());
        ((DatePicker) dialog.findViewById(R.id.end_date_picker)).updateDate(last.getYear(), last.getMonthValue() - 1, last.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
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
        search.setQuery("wanj", false);
        idle();
        assertEquals(List.of("1"), quantities(screen, 1));
        search.setQuery("", false);
        idle();
        assertEquals(List.of("1", "2"), quantities(screen, 2));
    }

    @Test
    public void aNewFeedingIsRecordedAsConsumedThenEditedAndOnlyAnUnsyncedOneDeleted() {
        addFeedNameAndFlock();
        ActivityController<FeedingListActivity> controller = openFeeding();
        FeedingListActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.mEmptyTextView.getVisibility());

        screen.floatingActionButton.performClick();
        CreateReducedFeedsFragment form = openForm(shadowOf(screen).getNextStartedActivity());
        assertFalse(spinner(form, R.id.remarkSpinner).isEnabled());
        assertEquals("CONSUMED", spinner(form, R.id.remarkSpinner).getSelectedItem().toString());
        select(spinner(form, R.id.feedNameSpinner), "Layers mash");
        text(form, R.id.fedBy).setText("Wanjiku");
        text(form, R.id.quantity).setText("12.5");
        text(form, R.id.date).setText(LocalDate.now().toString());
        select(spinner(form, R.id.specificToFlock), "YES");
        select(spinner(form, R.id.flockSpinner), "Layers A");
        shadowOf(form.requireActivity()).clickMenuItem(R.id.menu_save);
        assertEquals("Saved", lastToast());
        String uid;
        try (Cursor all = reductions.fetchAllRecords(null, null, null)) {
            assertEquals(1, all.getCount());
            all.moveToFirst();
            uid = all.getString(all.getColumnIndexOrThrow("uid"));
        }
        assertEquals("CONSUMED", stored(uid, "remark"));

        comeBack(controller);
        View card = list(screen, 1).getChildAt(0);
        assertEquals("Layers mash", ((TextView) card.findViewById(R.id.type)).getText().toString());
        assertEquals("Layers A", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("Wanjiku", ((TextView) card.findViewById(R.id.fedBy)).getText().toString());
        assertEquals("12.5", ((TextView) card.findViewById(R.id.quantity)).getText().toString());

        pickRowMenuItem(screen, 1, 0, R.id.context_menu_edit_income);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(uid, edit.getStringExtra("reducedFeedUid"));
        form = openForm(edit);
        assertEquals("12.5", text(form, R.id.quantity).getText().toString());
        text(form, R.id.quantity).setText("7");
        shadowOf(form.requireActivity()).clickMenuItem(R.id.menu_save);
        assertEquals("Updated", lastToast());
        assertEquals("7", stored(uid, "quantity"));
        comeBack(controller);

        // a synced feeding stays; an unsynced one goes after the confirmation
        addReduction("synced", "CONSUMED", LocalDate.now().minusDays(1), 3, "");
        reductions.updateSynced("'synced'");
        comeBack(controller);
        assertEquals(List.of("7", "3"), quantities(screen, 2));
        pickRowMenuItem(screen, 2, 1, R.id.context_menu_delete);
        assertEquals(screen.getString(R.string.deleted_not_allowed), lastToast());
        pickRowMenuItem(screen, 2, 0, R.id.context_menu_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(screen.getString(R.string.title_deleted), lastToast());
        assertNull(stored(uid, "uid"));
        assertEquals(List.of("3"), quantities(screen, 1));
    }

    @Test
    public void theListedFeedingsAreExportedToAPdfThatReadsBack() throws Exception {
        addFeedNameAndFlock();
        addReduction("a", "CONSUMED", LocalDate.now(), 4, "Wanjiku");
        addReduction("b", "EXPIRED", LocalDate.now(), 9, "");
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        Uri download = Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(download, pdf);

        FeedingListActivity screen = openFeeding().get();
        list(screen, 1);
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(download, view.getData());
        assertEquals("application/pdf", view.getType());

        PdfReader reader = new PdfReader(pdf.toByteArray());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        assertTrue(text, text.contains("Feeding Records"));
        assertTrue(text, text.contains("Period: Last 12 months"));
        assertTrue(text, text.contains("Layers mash (Layers A)"));
        assertTrue(text, text.contains("Consumed"));
        assertFalse(text, text.contains("Spoilt"));
        reader.close();
    }

    @Test
    public void aWorkerWithoutTheExportPermissionGetsAWarningAndNoPdf() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.key_user_role), "worker")
                .putString(RuntimeEnvironment.getApplication().getString(R.string.key_user_permissions), WalletApplication.feedingLabel)
                .commit();
        FeedingListActivity screen = openFeeding().get();
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        assertEquals(screen.getString(R.string.not_allowed) + WalletApplication.exportReportsLabel, lastToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
