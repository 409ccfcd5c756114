/*
 * Shows a poultry inventory screen and can export the same data as a PDF. The screen has a period
 * title and three tables: birds per flock, feed added against consumed, and good and bad eggs
 * collected against sold. Its state is the flock chosen in the toolbar spinner (selectedFlockUid,
 * where "default" means all flocks), the period key chosen in the options menu (groupBy), and the
 * custom startDate/endDate pair. Each change to that state goes through refreshReport, which
 * rebuilds the title and every table. getPeriodDates turns the period key into a start/end pair
 * that the screen tables and the PDF generator both read. Export runs printPdfReport, then the
 * storage permission gate, then generateReport; onRequestPermissionsResult resumes generateReport
 * once the permissions are granted.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

import app.report.InventoryReportGenerator;
import app.util.FormUtils;

import enums.RecordType2;

import app.stats.FlockCalculator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Implements both date listener interfaces so the same activity can be handed to the date pickers;
 * only onDateRangeSelected feeds the report.
 */
public class InventoryReportActivity extends BiometricLockActivity implements DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {

    /**
     * ButterKnife.bind in onCreate fills these bound fields, so they are null until then, and
     * refreshReport can only run after the bind.
     */
    @BindView(R.id.toolbar_spinner)
    CustomSearchableSpinner flockSpinner;
    @BindView(R.id.table_flocks)
    TableLayout flocksTabLayout;
    @BindView(R.id.table_feeds)
    TableLayout feedsTabLayout;
    @BindView(R.id.table_eggs)
    TableLayout eggsTableLayout;
    @BindView(R.id.report_title)
    TextView reportTitle;

    /**
     * "default" selects all flocks. Any other value is a flock uid that narrows the flock query
     * and is passed on to every FlockCalculator count.
     */
    String selectedFlockUid = "default";
    /**
     * Holds one of the "group_by_*" keys. getPeriodDates, getPeriodTitle, checkSelectedPeriod and
     * onOptionsItemSelected each switch on this string, so adding a period means adding a case to
     * all four.
     */
    String groupBy = "group_by_all";
    /**
     * Only read when groupBy is group_by_custom. Every menu choice clears both dates, and
     * onDateRangeSelected fills them in.
     */
    String startDate = null;
    String endDate = null;

    /**
     * Both adapters come from getInstance when the activity object is built, before onCreate runs.
     */
    FlockAdapter flockAdapter = FlockAdapter.getInstance();
    FeedNameAdapter feedNameAdapter = FeedNameAdapter.getInstance();

    /**
     * Filled by populateSpinnerFromCursor in onCreate. FormUtils.selectedMapKey later reads the
     * uid for the spinner's current choice from this map; a LinkedHashMap keeps the entries in the
     * cursor's name order.
     */
    LinkedHashMap<String, String> flockNameMap = new LinkedHashMap<>();
    List<String> flockNameList = new ArrayList<>();
    /**
     * A new generator is made on each export, so this field only holds the most recent one.
     */
    private InventoryReportGenerator pdfWriter;

