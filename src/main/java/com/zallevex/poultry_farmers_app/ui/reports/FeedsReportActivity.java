/*
 * Shows a feeds report for one feed name (or all of them), one flock and one period, and exports
 * it as a PDF. The feed-name spinner and the inherited flock spinner and period menu each change a
 * selection field and call refreshReport, which builds the title and then calls buildTables.
 * buildTables clears and refills three tables: a per-name summary of quantity added, used and
 * left, the purchases in the period, and the reductions in the period. generateReport runs the
 * same filters through the PDF builder, then opens the file.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;

import app.report.FeedReportPdfBuilder;
import app.stats.FlockCalculator;
import app.util.FormUtils;

import enums.RecordType2;

import model.Feed;
import model.ReducedFeed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Feeds report for a feed name, a flock and a period: per feed name the quantity added, used and
 * left, then the purchases and the reductions, and the same as a PDF.
 */
public class FeedsReportActivity extends PeriodReportActivity {

    /**
     * Each bound field is set by FeedsReportActivity_ViewBinding when setUpScreen calls
     * ButterKnife.bind, so none can be used before that.
     */
    @BindView(R.id.feedNameSpinner)
    CustomSearchableSpinner feedNameSpinner;
    @BindView(R.id.table_records)
    TableLayout tableLayout;
    @BindView(R.id.table_records_additions)
    TableLayout tableLayoutAdditions;
    @BindView(R.id.table_records_reductions)
    TableLayout tableLayoutReductions;

    /**
     * Used for both the on-screen tables and the PDF, so both get the same filters.
     */
    FeedAdapter feedAdapter = FeedAdapter.getInstance();
    ReducedFeedsAdapter reducedFeedsAdapter = ReducedFeedsAdapter.getInstance();

