/*
 * Shows and exports a reduced-eggs report, filtered by flock, egg type and a reporting period
 * chosen from the options menu. Shared fields (period, startDate, endDate, selectedFlock, eggType)
 * hold the filter. Each spinner listener, menu choice or date-range callback updates them and
 * calls refreshReport, which rebuilds the subtitle and both on-screen tables. resolvePeriodDates
 * turns the period key into a start/end pair and is the one source of dates for the subtitle, the
 * tables and the exported document. Export goes through a premium and permission gate, and may
 * take a detour through the runtime storage-permission flow before generateReport writes and opens
 * the document.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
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
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

import app.report.ReducedEggsReportBuilder;
import app.util.FormUtils;

import enums.EggType;
import enums.MortalityReason;
import enums.ReductionReason;
import enums.RecordType2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Holds the current filter state in package-private fields so that the callbacks below can share
 * it. The activity listens for both single-date and date-range picker results.
 */
public class EggReductionsReportActivity extends BiometricLockActivity
  implements DatePickerDialog.OnDateSetListener,
  DateRangePickerDialogFragment.DateRangeListener {

  /**
   * Entry point for the print_pdf menu action. The premium dialog takes priority over the
   * app-level export permission, and both take priority over storage permissions.
   */
  public void onExportClicked() {
    if (WalletApplication.canShowAds()) {
      WalletApplication.showPremiumDialog(this);
    } else {
      // The warning text is the not_allowed string with the export label appended.
      if (!WalletApplication.hasPermission(WalletApplication.exportReportsLabel)) {
        FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.exportReportsLabel);

      }else if (!hasStoragePermissions()) {
          // Reached when at least one storage permission is granted, because hasStoragePermissions
          // is true only when both are missing.
          generateReport();
        }else {
          // Both storage permissions are missing, so the runtime check decides whether to export,
          // explain or request.
          exportWithPermissionCheck();
        }
    }
  }

  // True only when neither storage permission has been granted.
  private boolean hasStoragePermissions() {
    return(ContextCompat.checkSelfPermission(this,
      REQUEST_PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED
      && ContextCompat.checkSelfPermission(this,
      REQUEST_PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED);
  }

  /**
   * Request code that onRequestPermissionsResult matches. Any other code is passed to the
   * superclass.
   */
  private static final int ALL_PERMISSIONS_RESULT = 200;
  /**
   * Index 0 is write and index 1 is read. hasStoragePermissions and exportWithPermissionCheck
   * address them by these positions.
   */
  private static final String[] REQUEST_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
  /**
   * Replaced with a new builder on every export, so each document starts from an empty file.
   */
  private ReducedEggsReportBuilder reportWriter;

  @BindView(R.id.toolbar_spinner)
  CustomSearchableSpinner flockSpinner;
  @BindView(R.id.eggTypeSpinner)
  Spinner eggTypeSpinner;

  /**
   * Shared adapter instances that run every query in this screen.
   */
  ReducedEggsAdapter reducedEggsAdapter = ReducedEggsAdapter.getInstance();
  FlockAdapter flockAdapter = FlockAdapter.getInstance();
  @BindView(R.id.table_records)
   TableLayout tableLayout;
  @BindView(R.id.report_title)
   TextView reportTitle;
  @BindView(R.id.table_records_reductions)
   TableLayout tableLayoutReductions;

  /**
   * Must never be null. Several methods switch on it, and a switch on a null String throws
   * NullPointerException. It also decides the date range and the table grouping.
   */
  String period = WalletApplication.getDefaultReportsPeriod();
  /**
   * Set only by onDateRangeSelected and onDateSet. Every menu preset resets it to null, so a stale
   * custom range can't leak into another period.
   */
  String startDate = null;
  String endDate = null;
  /**
   * The "default" sentinel stands for all flocks. generateReport then prints "All" and skips the
   * flock lookup.
   */
  String selectedFlock = "default";
  /**
   * Compared against EggType.DEFAULT.name(), so it must stay the enum name and not its display
   * text.
   */
  String eggType = "DEFAULT";
  /**
   * Filled by populateSpinnerFromCursor and read back by selectedMapKey to turn the spinner choice
   * into selectedFlock. LinkedHashMap keeps insertion order.
   */
  LinkedHashMap<String, String> flockIdsByName = new LinkedHashMap<>();
  List<String> flockSpinnerItems = new ArrayList<>();

  /**
   * Builds the document in a fixed order: create the file, then logo, metadata, title, summary
   * table, detail table and website, and only then close and open it. Writing after closeDocument,
   * or opening before it, would act on an unfinished document.
   */
  private void generateReport() {
    FormUtils.showToast("Generating report ....");

    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    String farmName = sharedPref.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
    String farmLocation = sharedPref.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
    // The default egg type gives an empty label. Any other value is parsed into a quality grade
    // for display.
    String eggTypeText = EggType.DEFAULT.name().equals(eggType) ? "" : FormUtils.parseQualityGrade(eggType).toString();

    String flockName = "All";
    if (!"default".equals(selectedFlock)) {
      // Resolves the flock's display name for the title. If the cursor is null, the name stays
      // "All".
      Cursor cursor = flockAdapter.getFlock(selectedFlock);
      if (cursor != null) {
        flockName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
      }
      FormUtils.closeCursor(cursor);
    }

    // This local holds the subtitle text and shadows the field. The field, read as this.period on
    // the next line, is the period key.
    String period = buildPeriodSubtitle(startDate, endDate);
    String[] resolvedDates = resolvePeriodDates(this.period, startDate, endDate);
    String p1 = resolvedDates[0];
    String p2 = resolvedDates[1];

    reportWriter = new ReducedEggsReportBuilder(getApplicationContext());
    reportWriter.createFile();
    reportWriter.addLogo();
    reportWriter.setMetadata("Reduced Eggs Report", "Reduced Eggs Report", "My Poultry Manager");
    reportWriter.addTitle(farmName + "\n" + farmLocation, "Reduced Eggs\n  Flock: " + flockName + "\n Egg Type: " + eggTypeText + "\n" + period, FormUtils.currentDateTimeLabel());
    // The summary table receives the same resolved dates and filters as the on-screen summary.
    reportWriter.createSummaryTable(new String[]{"Remark", "Total Reduced"}, p1, p2, selectedFlock, eggType);

    reportWriter.dispose();
    // queryReducedEggs opens a new cursor for the detail rows, one row per reduction record with
    // the eight listed columns.
    reportWriter.createTable(new String[]{"Date", "Flock", "Type", "Remark",  "Qty", "Amount", "Customer", "Notes"}, queryReducedEggs());
    reportWriter.addWebsite();
    reportWriter.closeDocument();
    reportWriter.openReport(this);
  }

  /**
   * Static and free of side effects: maps a period key to a two-element {start, end} array. Every
   * preset is delegated to FormUtils with its own integer code. Only group_by_custom returns the
   * caller's dates, which are null until a range is picked.
   */
  static String[] resolvePeriodDates(String period, String startDate, String endDate) {
    switch (period) {
      case "group_by_7_days":
        return FormUtils.datePresetRangeFromMonthStart(-1);
      case "group_by_month":
        return FormUtils.datePresetRangeFromMonthStart(1);
      case "group_by_custom":
        return new String[]{startDate, endDate};
      case "group_by_last_month":
        return FormUtils.datePresetRangeFromMonthStart(0);
      case "group_by_3_months":
        return FormUtils.datePresetRangeFromMonthStart(3);
      case "group_by_current_year":
        return FormUtils.datePresetRangeFromMonthStart(14);
      case "group_by_last_year":
        return FormUtils.datePresetRangeFromMonthStart(15);
      case "group_by_last_3_years":
        return FormUtils.datePresetRangeFromMonthStart(16);
      case "group_by_last_6_years":
        return FormUtils.datePresetRangeFromMonthStart(17);
      case "group_by_6_months":
        return FormUtils.datePresetRangeFromMonthStart(6);
      case "group_by_12_months":
        return FormUtils.datePresetRangeFromMonthStart(12);
      // group_by_all and any unknown key give {null, null}. buildPeriodSubtitle shows that as
      // empty date labels.
      default:
        return new String[]{null, null};
    }
  }

  /**
   * Resolves the dates again from the current fields, so the cursor matches whatever filter is
   * active at call time.
   */
  private Cursor queryReducedEggs() {
    String[] resolvedDates = resolvePeriodDates(period, startDate, endDate);
    String p1 = resolvedDates[0];
    String p2 = resolvedDates[1];
    return reducedEggsAdapter.getReducedEggsByPeriod(p1, p2, selectedFlock, eggType);
  }

  /**
   * Indexes EggType.values() by spinner position. This holds only because onCreate builds the
   * spinner adapter from the same values() array in the same order, so reordering either breaks
   * the mapping.
   */
  private EggType selectedEggType() {
    int selectedIndex = eggTypeSpinner.getSelectedItemPosition();
    return EggType.values()[selectedIndex];
  }

  /**
   * Has the DialogInterface.OnClickListener signature so that it can serve as the rationale
   * dialog's positive-button method reference. Its arguments are ignored.
   */
  private void requestStoragePermissions(DialogInterface dialog, int which) {
    ActivityCompat.requestPermissions(this,
      REQUEST_PERMISSIONS, ALL_PERMISSIONS_RESULT);
  }

  /**
   * Called after every filter change. It updates the subtitle first and then both tables.
   */
  void refreshReport() {
    reportTitle.setText(buildPeriodSubtitle(startDate, endDate));
    refreshTables();
  }

  /**
   * Resolves the dates once and passes the same pair to both tables, so the two always cover the
   * same range.
   */
  void refreshTables() {
    String[] resolvedDates = resolvePeriodDates(period, startDate, endDate);
    String p1 = resolvedDates[0];
    String p2 = resolvedDates[1];
    buildSummaryTable(tableLayout, new String[]{p1, p2});
    buildReductionsTable(tableLayoutReductions, new String[]{p1, p2});
  }

  /**
   * One row per ReductionReason (except the skipped one), then a bold Total row. Each row runs its
   * own total query against the adapter.
   */
  private void buildSummaryTable(TableLayout tableLayout, String[] period) {
    // Clears the earlier rows, because this runs on every refresh and would otherwise stack
    // duplicate tables.
    tableLayout.removeAllViews();
    LayoutInflater inflater = getLayoutInflater();

    View headerRowLayout = inflater.inflate(R.layout.row_reduced_flock_sheet, tableLayout, false);
    TextView descriptionContainer = headerRowLayout.findViewById(R.id.month);
    descriptionContainer.setText("Remark");
    descriptionContainer.setTypeface(Typeface.DEFAULT_BOLD);
    TextView totalContainer = headerRowLayout.findViewById(R.id.total);
    totalContainer.setTextColor(getResources().getColor(R.color.theme_accent));
    totalContainer.setText("Reduced");
    totalContainer.setTypeface(Typeface.DEFAULT_BOLD);

    tableLayout.addView(headerRowLayout);

    ReductionReason[] reductionReasons = ReductionReason.values();
    int overall = 0;

    for (ReductionReason reductionReason : reductionReasons) {
      // Skips the reason whose name equals MortalityReason.DEFAULT's name, so that placeholder
      // value gets no row.
      if (MortalityReason.DEFAULT.name().equals(reductionReason.name())) {
        continue;

      }

      String description = reductionReason.toString();

      // Filters by one reason name together with the shared flock, egg type and date range.
      int total = reducedEggsAdapter.getReducedEggsTotal(period[0], period[1], selectedFlock, reductionReason.name(), eggType);

      // Running sum for the Total row. For example, reason totals of 30, 12 and 0 give a Total row
      // of 42.
      overall += total;

      View rowLayout = inflater.inflate(R.layout.row_reduced_flock_sheet, tableLayout, false);
      TextView monthContainer = rowLayout.findViewById(R.id.month);
      monthContainer.setText(description);

      TextView quantityContainer = rowLayout.findViewById(R.id.total);
      quantityContainer.setText(total + " (" + FormUtils.formatTrayCount(total) + ")");
      quantityContainer.setTextColor(getResources().getColor(R.color.theme_accent));

      tableLayout.addView(rowLayout);

    }

    View totalRowLayout = inflater.inflate(R.layout.row_reduced_flock_sheet, tableLayout, false);
    TextView totalQtyContainer = totalRowLayout.findViewById(R.id.total);
    totalQtyContainer.setTypeface(Typeface.DEFAULT_BOLD);
    totalQtyContainer.setTextColor(getResources().getColor(R.color.account_red));

    TextView totalLabelContainer = totalRowLayout.findViewById(R.id.month);
    totalLabelContainer.setTypeface(Typeface.DEFAULT_BOLD);
    totalLabelContainer.setText("Total");

    totalQtyContainer.setText(overall + " (" + FormUtils.formatTrayCount(overall) + ")");

    tableLayout.addView(totalRowLayout);
  }

  /**
   * Lists reductions grouped by day, month or year, depending on the period key. It ends with a
   * Total row that sums the listed quantities.
   */
  private void buildReductionsTable(TableLayout tableLayout, String[] period) {
    tableLayout.removeAllViews();

    LayoutInflater inflater = getLayoutInflater();

    Cursor c;
    String timePeriodLabel;
    // Short ranges (7 days, current month, last month, custom) group by day. The 3- and 6-year
    // presets group by year. Everything else, group_by_all included, groups by month. For example,
    // group_by_last_year gives monthly rows headed "Month".
    if (this.period.equals("group_by_7_days") || this.period.equals("group_by_month")
        || this.period.equals("group_by_last_month")
        || this.period.equals("group_by_custom")
    ) {
      c = reducedEggsAdapter.getDailyEggsReductions(period[0], period[1], selectedFlock, eggType);
      timePeriodLabel = "Day";

    } else if ("group_by_last_3_years".equals(this.period) || "group_by_last_6_years".equals(this.period)) {
      c = reducedEggsAdapter.getEggsReductionsYearly(period[0], period[1], selectedFlock, eggType);
      timePeriodLabel = "Year";

    }else {
      c = reducedEggsAdapter.getEggsReductions(period[0], period[1], selectedFlock, eggType);
      timePeriodLabel = "Month";

    }

    View headerRowLayout = inflater.inflate(R.layout.row_egg_reduction_sheet, tableLayout, false);
    TextView monthContainer = headerRowLayout.findViewById(R.id.month);
    monthContainer.setText(timePeriodLabel);
    monthContainer.setTypeface(Typeface.DEFAULT_BOLD);
    TextView quantityContainer = headerRowLayout.findViewById(R.id.consumed);
    quantityContainer.setTextColor(getResources().getColor(R.color.theme_accent));
    quantityContainer.setText("Quantity");
    quantityContainer.setTypeface(Typeface.DEFAULT_BOLD);

    tableLayout.addView(headerRowLayout);

    int overall = 0;

    // Each row of the cursor must expose a "month_a" label column and a "total" integer column, or
    // getColumnIndexOrThrow throws.
    while (c.moveToNext()) {
      String dateText = c.getString(c.getColumnIndexOrThrow("month_a"));
      int total = c.getInt(c.getColumnIndexOrThrow("total"));
      overall += total;

      View rowLayout = inflater.inflate(R.layout.row_egg_reduction_sheet, tableLayout, false);
      TextView dateContainer = rowLayout.findViewById(R.id.month);
      dateContainer.setText(dateText);

      TextView qtyContainer = rowLayout.findViewById(R.id.consumed);
      qtyContainer.setText(total + " (" + FormUtils.formatTrayCount(total) + ")");
      qtyContainer.setTextColor(getResources().getColor(R.color.theme_accent));

      tableLayout.addView(rowLayout);
    }
    // Closed once all rows have been read and before the Total row is built. The cursor must not
    // be used after this line.
    FormUtils.closeCursor(c);

    View totalRowLayout = inflater.inflate(R.layout.row_egg_reduction_sheet, tableLayout, false);
    TextView totalQtyContainer = totalRowLayout.findViewById(R.id.consumed);
    totalQtyContainer.setTypeface(Typeface.DEFAULT_BOLD);
    totalQtyContainer.setTextColor(getResources().getColor(R.color.account_red));

    TextView totalLabelContainer = totalRowLayout.findViewById(R.id.month);
    totalLabelContainer.setTypeface(Typeface.DEFAULT_BOLD);
    totalLabelContainer.setText("Total");
    totalQtyContainer.setText(overall + " (" + FormUtils.formatTrayCount(overall) + ")");

    tableLayout.addView(totalRowLayout);
  }

  /**
   * Runs only after onExportClicked has found both storage permissions missing. It then generates
   * the report, shows a rationale, or requests the permissions, and the result arrives in
   * onRequestPermissionsResult.
   */
  private void exportWithPermissionCheck() {
    // From TIRAMISU (API 33) on, these storage permissions are not checked and export goes ahead.
    // Below that, one granted permission is enough.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
      ContextCompat.checkSelfPermission(this,
        REQUEST_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(this,
        REQUEST_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
      generateReport();

    } else {
      // The rationale dialog appears only when the system asks for a rationale for both
      // permissions. Otherwise the request goes out directly.
      if ((ActivityCompat.shouldShowRequestPermissionRationale(this,
        REQUEST_PERMISSIONS[0]))
        && ActivityCompat.shouldShowRequestPermissionRationale(this,
        REQUEST_PERMISSIONS[1])) {

        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(getString(R.string.permission_necessary));
        alertBuilder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
        alertBuilder.setPositiveButton(android.R.string.yes, this::requestStoragePermissions);

        AlertDialog alert = alertBuilder.create();
        alert.show();
        Log.e("", "permission denied, show dialog");

      } else {
        // Direct request. The outcome is handled under ALL_PERMISSIONS_RESULT.
        ActivityCompat.requestPermissions(this,
          REQUEST_PERMISSIONS, ALL_PERMISSIONS_RESULT);
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_egg_reduction_report);
    ButterKnife.bind(this);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(getString(R.string.empty));
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeAsUpIndicator(R.drawable.ic_back);

    // Loads every flock sorted by name, ignoring case, to fill the flock spinner and
    // flockIdsByName together.
    Cursor allRecords = FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", "status like '%%'");
    FormUtils.populateSpinnerFromCursor(flockIdsByName, flockSpinnerItems, flockSpinner, allRecords, getString(R.string.search_for_record), this, RecordType2.FLOCK.name(), true);
    eggTypeSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, EggType.values()));
    flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected child view can be null when the spinner hasn't been laid out. The filter is
        // updated and refreshed only when it exists.
        TextView selectedText = (TextView) parent.getChildAt(0);
        if (selectedText != null) {
          selectedText.setTextColor(Color.WHITE);
          // Turns the spinner choice into the flock value through the name map filled in onCreate.
          selectedFlock = FormUtils.selectedMapKey(flockIdsByName, flockSpinner);
          refreshReport();

        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {
      }
    });

    eggTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the enum name, which is the form that generateReport and the adapter queries
        // compare against.
        eggType = selectedEggType().name();
        refreshReport();
      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {
      }
    });

    // Draws the report once with the initial filter values.
    refreshReport();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.report_actions_detailed, menu);
    // Marks the menu item that matches the current period, so the menu reflects the state when it
    // is first inflated.
    checkPeriodMenuItem(menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Maps the period key to its menu item id. The key strings match the R.id names one for one.
   */
  void checkPeriodMenuItem(Menu menu) {
    int itemId;

    switch (period) {
      case "group_by_7_days":
        itemId = R.id.group_by_7_days;
        break;
      case "group_by_month":
        itemId = R.id.group_by_month;
        break;
      case "group_by_custom":
        itemId = R.id.group_by_custom;
        break;
      case "group_by_last_month":
        itemId = R.id.group_by_last_month;
        break;
      case "group_by_3_months":
        itemId = R.id.group_by_3_months;
        break;
      case "group_by_current_year":
        itemId = R.id.group_by_current_year;
        break;
      case "group_by_last_year":
        itemId = R.id.group_by_last_year;
        break;
      case "group_by_last_3_years":
        itemId = R.id.group_by_last_3_years;
        break;
      case "group_by_last_6_years":
        itemId = R.id.group_by_last_6_years;
        break;
      case "group_by_6_months":
        itemId = R.id.group_by_6_months;
        break;
      case "group_by_12_months":
        itemId = R.id.group_by_12_months;
        break;
      // Unknown keys fall back to group_by_all, whose menu item must exist in
      // report_actions_detailed or findItem returns null.
      default:
        itemId = R.id.group_by_all;
        break;
    }
    menu.findItem(itemId).setChecked(true);
  }

  /**
   * The end date is moved back by one day before formatting. For example, a selection ending on 10
   * March stores endDate as 9 March, while startDate keeps date1 as it is.
   */
  @Override
  public void onDateRangeSelected(Date date1, Date date2) {
    Calendar c = Calendar.getInstance();
    c.setTime(date2);
    c.add(Calendar.DATE, -1);
    startDate = FormUtils.formatIsoDate(date1);
    date2 = c.getTime();
    endDate = FormUtils.formatIsoDate(date2);
    refreshReport();
  }

  /**
   * Sets only startDate, from Date.toString() and not the ISO format. endDate stays the same and
   * no refresh follows.
   */
  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    Calendar c = Calendar.getInstance();
    c.set(year, month, dayOfMonth);
    startDate = c.getTime().toString();
  }

  /**
   * Each period preset checks its item, sets the key, clears any custom dates and refreshes.
   * Handled items return true at the end.
   */
  @SuppressLint("NonConstantResourceId")
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.group_by_7_days:
        item.setChecked(true);
        period = "group_by_7_days";
        // Clearing the custom dates makes resolvePeriodDates use only the preset's own range.
        startDate = null;
        endDate = null;
        refreshReport();
        break;
      case R.id.group_by_month:
        item.setChecked(true);
        period = "group_by_month";
        startDate = null;
        endDate = null;
        refreshReport();
        break;
      // Unlike the presets, custom does not refresh here. The report updates only when
      // onDateRangeSelected delivers a range.
      case R.id.group_by_custom:
        item.setChecked(true);
        period = "group_by_custom";
        startDate = null;
        endDate = null;
        // The picker bounds are epoch milliseconds: a fixed lower constant and one month after
        // today. The picked range comes back through onDateRangeSelected.
        DateRangePickerDialogFragment
          .newInstance(1577826000000L, new LocalDate().plusMonths(1).toDate().getTime(), this)
          .show(getSupportFragmentManager(), "range_dialog");
        break;
      case R.id.group_by_last_year:
        item.setChecked(true);
        period = "group_by_last_year";
        startDate = null;
        endDate = null;
        refreshReport();
        break;
      case R.id.group_by_last_3_years:
        item.setChecked(true);
        period = "group_by_last_3_years";
        startDate = null;
        endDate = null;
        refreshReport();
        break;
      case R.id.group_by_last_6_years:
        item.setChecked(true);
        period = "group_by_last_6_years";
        startDate = null;
        endDate = null;
        refreshReport();
        break;
      case R.id.group_by_current_year:
        item.setChecked(true);
        period = "group_by_current_year";
        startDate = null;
        endDate = null;
        refreshReport();
        break;
      case R.id.group_by_last_month:
        item.setChecked(true);
        period = "group_by_last_month";
        startDate = null;
        endDate = null;
        refreshReport();
        break;
      case R.id.group_by_3_months:
        item.setChecked(true);
        period = "group_by_3_months";
        startDate = null;
        endDate = null;
        refreshReport();
        break;
      case R.id.group_by_6_months:
        item.setChecked(true);
        period = "group_by_6_months";
        startDate = null;
        endDate = null;
        refreshReport();
        break;
      case R.id.group_by_12_months:
        item.setChecked(true);
        period = "group_by_12_months";
        startDate = null;
        endDate = null;
        refreshReport();
        break;
      case R.id.group_by_all:
        item.setChecked(true);
        period = "group_by_all";
        startDate = null;
        endDate = null;
        refreshReport();
        break;
      // Export runs through the premium and permission gate in onExportClicked.
      case R.id.print_pdf: {
        onExportClicked();
        break;
      }
      // The Up arrow ends the screen with RESULT_CANCELED before the superclass handles the item.
      case android.R.id.home:
        setResult(Activity.RESULT_CANCELED);
        finish();
        return super.onOptionsItemSelected(item);
      // Returns false so that items not handled here stay unconsumed.
      default:
        return false;
    }
    return true;
  }

  /**
   * Hides the group_by_all item on every menu preparation. It stays in the menu, so
   * checkPeriodMenuItem can still find and check it.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    menu.findItem(R.id.group_by_all).setVisible(false);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Handles the storage request from exportWithPermissionCheck. The activity closes unless every
   * requested permission comes back granted.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    switch (requestCode) {
      case ALL_PERMISSIONS_RESULT:
        // Empty arrays, as when the request is interrupted, are treated as a denial and close the
        // screen.
        if (permissions.length > 0 && grantResults.length > 0) {
          boolean granted = true;
          // One denied result is enough to stop. For example, write granted and read denied still
          // ends in finish().
          for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
              granted = false;
              break;
            }
          }
          if (granted) {
            generateReport();

          }else{
            finish();
          }
        }else {
          finish();
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;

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
   * Builds the two-line subtitle: the period title formatted into title_data, then the resolved
   * dates in parentheses. It reads the period field but takes the custom dates as arguments.
   */
  public String buildPeriodSubtitle(String startDate, String endDate) {
    String[] resolvedDates = resolvePeriodDates(period, startDate, endDate);
    String p1 = resolvedDates[0];
    String p2 = resolvedDates[1];

    System.out.println("p1: " + p1 + ", p2: " + p2);

    String startLabel;
    String endLabel;
    // A null bound, as with group_by_all or an unset custom range, becomes an empty label and not
    // a formatted date.
    if (p1 == null) {
      startLabel = "";
    } else {
      startLabel = FormUtils.formatDisplayDate(p1);
    }
    if (p2 == null) {
      endLabel = "";
    } else {
      endLabel = FormUtils.formatDisplayDate(p2);
    }

    // group_by_all gets the title line only, with no date range. Unknown keys give an empty
    // subtitle.
    switch (period) {
      case "group_by_7_days":
        return String.format(getString(R.string.title_data), getString(R.string.period_7_days)) + " \n" + "(" + startLabel + " - " + endLabel + ")";
      case "group_by_month":
        return String.format(getString(R.string.title_data), getString(R.string.period_current_month)) + " \n" + "(" + startLabel + " - " + endLabel + ")";
      case "group_by_custom":
        return String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range)) + "\n" + "(" + startLabel + " - " + endLabel + ")";
      case "group_by_last_month":
        return String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n" + "(" + startLabel + " - " + endLabel + ")";
      case "group_by_3_months":
        return String.format(getString(R.string.title_data), getString(R.string.period_3_months)) + " \n" + "(" + startLabel + " - " + endLabel + ")";
      case "group_by_current_year":
        return String.format(getString(R.string.title_data), getString(R.string.period_current_year)) + "\n" + "(" + startLabel + " - " + endLabel + ")";
      case "group_by_last_year":
        return String.format(getString(R.string.title_data), getString(R.string.period_last_year)) + "\n" + "(" + startLabel + " - " + endLabel + ")";
      case "group_by_last_3_years":
        return String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) + "\n" + "(" + startLabel + " - " + endLabel + ")";
      case "group_by_last_6_years":
        return String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) + "\n" + "(" + startLabel + " - " + endLabel + ")";
      case "group_by_6_months":
        return String.format(getString(R.string.title_data), getString(R.string.period_6_months)) + "\n" + "(" + startLabel + " - " + endLabel + ")";
      case "group_by_12_months":
        return String.format(getString(R.string.title_data), getString(R.string.period_12_months)) + "\n" + "(" + startLabel + " - " + endLabel + ")";
      case "group_by_all":
        return String.format(getString(R.string.title_data), getString(R.string.period_all));
      default:
        return "";
    }
  }

}