    /**
     * Returns true only when neither storage permission is granted; a grant of either one counts
     * as having access, and printPdfReport then goes straight to generateReport.
     */
    private boolean lacksStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the PDF from the same period and flock choice as the screen. Farm name and location
     * come from default shared preferences, and the fallback text asks the user to set them in
     * settings. After that it drives InventoryReportGenerator in a fixed order: open, logo,
     * header, title, flock table, feed table, egg table, footer, close, and finally open the file
     * for viewing. Moving a step changes where content lands in the document.
     */
    private void generateReport() {
        FormUtils.showToast("Generating report ....");
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String farmName = sharedPref.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = sharedPref.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        // The period title is built from the current fields, so it matches the text shown in
        // reportTitle on screen.
        String period = getPeriodTitle(startDate, endDate);
        String[] customPeriod = getPeriodDates(groupBy, startDate, endDate);
        // Feeds are listed by name, ignoring case, the same order the on-screen feed table uses.
        Cursor feedCursor = feedNameAdapter.fetchAllRecords("name COLLATE NOCASE ASC");
        Cursor flockCursor;
        String flockName = "";
        // For a single flock, the flock table is limited to that uid and the flock's name is read
        // for the title. For "default", flockName stays empty, so the title line reads "Flock: "
        // with nothing after it.
        if (!selectedFlockUid.equals("default")) {
            flockCursor = flockAdapter.fetchAllRecords("uid='" + selectedFlockUid + "'", null, "name");
            Cursor cursorFlock = flockAdapter.getFlock(selectedFlockUid);
            // When getFlock returns null, the name is not read and flockName stays empty.
            if (cursorFlock != null) {
                flockName = cursorFlock.getString(cursorFlock.getColumnIndexOrThrow("name"));
            }
            FormUtils.closeCursor(cursorFlock);
        } else {
            flockCursor = flockAdapter.fetchAllRecords("name COLLATE NOCASE ASC");
        }
        pdfWriter = new InventoryReportGenerator(getApplicationContext());
        pdfWriter.generate();
        pdfWriter.addLogo();
        pdfWriter.setHeader("Inventory Report", "Inventory Report", "My Poultry Manager");
        // The title gets three strings: farm name and location on two lines, then the report name,
        // flock and period, then the current date-time label.
        pdfWriter.addTitle(farmName + "\n" + farmLocation, "Inventory Report\nFlock: " + flockName + "\n" + period, FormUtils.currentDateTimeLabel());
        // The nine header labels must line up with the columns the generator writes from each
        // flock row. customPeriod feeds the "Reduced In The Selected Period" column.
        pdfWriter.addFlockTable(new String[]{
                "Name", "Acquired", "Purpose", "Source",
                "Added", "Reduced", "Current", "Reduced In The\n Selected Period", "Notes"
        }, flockCursor, customPeriod);
        pdfWriter.finishDocument();
        // The feed and egg tables take selectedFlockUid as is, so "default" reaches the generator
        // unchanged, just as it reaches FlockCalculator on screen.
        pdfWriter.addFeedTable(new String[]{"Name", "Added", "Reduced", "Net"}, feedCursor, selectedFlockUid, customPeriod);
        pdfWriter.finishDocument();
        pdfWriter.addEggTable(new String[]{"Eggs Type", "Added", "Reduced", "Net"}, selectedFlockUid, customPeriod);
        pdfWriter.addWebsiteFooter();
        pdfWriter.close();
        pdfWriter.openReport(this);
    }

    /**
     * Maps a period key to a two-element {start, end} array. Each preset key hands
     * FormUtils.datePresetRangeFromMonthStart its own code and returns that result directly.
     * "group_by_custom" returns the startDate and endDate it was given. "group_by_all" and any
     * unknown key fall through the switch and return {null, null}. For example,
     * getPeriodDates("group_by_all", "x", "y") gives {null, null}, because the given dates are
     * used only by the custom case. Null bounds are also what populateFlocksTable passes for its
     * all-time "Total Reduced" column.
     */
    static String[] getPeriodDates(String groupBy, String startDate, String endDate) {
        String p1 = null, p2 = null;
        switch (groupBy) {
            case "group_by_current_year":
                return FormUtils.datePresetRangeFromMonthStart(14);
            case "group_by_month":
                return FormUtils.datePresetRangeFromMonthStart(1);
            case "group_by_last_month":
                return FormUtils.datePresetRangeFromMonthStart(0);
            case "group_by_3_months":
                return FormUtils.datePresetRangeFromMonthStart(3);
            case "group_by_6_months":
                return FormUtils.datePresetRangeFromMonthStart(6);
            case "group_by_12_months":
                return FormUtils.datePresetRangeFromMonthStart(12);
            case "group_by_7_days":
                return FormUtils.datePresetRangeFromMonthStart(-1);
            case "group_by_last_year":
                return FormUtils.datePresetRangeFromMonthStart(15);
            case "group_by_last_3_years":
                return FormUtils.datePresetRangeFromMonthStart(16);
            case "group_by_last_6_years":
                return FormUtils.datePresetRangeFromMonthStart(17);
            case "group_by_custom":
                p1 = startDate;
                p2 = endDate;
                break;
        }
        return new String[]{
                p1, p2
        };
    }