    /**
     * "default" means every feed name.
     */
    String selectedFeedName = "default";
    /**
     * Filled by populateSpinnerFromCursor. Its keys are compared with feed-name uids in
     * buildSummaryTable, so each key is the uid behind a spinner entry.
     */
    LinkedHashMap<String, String> feedNameMap = new LinkedHashMap<>();
    List<String> feedNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_feeds_report);
        // The "default" row (all feed names) comes first, so the report opens on all of them.
        Cursor names = FeedNameAdapter.getInstance().fetchAllRecords("uid <> 'default', name COLLATE NOCASE ASC", true);
        // Fills feedNameMap, feedNames and the spinner from the cursor; the map is what
        // selectedMapKey later reads the chosen uid from.
        FormUtils.populateSpinnerFromCursor(feedNameMap, feedNames, feedNameSpinner, names, getString(R.string.search_for_record), this, RecordType2.FEED_NAMES.name(), true);
        // Every new choice stores the chosen uid and rebuilds all three tables for it.
        onSelect(feedNameSpinner, () -> {
            selectedFeedName = FormUtils.selectedMapKey(feedNameMap, feedNameSpinner);
            refreshReport();
        });
        // Builds the tables once for the starting selection ("default" feed, "default" flock and
        // the stored period).
        refreshReport();
    }

    /**
     * Receives {start, end} from refreshReport; each table clears itself first, so rebuilding
     * never adds duplicate rows.
     */
    @Override
    void buildTables(String[] dates) {
        buildSummaryTable(dates);
        buildPurchasesTable(dates);
        buildReductionsTable(dates);
    }

    /**
     * One row per feed name (or the chosen one): added, used, and left as added minus used.
     */
    private void buildSummaryTable(String[] dates) {
        tableLayout.removeAllViews();
        View header = getLayoutInflater().inflate(R.layout.row_inventory_sheet, tableLayout, false);
        setRow(header, getString(R.string.name), "Added", "Used", "Left");
        tableLayout.addView(header);
        // Lists every feed name. When one is chosen, the loop skips the others, so the table has
        // either one row or one per name.
        Cursor cursor = FeedNameAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC");
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            // Keeps a row only when all names are selected or its uid matches the chosen one.
            if (!"default".equals(selectedFeedName) && !selectedFeedName.equals(uid)) continue;
            float added = FlockCalculator.getFeedsCollected(dates[0], dates[1], selectedFlock, uid);
            float used = FlockCalculator.getFeedsConsumed(dates[0], dates[1], selectedFlock, uid);
            View row = getLayoutInflater().inflate(R.layout.row_inventory_sheet, tableLayout, false);
            // The net cell gets an empty string here, because the next call writes the signed
            // amount into it.
            setRow(row, cursor.getString(cursor.getColumnIndexOrThrow("name")), FormUtils.formatQuantity(added), FormUtils.formatQuantity(used), "");
            // Left is added minus used: 50 added and 30 used gives 20, and 30 added and 50 used
            // gives -20.
            FormUtils.setAmountText(row.findViewById(R.id.net), added - used);
            tableLayout.addView(row);
        }
        FormUtils.closeCursor(cursor);
    }

    private void buildPurchasesTable(String[] dates) {
        tableLayoutAdditions.removeAllViews();
        addRecordRow(tableLayoutAdditions, "Date", "Purchased", "Quantity", true);
        // The same period, feed-name key and flock key go to the adapter, so "default" keys are
        // handled there.
        Cursor cursor = feedAdapter.getFeedsByPeriod(dates[0], dates[1], selectedFeedName, selectedFlock);
        while (cursor.moveToNext()) {
            Feed feed = feedAdapter.buildModelInstance(cursor);
            addRecordRow(tableLayoutAdditions, feed.getDate(), feed.getFeedName().getName(), FormUtils.formatQuantity(feed.getQuantity()), false);
        }
        FormUtils.closeCursor(cursor);
    }

    private void buildReductionsTable(String[] dates) {
        tableLayoutReductions.removeAllViews();
        addRecordRow(tableLayoutReductions, "Date", "Reduced", "Quantity", true);
        Cursor cursor = reducedFeedsAdapter.getReducedFeedsByPeriod(dates[0], dates[1], selectedFeedName, selectedFlock);
        while (cursor.moveToNext()) {
            ReducedFeed reducedFeed = reducedFeedsAdapter.buildModelInstance(cursor);
            addRecordRow(tableLayoutReductions, reducedFeed.getDate(), reducedFeed.getFeedName().getName(), FormUtils.formatQuantity(reducedFeed.getQuantity()), false);
        }
        FormUtils.closeCursor(cursor);
    }

    /**
     * The header goes through here too, so its Added and Used cells get the same colours as the
     * data. The reduced parameter carries the used quantity.
     */
    private void setRow(View row, String name, String added, String reduced, String net) {
        ((TextView) row.findViewById(R.id.name)).setText(name);
        ((TextView) row.findViewById(R.id.added)).setText(added);
        ((TextView) row.findViewById(R.id.reduced)).setText(reduced);
        ((TextView) row.findViewById(R.id.net)).setText(net);
        ((TextView) row.findViewById(R.id.added)).setTextColor(getResources().getColor(R.color.theme_primary));
        ((TextView) row.findViewById(R.id.reduced)).setTextColor(getResources().getColor(R.color.theme_accent));
    }

    /**
     * Only the header row passes bold true; data rows keep the layout's default typeface.
     */
    private void addRecordRow(TableLayout table, String date, String name, String quantity, boolean bold) {
        View row = getLayoutInflater().inflate(R.layout.row_feed_sheet, table, false);
        TextView[] cells = {row.findViewById(R.id.date), row.findViewById(R.id.name), row.findViewById(R.id.quantity)};
        cells[0].setText(date);
        cells[1].setText(name);
        cells[2].setText(quantity);
        if (bold) {
            for (TextView cell : cells) cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
        table.addView(row);
    }

    @Override
    void generateReport() {
        String farm = startReport();
        // The dates are worked out once, so every PDF table covers the same range.
        String[] dates = periodDates();

        FeedReportPdfBuilder builder = new FeedReportPdfBuilder(getApplicationContext());
        builder.createPdfFile();
        builder.addLogo();
        builder.setMetadata("Feeds Report", "Feeds Report", "My Poultry Manager");
        // The title shows the spinners' displayed items, while the tables are filtered by the
        // stored keys.
        builder.addTitle(farm, "Feeds Report\nFeed: " + feedNameSpinner.getSelectedItem() + "\nFlock: "
                + flockSpinner.getSelectedItem() + "\n" + buildPeriodTitle(dates), FormUtils.currentDateTimeLabel());
        builder.addSummaryTable(new String[]{"Feed", "Added", "Used", "Left"}, dates[0], dates[1], selectedFeedName, selectedFlock);
        builder.endDocument();
        // The PDF lists purchases with more columns than the screen (cost and notes), using a
        // fresh cursor from the same query.
        builder.addFeedsAdditionsTable(new String[]{"Date", "Feed", "Qty", "Cost", "Notes"},
                feedAdapter.getFeedsByPeriod(dates[0], dates[1], selectedFeedName, selectedFlock));
        builder.addFeedsReductionsTable(new String[]{"Date", "Feed", "Qty", "Reason", "Notes"},
                reducedFeedsAdapter.getReducedFeedsByPeriod(dates[0], dates[1], selectedFeedName, selectedFlock));
        builder.addWebsiteLink();
        builder.closeDocument();
        // Runs only once the PDF has been built and closed.
        builder.openReport(this);
    }
}
