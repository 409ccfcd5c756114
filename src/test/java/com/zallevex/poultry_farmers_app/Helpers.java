package com.zallevex.poultry_farmers_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.DiseaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.Disease;
import model.EggIncome;
import model.EggProductionRecord;
import model.Expense;
import model.Feed;
import model.FeedName;
import model.FlockIncome;
import model.FlockRecord;
import model.Income;
import model.MedicationRecord;
import model.ReducedFeed;

/**
 * What the screen tests share: records stored as the app stores them, and what a user does on a
 * screen (open it, pick a spinner entry, a menu item or a row's popup item, save a form, confirm a
 * dialog) with the waits on the main looper and the loaders these need.
 */
public final class Helpers {

    public static final DatabaseAdapter.UpdateMethod INSERT = DatabaseAdapter.UpdateMethod.insert;

    private Helpers() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or the time is up; says whether it holds. */
    public static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper, where the app's network callbacks arrive, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        if (!await(condition, 30000)) throw new AssertionError("Timed out waiting");
    }

    /** Text of the latest toast (the app's toasts carry their text in android:id/message), or null. */
    public static String lastToast() {
        idle();
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(lastToast()));
    }

    /** The next activity the app started, from any of its screens or list rows. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Stores a setting under the key's name; a null value removes it. */
    public static void prefs(int key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        String name = RuntimeEnvironment.getApplication().getString(key);
        if (value instanceof Boolean) editor.putBoolean(name, (Boolean) value);
        else editor.putString(name, (String) value);
        editor.commit();
    }

    /** Logs in a farm worker holding only the given permissions. */
    public static void logInWithPermissions(String permissions) {
        prefs(R.string.key_user_role, "worker");
        prefs(R.string.key_user_permissions, permissions);
    }

    /** Starts the screen with the intent (null: none) and lets the main looper run. */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    /** Opens the hub, clicks the view, checks the hub asked for the screen and starts it. */
    public static <T extends Activity> ActivityController<T> openFrom(Class<? extends Activity> hub, int viewId, Class<T> screen) {
        return openFrom(start(hub, null).get(), viewId, screen);
    }

    /** Clicks the view on the open screen, checks it asked for the screen and starts it. */
    public static <T extends Activity> ActivityController<T> openFrom(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return start(screen, started);
    }

    /** Coming back to a screen (from a form) reloads its lists. */
    public static void comeBack(ActivityController<?> controller) {
        controller.pause().stop().restart().start().resume();
        idle();
    }

    /** Starts the form host the intent asks for and returns its form fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T openForm(Intent intent, Class<? extends Activity> host) {
        assertNotNull(intent);
        assertEquals(host.getName(), intent.getComponent().getClassName());
        FragmentActivity activity = (FragmentActivity) start(host, intent).get();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the screen's new-record button and opens the form it asks for. */
    public static <T extends Fragment> T openNewForm(Activity screen, Class<? extends Activity> host) {
        screen.findViewById(R.id.fab_new).performClick();
        return openForm(shadowOf(screen).getNextStartedActivity(), host);
    }

    public static void save(Fragment form) {
        shadowOf(form.requireActivity()).clickMenuItem(R.id.menu_save);
        idle();
    }

    /** Picks the spinner's entry with this text. */
    public static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    public static void select(Activity activity, int spinnerId, String text) {
        select((Spinner) activity.findViewById(spinnerId), text);
    }

    /** Presses the positive button of the latest dialog (a delete confirmation). */
    public static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The list, once its loader has delivered expectedRows rows (-1: as it is), laid out. */
    public static RecyclerView list(RecyclerView list, int expectedRows) {
        await(() -> expectedRows < 0 || list.getAdapter().getItemCount() == expectedRows, 5000);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    /** The list of the screen's tab shown by a fragment of the page class, as list() gives it. */
    public static RecyclerView tabList(FragmentActivity screen, Class<? extends Fragment> page, int expectedRows) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) return list(fragment.requireView().findViewById(R.id.recycler_view), expectedRows);
        }
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }

    /** For each card of the list, top to bottom, the texts of the views joined by the separator. */
    public static List<String> texts(RecyclerView list, String separator, int... textIds) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            for (int id : textIds) {
                text.append(text.length() == 0 ? "" : separator).append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            texts.add(text.toString());
        }
        return texts;
    }

    /** Taps the card's options icon, then the popup's menu item (edit or delete). */
    public static void pickRowMenuItem(RecyclerView list, int row, int menuItemId) {
        View card = list.getChildAt(row);
        card.findViewById(R.id.options_menu).performClick();
        ((PopupMenu.OnMenuItemClickListener) list.getChildViewHolder(card)).onMenuItemClick(new RoboMenuItem(menuItemId));
        idle();
    }

    /** The column of the cursor's first row, or null; closes the cursor. */
    public static String column(Cursor cursor, String name) {
        try {
            return cursor == null || !cursor.moveToFirst() ? null : cursor.getString(cursor.getColumnIndexOrThrow(name));
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** The column of the first stored row matching where, or null. */
    public static String stored(DatabaseAdapter<?> adapter, String where, String column, String... args) {
        return column(adapter.fetchAllRecords(where, args.length == 0 ? null : args, null), column);
    }

    public static int count(DatabaseAdapter<?> adapter) {
        try (Cursor cursor = adapter.fetchAllRecords(null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Builds the model from the cursor a get method returned, then closes the cursor. */
    public static <T> T read(DatabaseAdapter<T> adapter, Cursor cursor) {
        try (Cursor row = cursor) {
            return adapter.buildModelInstance(row);
        }
    }

    /** Collects what the app writes to the next MediaStore download(s). */
    public static ByteArrayOutputStream[] downloads(int count) {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream[] files = new ByteArrayOutputStream[count];
        for (int i = 0; i < count; i++) {
            files[i] = new ByteArrayOutputStream();
            resolver.registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/" + (i + 1)), files[i]);
        }
        return files;
    }

    /** The text of every page of a written PDF. */
    public static String pdfPages(ByteArrayOutputStream pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.toByteArray());
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(extractor.getTextFromPage(page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    /** The PDF's text without white space: the extractor joins some table cells with a space and others with none. */
    public static String pdfText(ByteArrayOutputStream pdf) throws Exception {
        return pdfPages(pdf).replaceAll("\\s+", "");
    }

    /** Stores the record as the app's forms do; returns it. */
    public static <T> T insert(DatabaseAdapter<T> adapter, T record) {
        adapter.addRecord(record, INSERT);
        return record;
    }

    /** A purchased egg flock. */
    public static FlockRecord flockRecord(String uid, String name, int quantity, String status) {
        FlockRecord flock = new FlockRecord();
        flock.setUid(uid);
        flock.setName(name);
        flock.setDateAcquired("2024-01-01");
        flock.setDescription("");
        flock.setQuantity(quantity);
        flock.setAcquisitionType("PURCHASED");
        flock.setPurpose("EGGS");
        flock.setStatus(status);
        return flock;
    }

    /** An active flock of 100 birds, as stored. */
    public static FlockRecord addFlock(String uid, String name) {
        return addFlock(uid, name, 100, "active");
    }

    public static FlockRecord addFlock(String uid, String name, int quantity, String status) {
        insert(FlockAdapter.getInstance(), flockRecord(uid, name, quantity, status));
        return flock(uid);
    }

    public static FlockRecord flock(String uid) {
        return read(FlockAdapter.getInstance(), FlockAdapter.getInstance().getFlock(uid));
    }

    public static FeedName feedName(String uid, String name) {
        FeedName feedName = new FeedName();
        feedName.setUid(uid);
        feedName.setName(name);
        return feedName;
    }

    public static FeedName addFeedName(String uid, String name) {
        return insert(FeedNameAdapter.getInstance(), feedName(uid, name));
    }

    public static Disease addDisease(String uid, String name) {
        Disease disease = new Disease();
        disease.setUid(uid);
        disease.setName(name);
        return insert(DiseaseAdapter.getInstance(), disease);
    }

    /** Birds leaving the flock; a null customer is left unset. */
    public static FlockIncome flockReduction(String uid, FlockRecord flock, String remark, int quantity, String date,
                                             double price, String customer, String notes) {
        FlockIncome reduction = new FlockIncome();
        reduction.setUid(uid);
        reduction.setFlock(flock);
        reduction.setRemark(remark);
        reduction.setQuantity(quantity);
        reduction.setDate(date);
        reduction.setPrice(price);
        reduction.setCustomerName(customer);
        reduction.setDescription(notes);
        return reduction;
    }

    public static FlockIncome addFlockReduction(String uid, FlockRecord flock, String remark, int quantity, String date,
                                                double price, String customer, String notes) {
        return insert(ReducedFlockAdapter.getInstance(), flockReduction(uid, flock, remark, quantity, date, price, customer, notes));
    }

    /** Newly collected eggs of the flock, or of the whole farm for a null flock. */
    public static EggProductionRecord eggCollection(String uid, FlockRecord flock, int good, int bad, String date, String notes) {
        EggProductionRecord eggs = new EggProductionRecord();
        eggs.setUid(uid);
        eggs.setGoodEggs(good);
        eggs.setBadEggs(bad);
        eggs.setCollectionType(flock == null ? "WHOLE_FARM" : "FLOCK");
        eggs.setRemark("NEWLY_COLLECTED");
        eggs.setDate(date);
        eggs.setDescription(notes);
        eggs.setFlock(flock);
        return eggs;
    }

    public static void addEggCollection(String uid, FlockRecord flock, int good, int bad, String date, String notes) {
        insert(EggsAdapter.getInstance(), eggCollection(uid, flock, good, bad, date, notes));
    }

    /** Eggs leaving the stock, of the flock or (null) of the whole farm. */
    public static EggIncome eggReduction(String uid, FlockRecord flock, String reason, String eggType, int quantity,
                                         double price, String customer, String date, String notes) {
        EggIncome eggs = new EggIncome();
        eggs.setUid(uid);
        eggs.setQuantity(quantity);
        eggs.setRemark(reason);
        eggs.setEggType(eggType);
        eggs.setPrice(price);
        eggs.setCustomerName(customer);
        eggs.setSpecificToFlock(flock == null ? "NO" : "YES");
        eggs.setFlock(flock);
        eggs.setDate(date);
        eggs.setDescription(notes);
        return eggs;
    }

    public static EggIncome addEggReduction(String uid, FlockRecord flock, String reason, String eggType, int quantity,
                                            double price, String customer, String date, String notes) {
        return insert(ReducedEggsAdapter.getInstance(), eggReduction(uid, flock, reason, eggType, quantity, price, customer, date, notes));
    }

    /** A feed purchase for the flock, or for the farm (null). */
    public static Feed feed(String uid, FeedName feedName, FlockRecord flock, float quantity, double price, String date, String notes) {
        Feed feed = new Feed();
        feed.setUid(uid);
        feed.setFeedName(feedName);
        feed.setQuantity(quantity);
        feed.setPrice(price);
        feed.setDate(date);
        feed.setDescription(notes);
        feed.setType(flock == null ? "NO" : "YES");
        feed.setFlock(flock);
        return feed;
    }

    public static Feed addFeed(String uid, FeedName feedName, FlockRecord flock, float quantity, double price, String date, String notes) {
        return insert(FeedAdapter.getInstance(), feed(uid, feedName, flock, quantity, price, date, notes));
    }

    /** Feed leaving the stock, for the flock or the farm (null). */
    public static ReducedFeed feedUse(String uid, FeedName feedName, FlockRecord flock, String remark, float quantity,
                                      String date, String fedBy, String notes) {
        ReducedFeed use = new ReducedFeed();
        use.setUid(uid);
        use.setFeedName(feedName);
        use.setSpecificToFlock(flock == null ? "NO" : "YES");
        use.setFlock(flock);
        use.setQuantity(quantity);
        use.setRemark(remark);
        use.setDate(date);
        use.setDescription(notes);
        use.setFedBy(fedBy);
        return use;
    }

    public static void addFeedUse(String uid, FeedName feedName, FlockRecord flock, String remark, float quantity,
                                  String date, String fedBy, String notes) {
        insert(ReducedFeedsAdapter.getInstance(), feedUse(uid, feedName, flock, remark, quantity, date, fedBy, notes));
    }

    /** A vaccination or medication against a known disease. */
    public static MedicationRecord medication(String uid, String recordType, String type, Disease disease, FlockRecord flock,
                                              String medicine, String medicatedBy, int quantity, String date) {
        MedicationRecord record = new MedicationRecord();
        record.setUid(uid);
        record.setRecordType(recordType);
        record.setType(type);
        record.setDisease(disease);
        record.setDiseaseKnown("YES");
        record.setFlock(flock);
        record.setMedicineName(medicine);
        record.setMedicatedBy(medicatedBy);
        record.setQuantity(quantity);
        record.setDate(date);
        record.setDescription("");
        return record;
    }

    public static void addMedication(String uid, String recordType, String type, Disease disease, FlockRecord flock,
                                     String medicine, String medicatedBy, int quantity, String date) {
        insert(MedicationAdapter.getInstance(), medication(uid, recordType, type, disease, flock, medicine, medicatedBy, quantity, date));
    }

    /** An income not for a flock, to be given its links and stored. */
    public static Income income(String uid, String type, double amount, String date) {
        Income income = new Income();
        income.setUid(uid);
        income.setType(type);
        income.setAmount(amount);
        income.setDate(date);
        income.setDescription("");
        income.setSpecificToFlock("NO");
        return income;
    }

    /** An expense not for a flock, to be given its links and stored. */
    public static Expense expense(String uid, String type, double amount, String date) {
        Expense expense = new Expense();
        expense.setUid(uid);
        expense.setType(type);
        expense.setAmount(amount);
        expense.setDate(date);
        expense.setNotes("");
        expense.setSpecificToFlock("NO");
        return expense;
    }
}