    /**
     * Used as the rationale dialog's positive-button handler, so it takes the dialog and button
     * arguments but uses neither. Request code 200 must match the case in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(
                this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                200);
    }

    /**
     * Rebuilds the egg table as a header row, a good-eggs row and a bad-eggs row. Every count
     * covers the selected period and flock. Added and reduced cells show the raw count with the
     * FormUtils tray count on a second line, and net is added minus reduced. For example, 45 good
     * eggs collected and 15 sold gives a net of 30.
     */
    private void populateEggsTable() {
        String[] dates = getPeriodDates(groupBy, startDate, endDate);
        // Clears the old rows first; without this, each refreshReport call would stack another
        // full table under the previous one.
        eggsTableLayout.removeAllViews();
        View itemView;
        TextView name;
        TextView added;
        TextView reduced;
        TextView net;
        LayoutInflater inflater = getLayoutInflater();
        // Inflating against the table with attachToRoot false lets the row take the table's layout
        // params, and the explicit addView below then adds it once.
        itemView = inflater.inflate(R.layout.row_inventory_eggs, eggsTableLayout, false);
        name = itemView.findViewById(R.id.name);
        name.setText(getString(R.string.type));
        name.setTypeface(Typeface.DEFAULT_BOLD);
        added = itemView.findViewById(R.id.added);
        reduced = itemView.findViewById(R.id.reduced);
        net = itemView.findViewById(R.id.net);
        reduced.setTextColor(getResources().getColor(R.color.theme_accent));
        added.setTextColor(getResources().getColor(R.color.theme_primary));
        added.setText("Added");
        reduced.setText("Reduced");
        net.setText("Net");
        reduced.setTypeface(Typeface.DEFAULT_BOLD);
        added.setTypeface(Typeface.DEFAULT_BOLD);
        net.setTypeface(Typeface.DEFAULT_BOLD);
        eggsTableLayout.addView(itemView);

        // Collected counts fill the Added column and sold counts fill the Reduced column, both
        // bounded by the same dates array.
        int goodEggsAdded = FlockCalculator.countGoodEggsCollected(dates[0], dates[1], selectedFlockUid);
        int goodEggsReduced = FlockCalculator.countGoodEggsSold(dates[0], dates[1], selectedFlockUid);

        itemView = inflater.inflate(R.layout.row_inventory_eggs, eggsTableLayout, false);
        name = itemView.findViewById(R.id.name);
        name.setText(getString(R.string.eggs_type_good));
        name.setTypeface(Typeface.DEFAULT_BOLD);
        added = itemView.findViewById(R.id.added);
        reduced = itemView.findViewById(R.id.reduced);
        net = itemView.findViewById(R.id.net);
        added.setText(goodEggsAdded + " \n(" + FormUtils.formatTrayCount(goodEggsAdded) + ")");
        reduced.setText(goodEggsReduced + " \n(" + FormUtils.formatTrayCount(goodEggsReduced) + ")");
        // The difference can be negative when more eggs were sold than collected in the period;
        // setCountText gets the signed value.
        FormUtils.setCountText(net, (goodEggsAdded - goodEggsReduced));
        reduced.setTextColor(getResources().getColor(R.color.theme_accent));
        added.setTextColor(getResources().getColor(R.color.theme_primary));
        eggsTableLayout.addView(itemView);

        int badEggsAdded = FlockCalculator.countBadEggsCollected(dates[0], dates[1], selectedFlockUid);
        int badEggsReduced = FlockCalculator.countBadEggsSold(dates[0], dates[1], selectedFlockUid);

        itemView = inflater.inflate(R.layout.row_inventory_eggs, eggsTableLayout, false);
        name = itemView.findViewById(R.id.name);
        name.setText(getString(R.string.eggs_type_bad));
        name.setTypeface(Typeface.DEFAULT_BOLD);
        added = itemView.findViewById(R.id.added);
        reduced = itemView.findViewById(R.id.reduced);
        net = itemView.findViewById(R.id.net);
        added.setText(badEggsAdded + " \n(" + FormUtils.formatTrayCount(badEggsAdded) + ")");
        reduced.setText(badEggsReduced + " \n(" + FormUtils.formatTrayCount(badEggsReduced) + ")");
        FormUtils.setCountText(net, (badEggsAdded - badEggsReduced));
        reduced.setTextColor(getResources().getColor(R.color.theme_accent));
        added.setTextColor(getResources().getColor(R.color.theme_primary));
        eggsTableLayout.addView(itemView);
    }

