/*
 * Shows vaccination and medication records in two on-screen tables, filtered by flock, disease and
 * a reporting period, and can export the same filters to a PDF. The period key, the optional
 * custom start and end dates and the two selected map keys are held in fields. Each spinner
 * change, period menu choice or picked date range updates these fields and calls refreshReport,
 * which rebuilds the title and both tables. computePeriodRange turns the period key into the
 * start/end pair that the title, the tables and the PDF queries all share. Export first checks an
 * app-level export right, then checks storage permissions below API 33, and generateReport writes
 * and opens the PDF.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.zallevex.poultry_farmers_app.db.adapter.DiseaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

import enums.RecordType2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import app.report.MedicationReportGenerator;

import app.util.FormUtils;

import model.MedicationRecord;

import org.joda.time.LocalDate;

/**
 * Report showing vaccinations and medications in a simple table layout.
 */
public class HealthReportActivity extends BiometricLockActivity implements DatePickerDialog.OnDateSetListener,
        DateRangePickerDialogFragment.DateRangeListener {

    /**
     * Bound to the feedNameSpinner id but holds diseases. Its listener stores the chosen key in
     * selectedDisease.
     */
    @BindView(R.id.feedNameSpinner)
    CustomSearchableSpinner diseaseSpinner;
    @BindView(R.id.toolbar_spinner)
    CustomSearchableSpinner flockSpinner;
    @BindView(R.id.report_title)
    TextView reportTitle;
    @BindView(R.id.table_records_vaccinations)
    TableLayout tableLayoutVaccinations;
    @BindView(R.id.table_records_medications)
    TableLayout tableLayoutMedications;

    /**
     * Shared instances from getInstance. medicationAdapter serves both the table queries and the
     * PDF cursors, while the other two resolve flock and disease names and fill the spinners.
     */
    MedicationAdapter medicationAdapter = MedicationAdapter.getInstance();
    DiseaseAdapter diseaseAdapter = DiseaseAdapter.getInstance();
    FlockAdapter flockAdapter = FlockAdapter.getInstance();

    /**
     * Current period key, starting from the app-wide default. It must be one of the group_by_*
     * strings handled in computePeriodRange, buildReportTitle and selectCheckedPeriod. An unknown
     * key gives no date bounds, an empty title and a ticked group_by_all item.
     */
    String periodGroup = WalletApplication.getDefaultReportsPeriod();
    /**
     * ISO dates from the range picker. They are read only by the group_by_custom branch of
     * computePeriodRange, and every other period choice resets both to null.
     */
    String startDate = null, endDate = null;

    /**
     * The literal "default" means no filter. generateReport then labels this dimension "All", and
     * the value is passed unchanged to fetchPeriodAndDisease.
     */
    String selectedFlock = "default";
    String selectedDisease = "default";
    /**
     * Filled by populateSpinnerFromCursor together with the matching names list, keeping insertion
     * order. selectedMapKey reads from these maps the key for the spinner's current entry.
     */
    LinkedHashMap<String, String> flockMap = new LinkedHashMap<>();
    List<String> flockNames = new ArrayList<>();
    LinkedHashMap<String, String> diseaseMap = new LinkedHashMap<>();
    List<String> diseaseNames = new ArrayList<>();

    /**
     * Replaced by a new generator on each generateReport call.
     */
    private MedicationReportGenerator pdfBuilder;

    /* =============================================================
           Storage permission helpers                                */

    private boolean hasStoragePermissions() {
        // Returns true only when neither storage permission is granted. exportPdf therefore calls
        // generateReport straight away whenever at least one of the two is held.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }


    private void generateReport() {

        FormUtils.showToast("Generating report ....");

        // Farm name and location come from the default shared preferences. The fallback strings
        // are printed in the PDF when the user has not set them.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String farmName = prefs.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = prefs.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

        String diseaseTitle = "All";
        // Only a real selection is looked up. If the adapter returns no cursor, the label stays
        // "All", and the cursor is closed after the name column is read.
        if (!"default".equals(selectedDisease)) {
            Cursor diseaseCursor = diseaseAdapter.getDisease(selectedDisease);
            diseaseTitle = diseaseCursor != null ? diseaseCursor.getString(diseaseCursor.getColumnIndexOrThrow("name")) : "All";
            FormUtils.closeCursor(diseaseCursor);
        }

        String flockTitle = "All";
        if (!"default".equals(selectedFlock)) {
            Cursor flockCursor = flockAdapter.getFlock(selectedFlock);
            flockTitle = flockCursor != null ? flockCursor.getString(flockCursor.getColumnIndexOrThrow("name")) : "All";
            FormUtils.closeCursor(flockCursor);
        }


        // Uses the same periodGroup and dates as the on-screen title, so the PDF heading matches
        // what is displayed.
        String reportTitle = buildReportTitle(startDate, endDate);
        pdfBuilder = new MedicationReportGenerator(getApplicationContext());

        // The generator calls run in document order: start, logo, header, title block,
        // vaccinations table (flag true), medications table (flag false), then footer. close must
        // come before openReport so that the finished file is opened.
        pdfBuilder.generate();
        pdfBuilder.addLogo();
        pdfBuilder.setHeader("Health Report", "Health Report", "Poultry Manager");
        pdfBuilder.addTitle(
                farmName + "\n" + farmLocation,
                "Health Report" + "\n Disease: " + diseaseTitle + "\n Flock: " + flockTitle + "\n" + reportTitle,
                FormUtils.currentDateTimeLabel()
        );
        // Each cursor is fetched fresh with the current period, flock and disease filters, so the
        // PDF holds the same records as the on-screen tables, with more columns.
        pdfBuilder.addMedicationTable(new String[]{"Date", "Disease", "Flock", "Vaccine", "Personnel", "No. Birds", "Notes"}, fetchVaccinationCursor(), true);
        pdfBuilder.addMedicationTable(new String[]{"Date", "Disease", "Flock", "Medicine", "Personnel", "No. Birds", "Notes"}, fetchMedicationCursor(), false);

        pdfBuilder.addWebsiteFooter();
        pdfBuilder.close();
        pdfBuilder.openReport(HealthReportActivity.this);

    }

    /**
     * Maps a period key to a {start, end} pair. Preset keys pass a preset code to
     * FormUtils.datePresetRange, and group_by_custom returns the given start and end unchanged.
     * group_by_all or any unrecognised key returns {null, null}, and so does group_by_custom while
     * both dates are still null. A null group throws NullPointerException from the switch.
     */
    static String[] computePeriodRange(String group, String start, String end) {
        switch (group) {
            case "group_by_7_days":
                return FormUtils.datePresetRange(-1);
            case "group_by_month":
                return FormUtils.datePresetRange(1);
            case "group_by_3_months":
                return FormUtils.datePresetRange(3);
            case "group_by_6_months":
                return FormUtils.datePresetRange(6);
            case "group_by_12_months":
                return FormUtils.datePresetRange(12);
            case "group_by_current_year":
                return FormUtils.datePresetRange(14);
            case "group_by_last_month":
                return FormUtils.datePresetRange(0);
            case "group_by_last_year":
                return FormUtils.datePresetRange(15);
            case "group_by_last_3_years":
                return FormUtils.datePresetRange(16);
            case "group_by_last_6_years":
                return FormUtils.datePresetRange(17);
            case "group_by_custom":
                return new String[]{start, end};
            default:
                return new String[]{null, null};
        }
    }

    /**
     * The PDF queries recompute the range at export time. The record type string, MEDICATION here
     * and VACCINATION below, selects which rows fetchPeriodAndDisease returns.
     */
    private Cursor fetchMedicationCursor() {
        String[] p = computePeriodRange(periodGroup, startDate, endDate);
        return medicationAdapter.fetchPeriodAndDisease(p[0], p[1], selectedFlock, selectedDisease, "MEDICATION");
    }

    private Cursor fetchVaccinationCursor() {
        String[] p = computePeriodRange(periodGroup, startDate, endDate);
        return medicationAdapter.fetchPeriodAndDisease(p[0], p[1], selectedFlock, selectedDisease, "VACCINATION");
    }

    /**
     * The signature matches a dialog click listener so the rationale dialog can call it. Request
     * code 200 must match the check in onRequestPermissionsResult.
     */
    private void requestStoragePermissions(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                200
        );
    }

    /* ------------------------------------------------------------------
     *  Table population helpers
     * ------------------------------------------------------------------ */

    private void populateMedicationTable(TableLayout table, String[] range) {
        // Clears the previous rows first, so each refresh replaces the table's contents instead of
        // appending to them.
        table.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        // Uses the range computed once in refreshTables, so this table and the vaccinations table
        // share identical bounds.
        Cursor cursor = medicationAdapter.fetchPeriodAndDisease(range[0], range[1], selectedFlock, selectedDisease, "MEDICATION");

        /** add header rows **/

        View header = inflater.inflate(R.layout.row_health_sheet, table, false);
        // The header reuses the data row layout, styled bold in the theme colour, so its two
        // columns line up with the rows below.
        TextView name = header.findViewById(R.id.name);
        TextView desc = header.findViewById(R.id.date);
        name.setTextColor(getResources().getColor(R.color.theme_primary));
        desc.setTextColor(getResources().getColor(R.color.theme_primary));
        desc.setText("Date");
        name.setText("Medicine");
        name.setTypeface(Typeface.DEFAULT_BOLD);
        desc.setTypeface(Typeface.DEFAULT_BOLD);
        table.addView(header);

        /** add data rows **/

        while (cursor.moveToNext()) {
            MedicationRecord medicationRecord = medicationAdapter.buildModelInstance(cursor);
            View row = inflater.inflate(R.layout.row_health_sheet, table, false);
            ((TextView) row.findViewById(R.id.date)).setText(medicationRecord.getDate());
            ((TextView) row.findViewById(R.id.name)).setText(medicationRecord.getMedicineName());
            table.addView(row);
        }

        // Closed only after the loop, because buildModelInstance reads the cursor's current row.
        FormUtils.closeCursor(cursor);
    }


    /**
     * Same steps as populateMedicationTable, but it queries VACCINATION records and labels the
     * name column "Vaccine". getMedicineName supplies the vaccine name.
     */
    private void populateVaccinationTable(TableLayout table, String[] range) {
        table.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        Cursor cursor = medicationAdapter.fetchPeriodAndDisease(range[0], range[1], selectedFlock, selectedDisease, "VACCINATION");

        /** add header row **/

        View header = inflater.inflate(R.layout.row_health_sheet, table, false);
        TextView name = header.findViewById(R.id.name);
        TextView desc = header.findViewById(R.id.date);
        name.setTextColor(getResources().getColor(R.color.theme_primary));
        desc.setTextColor(getResources().getColor(R.color.theme_primary));
        desc.setText("Date");
        name.setText("Vaccine");
        name.setTypeface(Typeface.DEFAULT_BOLD);
        desc.setTypeface(Typeface.DEFAULT_BOLD);
        table.addView(header);

        /** add data rows **/

        while (cursor.moveToNext()) {
            MedicationRecord medicationRecord = medicationAdapter.buildModelInstance(cursor);
            View row = inflater.inflate(R.layout.row_health_sheet, table, false);
            ((TextView) row.findViewById(R.id.date)).setText(medicationRecord.getDate());
            ((TextView) row.findViewById(R.id.name)).setText(medicationRecord.getMedicineName());
            table.addView(row);
        }
        FormUtils.closeCursor(cursor);
    }

    private void checkPermissionsAndGenerate() {
        // From API 33 (TIRAMISU) the storage check is skipped and the report is generated
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            generateReport();
            return;
        }
        // Holding either one of the two permissions is enough to proceed.
        boolean granted = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (granted) {
            generateReport();
            return;
        }

        // The explanation dialog appears only when a rationale is due for both permissions;
        // otherwise the request goes out directly. Both paths end in onRequestPermissionsResult
        // with code 200.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.permission_necessary));
            builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
            // Only the positive button sends the request. Cancelling the dialog leaves the report
            // ungenerated.
            builder.setPositiveButton(android.R.string.yes, (dialog, id) -> {
                //Prompt the user once explanation has been shown
                requestStoragePermissions(dialog, id);
            });
            builder.create().show();
            Log.e("", "permission denied, show dialog");
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    200
            );
        }
    }

    /**
     * Refresh report rendering
     */
    void refreshReport() {
        // Title first, then both tables, all built from the same fields. Called after every filter
        // or period change and once at the end of onCreate.
        reportTitle.setText(buildReportTitle(startDate, endDate));
        refreshTables();

    }


    @Override
    public void onDateRangeSelected(Date startDate, Date endDate) {
        // The end date is moved back one day before formatting. The picker's upper bound is
        // tomorrow, so choosing that bound stores today as the end. periodGroup was already set to
        // group_by_custom by the menu handler before the picker opened.
        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);
        cal.add(Calendar.DATE, -1);

        this.startDate = FormUtils.formatIsoDate(startDate);
        this.endDate = FormUtils.formatIsoDate(cal.getTime());
        refreshReport();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish also runs after the default back handling.
        finish();
    }

    /* ==========================================================
           Lifecycle methods                                         */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_report);

        // Must come after setContentView and before any bound field is used, because the spinners
        // are filled and given listeners below.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is set to the empty string resource, and the toolbar becomes the action bar
        // with an up button.
        toolbar.setTitle(getString(R.string.empty));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(2131230910);

        /** spinner options for flocks **/

        Cursor flocks = FlockAdapter.getInstance().fetchAllRecords(
                "name COLLATE NOCASE ASC",
                "status like '%%'"
        );
        // Flocks are sorted by name ignoring case, and LIKE '%%' matches every non-null status.
        // The helper fills flockMap, flockNames and the spinner, with a search prompt.
        FormUtils.populateSpinnerFromCursor(flockMap, flockNames, flockSpinner, flocks, getString(R.string.search_for_record), this, RecordType2.FLOCK.name(), true);

        /** spinner options for diseases **/

        Cursor diseases = DiseaseAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", true);
        // Diseases use the same case-insensitive name order and are loaded under the CATEGORIES
        // record type into diseaseMap and diseaseNames.
        FormUtils.populateSpinnerFromCursor(diseaseMap, diseaseNames, diseaseSpinner, diseases, getString(R.string.search_for_record), this, RecordType2.CATEGORIES.name(), true);


        /** listeners to user changes to the ui selections **/

        flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The flock selection is applied only when the spinner has a first child view.
                // That view's text colour is set to -1 before the key is read and the report
                // refreshed.
                if ((TextView) parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(-1);
                    selectedFlock = FormUtils.selectedMapKey(flockMap, flockSpinner);
                    refreshReport();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        diseaseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Unlike the flock listener, this one stores the key and refreshes without
                // checking for a child view.
                selectedDisease = FormUtils.selectedMapKey(diseaseMap, diseaseSpinner);
                refreshReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // First render, using the default period with both filters still "default".
        refreshReport();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The period menu is inflated on each creation and the stored periodGroup is then ticked,
        // so the check mark survives a menu rebuild.
        inflater.inflate(R.menu.report_actions_detailed, menu);
        /** select the group that the user had previously chosen **/
        selectCheckedPeriod(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Stores only startDate, as the Date.toString() text of the picked day. endDate and the
        // report are left untouched; the range picker path goes through onDateRangeSelected
        // instead.
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);
        String txt = c.getTime().toString();
        startDate = txt;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Up navigation sets a cancelled result, finishes and breaks to the superclass call at
            // the end. Every other handled item returns true, and unknown items return false
            // without reaching that call.
            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.print_pdf:
                exportPdf();
                return true;
            // Each period item ticks itself, stores its key, clears any custom dates and
            // refreshes. For group_by_all, computePeriodRange then returns no bounds.
            case R.id.group_by_all: {
                item.setChecked(true);
                periodGroup = "group_by_all";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }

            // The custom range does not refresh here; onDateRangeSelected does that once the user picks
            // dates.
            case R.id.group_by_custom: {
                // The previous custom dates are dropped. If the picker is dismissed without a
                // range, the key stays group_by_custom with null dates, which computePeriodRange
                // treats as no bounds on the next refresh.
                item.setChecked(true);
                periodGroup = "group_by_custom";
                startDate = null;
                endDate = null;

                // open the date range picker
                DateRangePickerDialogFragment
                        .newInstance(
                                1577826000000L,                     // from = 2020
                                new LocalDate().plusDays(1).toDate().getTime(),
                                this                                // listener
                        )
                        .show(getSupportFragmentManager(), "range_dialog");

                return true;
            }

            case R.id.group_by_7_days: {
                item.setChecked(true);
                periodGroup = "group_by_7_days";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }

            case R.id.group_by_month: {
                item.setChecked(true);
                periodGroup = "group_by_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_3_months: {
                item.setChecked(true);
                periodGroup = "group_by_3_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_6_months: {
                item.setChecked(true);
                periodGroup = "group_by_6_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_12_months: {
                item.setChecked(true);
                periodGroup = "group_by_12_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_current_year: {
                item.setChecked(true);
                periodGroup = "group_by_current_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_last_month: {
                item.setChecked(true);
                periodGroup = "group_by_last_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_last_year: {
                item.setChecked(true);
                periodGroup = "group_by_last_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_last_3_years: {
                item.setChecked(true);
                periodGroup = "group_by_last_3_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_last_6_years: {
                item.setChecked(true);
                periodGroup = "group_by_last_6_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            default:
                return false;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Always returns true so the menu is displayed, after the default preparation has run.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        // Only code 200, used by both request paths, is handled here. Generation needs every
        // requested permission granted; any denial or an empty result closes the activity.
        if (requestCode == 200) {
            if (permissions.length > 0 && grantResults.length > 0 && Arrays.stream(grantResults).allMatch(v -> v == PackageManager.PERMISSION_GRANTED)) {
                generateReport();
            } else {
                finish();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * Build the dynamic report title for a given period/date range
     */
    public String buildReportTitle(String start, String end) {

        // The range always comes from the periodGroup field; start and end matter only for
        // group_by_custom. Null bounds become empty strings, so a custom period before any pick
        // reads "( - )".
        String[] p = computePeriodRange(periodGroup, start, end);

        String p1 = p[0];
        String p2 = p[1];
        System.out.println("p1: " + p1 + ", p2: " + p2);
        String displayStartDate = (p1 == null) ? "" : FormUtils.formatDisplayDate(p1);
        String displayEndDate = (p2 == null) ? "" : FormUtils.formatDisplayDate(p2);
        // Each dated period formats title_data with its own period label and appends the range on
        // a new line. For example, a custom range gives the custom label followed by "(start -
        // end)" with both dates in display form. group_by_all has no range, and an unknown key
        // falls out of the switch to an empty title.
        switch (periodGroup) {
            case "group_by_7_days": {
                return String.format(getString(R.string.title_data), getString(R.string.period_7_days)) + " \n("
                        + displayStartDate + " - " + displayEndDate + ")";
            }
            case "group_by_month": {
                return String.format(getString(R.string.title_data), getString(R.string.period_current_month)) + " \n("
                        + displayStartDate + " - " + displayEndDate + ")";
            }
            case "group_by_3_months": {
                return String.format(getString(R.string.title_data), getString(R.string.period_3_months)) + " \n("
                        + displayStartDate + " - " + displayEndDate + ")";

            }
            case "group_by_6_months": {
                return String.format(getString(R.string.title_data), getString(R.string.period_6_months)) + "\n("
                        + displayStartDate + " - " + displayEndDate + ")";

            }
            case "group_by_12_months": {
                return String.format(getString(R.string.title_data), getString(R.string.period_12_months)) + "\n("
                        + displayStartDate + " - " + displayEndDate + ")";

            }
            case "group_by_current_year": {
                return String.format(getString(R.string.title_data), getString(R.string.period_current_year)) + "\n("
                        + displayStartDate + " - " + displayEndDate + ")";

            }
            case "group_by_last_month": {
                return String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n("
                        + displayStartDate + " - " + displayEndDate + ")";

            }
            case "group_by_last_year": {
                return String.format(getString(R.string.title_data), getString(R.string.period_last_year)) + "\n("
                        + displayStartDate + " - " + displayEndDate + ")";

            }
            case "group_by_last_3_years": {
                return String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) + "\n("
                        + displayStartDate + " - " + displayEndDate + ")";

            }
            case "group_by_last_6_years": {
                return String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) + "\n("
                        + displayStartDate + " - " + displayEndDate + ")";

            }
            case "group_by_custom": {
                return String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range))
                        + "\n(" + displayStartDate + " - " + displayEndDate + ")";
            }
            case "group_by_all": {
                return String.format(getString(R.string.title_data), getString(R.string.period_all));
            }
        }
        return "";
    }

    /**
     * Check permissions and export to PDF.
     */
    public void exportPdf() {
        // The app-level export right is checked first. Without it, only a warning naming that
        // right is shown.
        if (WalletApplication.hasPermission(WalletApplication.exportReportsLabel)) {
            // hasStoragePermissions is true only when neither storage permission is held. This
            // branch therefore exports directly when at least one is held, and only the
            // no-permission case goes through checkPermissionsAndGenerate.
            if (!hasStoragePermissions()) {
                generateReport();
                return;
            }
            checkPermissionsAndGenerate();
        } else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.exportReportsLabel);
        }
    }


    /**
     * Refresh the two separate tables.
     */
    void refreshTables() {
        // One range serves both tables, so vaccinations and medications always cover the same
        // dates. Vaccinations are rebuilt first.
        String[] p = computePeriodRange(periodGroup, startDate, endDate);
        populateVaccinationTable(tableLayoutVaccinations, p);
        populateMedicationTable(tableLayoutMedications, p);
    }


    /**
     * Maps periodGroup back to its menu item id, with group_by_all and any unknown key ticking the
     * group_by_all item. Each id here must exist in the inflated menu, because findItem's result
     * is used without a null check.
     */
    void selectCheckedPeriod(Menu menu) {
        int menuItemId;
        switch (periodGroup) {
            case "group_by_7_days":
                menuItemId = R.id.group_by_7_days;
                break;
            case "group_by_month":
                menuItemId = R.id.group_by_month;
                break;
            case "group_by_3_months":
                menuItemId = R.id.group_by_3_months;
                break;
            case "group_by_6_months":
                menuItemId = R.id.group_by_6_months;
                break;
            case "group_by_12_months":
                menuItemId = R.id.group_by_12_months;
                break;
            case "group_by_last_month":
                menuItemId = R.id.group_by_last_month;
                break;
            case "group_by_last_year":
                menuItemId = R.id.group_by_last_year;
                break;
            case "group_by_last_3_years":
                menuItemId = R.id.group_by_last_3_years;
                break;
            case "group_by_last_6_years":
                menuItemId = R.id.group_by_last_6_years;
                break;
            case "group_by_current_year":
                menuItemId = R.id.group_by_current_year;
                break;
            case "group_by_custom":
                menuItemId = R.id.group_by_custom;
                break;
            case "group_by_all":
            default:
                menuItemId = R.id.group_by_all;
       }
        menu.findItem(menuItemId).setChecked(true);
    }
}