    /**
     * Rebuilds the feed table with one row per feed name. Each row shows the amount collected and
     * consumed in the selected period for the selected flock, and net is their difference. Amounts
     * are floats written with string concatenation, so 10 shows as "10.0". For example, 50.0 added
     * and 12.5 consumed gives a net of 37.5, formatted by setAmountText.
     */
    private void populateFeedsTable() {
        String[] dates = getPeriodDates(groupBy, startDate, endDate);
        feedsTabLayout.removeAllViews();
        View itemView;
        TextView name;
        TextView added;
        TextView reduced;
        TextView net;
        LayoutInflater inflater = getLayoutInflater();
        Cursor feedsCursor = feedNameAdapter.fetchAllRecords("name COLLATE NOCASE ASC");

        itemView = inflater.inflate(R.layout.row_inventory_sheet, feedsTabLayout, false);
        name = itemView.findViewById(R.id.name);
        name.setText(getString(R.string.name));
        name.setTypeface(Typeface.DEFAULT_BOLD);
        added = itemView.findViewById(R.id.added);
        reduced = itemView.findViewById(R.id.reduced);
        net = itemView.findViewById(R.id.net);
        reduced.setTextColor(getResources().getColor(R.color.theme_accent));
        added.setTextColor(getResources().getColor(R.color.theme_primary));
        net.setTextColor(getResources().getColor(R.color.theme_primary));
        added.setText("Added");
        reduced.setText("Reduced");
        net.setText("Net");
        reduced.setTypeface(Typeface.DEFAULT_BOLD);
        added.setTypeface(Typeface.DEFAULT_BOLD);
        net.setTypeface(Typeface.DEFAULT_BOLD);
        feedsTabLayout.addView(itemView);

        // The cursor starts before the first row, so moveToNext visits each feed once. With no
        // feeds, only the header row is left.
        while (feedsCursor.moveToNext()) {
            String feedName = feedsCursor.getString(feedsCursor.getColumnIndexOrThrow("name"));
            String feedUid = feedsCursor.getString(feedsCursor.getColumnIndexOrThrow("uid"));

            // Each feed makes its own two FlockCalculator calls, so the work grows with the number
            // of feed names.
            float feedAdded = FlockCalculator.getFeedsCollected(dates[0], dates[1], selectedFlockUid, feedUid);
            float feedReduced = FlockCalculator.getFeedsConsumed(dates[0], dates[1], selectedFlockUid, feedUid);

            itemView = inflater.inflate(R.layout.row_inventory_sheet, feedsTabLayout, false);
            ((TextView) itemView.findViewById(R.id.name)).setText(feedName);
            ((TextView) itemView.findViewById(R.id.added)).setText(feedAdded + "");
            ((TextView) itemView.findViewById(R.id.reduced)).setText(feedReduced + "");
            FormUtils.setAmountText(((TextView) itemView.findViewById(R.id.net)), (feedAdded - feedReduced));
            ((TextView) itemView.findViewById(R.id.added)).setTextColor(getResources().getColor(R.color.theme_primary));
            ((TextView) itemView.findViewById(R.id.reduced)).setTextColor(getResources().getColor(R.color.theme_accent));

            feedsTabLayout.addView(itemView);
        }
        // The cursor is closed after the loop, once every row has been read.
        FormUtils.closeCursor(feedsCursor);
    }

    /**
     * Rebuilds the flock table as a header row, one row per flock and a totals row. Total Added is
     * the flock's stored quantity. Total Reduced counts every removal with no date bounds. Current
     * is quantity minus that count. The last column counts removals within the selected period
     * only. For example, a quantity of 200 with 30 removals ever and 5 in the period shows 200,
     * 30, 170 and 5.
     */
    private void populateFlocksTable() {
        String[] dates = getPeriodDates(groupBy, startDate, endDate);
        flocksTabLayout.removeAllViews();
        View itemView;
        TextView name;
        TextView initial;
        TextView reduced;
        TextView current;
        TextView rsp;
        LayoutInflater inflater = getLayoutInflater();
        Cursor flocksCursor;
        // A chosen flock limits the table to its uid; "default" lists flocks by name, ignoring
        // case, the same as generateReport does.
        if (!"default".equals(selectedFlockUid)) {
            flocksCursor = flockAdapter.fetchAllRecords("uid='" + selectedFlockUid + "'", null, "name");
        } else {
            flocksCursor = flockAdapter.fetchAllRecords("name COLLATE NOCASE ASC");
        }

        itemView = inflater.inflate(R.layout.row_flock_sheet, flocksTabLayout, false);
        name = itemView.findViewById(R.id.name);
        name.setText(getString(R.string.name));
        name.setTypeface(Typeface.DEFAULT_BOLD);
        initial = itemView.findViewById(R.id.initial);
        reduced = itemView.findViewById(R.id.reduced);
        current = itemView.findViewById(R.id.current);
        rsp = itemView.findViewById(R.id.rsp);
        reduced.setTextColor(getResources().getColor(R.color.theme_accent));
        initial.setTextColor(getResources().getColor(R.color.theme_primary));
        current.setTextColor(getResources().getColor(R.color.theme_primary_dark));
        rsp.setTextColor(getResources().getColor(R.color.theme_accent));
        initial.setText("Total \nAdded");
        reduced.setText("Total \nReduced");
        current.setText("Current \nTotal");
        rsp.setText("Reduced In The\nSelected Period");
        reduced.setTypeface(Typeface.DEFAULT_BOLD);
        initial.setTypeface(Typeface.DEFAULT_BOLD);
        current.setTypeface(Typeface.DEFAULT_BOLD);
        rsp.setTypeface(Typeface.DEFAULT_BOLD);
        flocksTabLayout.addView(itemView);

        // Running sums for the totals row, added up in the loop so the cursor is read only once.
        int totalInitial = 0;
        int totalReduced = 0;
        int totalCurrent = 0;
        int totalRsp = 0;

        while (flocksCursor.moveToNext()) {
            String flockName = flocksCursor.getString(flocksCursor.getColumnIndexOrThrow("name"));
            String flockUid = flocksCursor.getString(flocksCursor.getColumnIndexOrThrow("uid"));
            int initialFlock = flocksCursor.getInt(flocksCursor.getColumnIndexOrThrow("quantity"));

            // Null bounds make this the all-time removal count, so Current does not depend on the
            // chosen period.
            int reducedFlock = FlockCalculator.countBirdsRemoved(null, null, flockUid);
            int currentFlock = initialFlock - reducedFlock;
            int rspFlock = FlockCalculator.countBirdsRemoved(dates[0], dates[1], flockUid);

            totalInitial += initialFlock;
            totalReduced += reducedFlock;
            totalCurrent += currentFlock;
            totalRsp += rspFlock;

            itemView = inflater.inflate(R.layout.row_flock_sheet, flocksTabLayout, false);
            ((TextView) itemView.findViewById(R.id.name)).setText(flockName);
            ((TextView) itemView.findViewById(R.id.initial)).setText(initialFlock + "");
            ((TextView) itemView.findViewById(R.id.reduced)).setText(reducedFlock + "");
            ((TextView) itemView.findViewById(R.id.current)).setText(currentFlock + "");
            ((TextView) itemView.findViewById(R.id.rsp)).setText(rspFlock + "");
            ((TextView) itemView.findViewById(R.id.current)).setTextColor(getResources().getColor(R.color.theme_primary));
            ((TextView) itemView.findViewById(R.id.reduced)).setTextColor(getResources().getColor(R.color.theme_accent));
            ((TextView) itemView.findViewById(R.id.rsp)).setTextColor(getResources().getColor(R.color.theme_accent));

            flocksTabLayout.addView(itemView);
        }
        FormUtils.closeCursor(flocksCursor);

        // The totals row is added after the cursor is closed and uses the sums gathered in the
        // loop; only its period column takes the gold colour.
        itemView = inflater.inflate(R.layout.row_flock_sheet, flocksTabLayout, false);
        name = itemView.findViewById(R.id.name);
        name.setText(getString(R.string.total));
        name.setTypeface(Typeface.DEFAULT_BOLD);
        initial = itemView.findViewById(R.id.initial);
        reduced = itemView.findViewById(R.id.reduced);
        current = itemView.findViewById(R.id.current);
        rsp = itemView.findViewById(R.id.rsp);
        reduced.setTextColor(getResources().getColor(R.color.theme_accent));
        initial.setTextColor(getResources().getColor(R.color.theme_primary));
        current.setTextColor(getResources().getColor(R.color.theme_primary_dark));
        rsp.setTextColor(getResources().getColor(R.color.account_gold));
        initial.setText(totalInitial + "");
        reduced.setText(totalReduced + "");
        current.setText(totalCurrent + "");
        rsp.setText(totalRsp + "");
        reduced.setTypeface(Typeface.DEFAULT_BOLD);
        initial.setTypeface(Typeface.DEFAULT_BOLD);
        current.setTypeface(Typeface.DEFAULT_BOLD);
        rsp.setTypeface(Typeface.DEFAULT_BOLD);
        flocksTabLayout.addView(itemView);
    }

    /**
     * Below API 33 it generates the report when either storage permission is granted. Otherwise,
     * if the system wants a rationale for both permissions, it shows a dialog whose confirm button
     * asks for them. In any other case it asks for them directly. Each request comes back to
     * onRequestPermissionsResult under code 200.
     */
    private void generateReportWithPermission() {
        // No storage permission is requested on API 33 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            generateReport();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                generateReport();
            } else {
                // The dialog is cancelable and has only a positive button, so dismissing it asks
                // for nothing and produces no report.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(true);
                    builder.setTitle(getString(R.string.permission_necessary));
                    builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                    builder.setPositiveButton((android.R.string.yes), (dialog, which) -> requestStoragePermission(dialog, which));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    Log.e("", "permission denied, show dialog");
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
                }
            }
        }
    }

    /**
     * Steps the picker's end date back one calendar day before storing it as the inclusive end.
     * Both bounds are kept as ISO strings, the form getPeriodDates returns for the custom case.
     * groupBy was already set to "group_by_custom" by the menu, so refreshing here shows the new
     * range.
     */
    @Override
    public void onDateRangeSelected(Date startDate, Date endDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);
        cal.add(Calendar.DATE, -1);

        this.startDate = FormUtils.formatIsoDate(startDate);
        this.endDate = FormUtils.formatIsoDate(cal.getTime());
        this.refreshReport();
    }

    /**
     * Calls finish after super so the activity closes even if the default back handling does not
     * finish it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Binds views, sets up the toolbar with an empty title and an up arrow, and fills the flock
     * spinner. The spinner's listener updates selectedFlockUid and refreshes. The final
     * refreshReport draws the first view with the starting values: all flocks, all time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_report);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.empty));
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeAsUpIndicator(2131230910);

        // Only flocks whose status is not 'archived' are offered in the spinner, sorted by name
        // ignoring case.
        Cursor flocksCursor = flockAdapter.fetchAllRecords("name COLLATE NOCASE ASC", "status <> 'archived'");
        FormUtils.populateSpinnerFromCursor(flockNameMap, flockNameList, flockSpinner, flocksCursor, getString(R.string.search_for_record), this, RecordType2.FLOCK.name(), true);

        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt(0) is the view that shows the current choice. When it is not yet laid
                // out, the whole update is skipped, including the change to selectedFlockUid.
                // Otherwise the text is turned white for the toolbar, and the report is refreshed
                // for the new flock.
                if (((TextView) parent.getChildAt(0)) != null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                    selectedFlockUid = FormUtils.selectedMapKey(flockNameMap, flockSpinner);
                    refreshReport();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        refreshReport();
    }

    /**
     * Marks the menu item for the current groupBy each time the menu is built, so the check mark
     * matches the period in use.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_actions_detailed_no_pdf, menu);
        checkSelectedPeriod(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Writes the Date's toString text into startDate. It does not change groupBy or refresh the
     * report.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        startDate = calendar.getTime().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Home cancels and closes the activity. print_pdf starts the export. Each preset period checks
     * its item, stores its key, clears the custom dates and refreshes. Ids not handled here return
     * false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            // The activity is already finishing; returning the superclass result lets default home
            // handling still run.
            return super.onOptionsItemSelected(item);
        }
        switch (id) {
            case R.id.print_pdf:
                printPdfReport();
                return true;
            case R.id.group_by_all:
                item.setChecked(true);
                groupBy = "group_by_all";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_month:
                item.setChecked(true);
                groupBy = "group_by_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_month:
                item.setChecked(true);
                groupBy = "group_by_last_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_7_days:
                item.setChecked(true);
                groupBy = "group_by_7_days";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_current_year:
                item.setChecked(true);
                groupBy = "group_by_current_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_year:
                item.setChecked(true);
                groupBy = "group_by_last_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_3_months:
                item.setChecked(true);
                groupBy = "group_by_3_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_6_months:
                item.setChecked(true);
                groupBy = "group_by_6_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_3_years:
                item.setChecked(true);
                groupBy = "group_by_last_3_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_6_years:
                item.setChecked(true);
                groupBy = "group_by_last_6_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_12_months:
                item.setChecked(true);
                groupBy = "group_by_12_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            // The report is not refreshed here, because the dates were just cleared.
            // onDateRangeSelected refreshes once a range is chosen. The picker's upper limit comes from
            // DateBuilder, one day ahead and at end of day.
            case R.id.group_by_custom:
                item.setChecked(true);
                groupBy = "group_by_custom";
                startDate = null;
                endDate = null;
                // Passing this as the listener sends the chosen range to onDateRangeSelected. The
                // lower bound is a fixed epoch-millisecond value.
                DateRangePickerDialogFragment.newInstance(
                        1577826000000L,
                        new DateTime().plusDays(1).millisOfDay().withMaximumValue().getMillis(),
                        this
                ).show(getSupportFragmentManager(), "range_dialog");
                return true;
        }
        return false;
    }

    /**
     * For code 200, a denial of any permission, or an empty result such as an interrupted request,
     * closes the activity. Only when every permission is granted does the report get generated.
     * Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 200: {
                if (permissions.length > 0 && grantResults.length > 0) {
                    boolean someDenied = false;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            someDenied = true;
                            break;
                        }
                    }
                    if (someDenied) finish();
                    else generateReport();
                } else {
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds the period heading from the title_data template filled with the period's label. For
     * every key except "group_by_all", it adds the formatted start and end dates in brackets on a
     * new line. groupBy is read from the field while the dates come from the arguments. A null
     * bound shows as an empty string, and an unknown key returns "".
     */
    public String getPeriodTitle(String startDate, String endDate) {

        String[] customPeriod = getPeriodDates(groupBy, startDate, endDate);

        String p1 = customPeriod[0];
        String p2 = customPeriod[1];
        System.out.println("p1: " + p1 + ", p2: " + p2);

        // Custom dates stay null until a range is picked, so before that the brackets show " - "
        // with nothing on either side.
        if (p1 == null) p1 = "";
        else p1 = FormUtils.formatDisplayDate(p1);
        if (p2 == null) p2 = "";
        else p2 = FormUtils.formatDisplayDate(p2);

        String output = "";
        switch (groupBy) {
            case "group_by_all":
                output = String.format(getString(R.string.title_data), getString(R.string.period_all));
                break;
            case "group_by_month":
                output = String.format(getString(R.string.title_data), getString(R.string.period_current_month)) + " \n(" + p1 + " - " + p2 + ")";
                break;
            case "group_by_3_months":
                output = String.format(getString(R.string.title_data), getString(R.string.period_3_months)) + " \n(" + p1 + " - " + p2 + ")";
                break;
            case "group_by_7_days":
                output = String.format(getString(R.string.title_data), getString(R.string.period_7_days)) + " \n(" + p1 + " - " + p2 + ")";
                break;
            case "group_by_custom":
                output = String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range)) + "\n(" + p1 + " - " + p2 + ")";
                break;
            case "group_by_6_months":
                output = String.format(getString(R.string.title_data), getString(R.string.period_6_months)) + "\n(" + p1 + " - " + p2 + ")";
                break;
            case "group_by_current_year":
                output = String.format(getString(R.string.title_data), getString(R.string.period_current_year)) + "\n(" + p1 + " - " + p2 + ")";
                break;
            case "group_by_last_month":
                output = String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n(" + p1 + " - " + p2 + ")";
                break;
            case "group_by_last_year":
                output = String.format(getString(R.string.title_data), getString(R.string.period_last_year)) + "\n(" + p1 + " - " + p2 + ")";
                break;
            case "group_by_12_months":
                output = String.format(getString(R.string.title_data), getString(R.string.period_12_months)) + "\n(" + p1 + " - " + p2 + ")";
                break;
            case "group_by_last_3_years":
                output = String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) + "\n(" + p1 + " - " + p2 + ")";
                break;
            case "group_by_last_6_years":
                output = String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) + "\n(" + p1 + " - " + p2 + ")";
                break;
        }
        return output;
    }

    /**
     * Checks the app-level export permission first; without it, a warning toast names the missing
     * permission label. With it, the report is generated at once when storage access is already
     * held, or after the permission flow otherwise.
     */
    public void printPdfReport() {
        if (WalletApplication.hasPermission(WalletApplication.exportReportsLabel)) {
            if (!lacksStoragePermission()) {
                this.generateReport();
            } else {
                generateReportWithPermission();
            }
        } else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.exportReportsLabel);
        }
    }

    /**
     * Maps groupBy back to its menu item id; any unknown key falls back to the "all" item, which
     * keeps findItem from being given an unmapped id.
     */
    void checkSelectedPeriod(Menu menu) {
        int id = switch (groupBy) {
            case "group_by_all" -> R.id.group_by_all;
            case "group_by_month" -> R.id.group_by_month;
            case "group_by_last_month" -> R.id.group_by_last_month;
            case "group_by_7_days" -> R.id.group_by_7_days;
            case "group_by_current_year" -> R.id.group_by_current_year;
            case "group_by_last_year" -> R.id.group_by_last_year;
            case "group_by_last_3_years" -> R.id.group_by_last_3_years;
            case "group_by_3_months" -> R.id.group_by_3_months;
            case "group_by_6_months" -> R.id.group_by_6_months;
            case "group_by_last_6_years" -> R.id.group_by_last_6_years;
            case "group_by_12_months" -> R.id.group_by_12_months;
            case "group_by_custom" -> R.id.group_by_custom;
            default -> R.id.group_by_all;
        };
        menu.findItem(id).setChecked(true);
    }

    /**
     * Title first, then the three tables. Each table works out the period again from the current
     * fields, so all four parts always show the same state.
     */
    void refreshReport() {
        reportTitle.setText(getPeriodTitle(startDate, endDate));
        populateFlocksTable();
        populateFeedsTable();
        populateEggsTable();
    }
}
