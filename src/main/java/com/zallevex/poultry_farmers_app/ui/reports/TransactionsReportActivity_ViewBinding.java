/*
 * Connects the activity's eight @BindView fields to views and releases them. The constructor finds
 * each view by id under source with its checked type, and unbind clears each field.
 * Utils.findRequiredViewAsType throws when a view is missing or has another type, naming the
 * quoted field in the message.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.github.mikephil.charting.charts.PieChart;

public class TransactionsReportActivity_ViewBinding implements Unbinder {
    private TransactionsReportActivity target;

    /**
     * Every lookup searches source, so it needs the inflated layout; onCreate calls
     * ButterKnife.bind after setContentView.
     */
    public TransactionsReportActivity_ViewBinding(TransactionsReportActivity target, View source) {
        this.target = target;

        target.mTotalAssets = Utils.findRequiredViewAsType(source, R.id.total_assets, "field 'mTotalAssets'", TextView.class);
        target.mTotalLiabilities = Utils.findRequiredViewAsType(source, R.id.total_liabilities, "field 'mTotalLiabilities'", TextView.class);
        target.mNetWorth = Utils.findRequiredViewAsType(source, R.id.net_worth, "field 'mNetWorth'", TextView.class);
        target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
        target.mBalanceSheetButton = Utils.findRequiredViewAsType(source, R.id.btn_balance_sheet, "field 'mBalanceSheetButton'", Button.class);
        target.mLineChartButton = Utils.findRequiredViewAsType(source, R.id.btn_line_chart, "field 'mLineChartButton'", Button.class);
        target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
        target.mChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'mChart'", PieChart.class);
    }

    @Override
    public void unbind() {
        TransactionsReportActivity target = this.target;
        // Nulling target first makes a second unbind throw IllegalStateException; afterwards the
        // activity's bound fields are null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTotalAssets = null;
        target.mTotalLiabilities = null;
        target.mNetWorth = null;
        target.flockSpinner = null;
        target.mBalanceSheetButton = null;
        target.mLineChartButton = null;
        target.reportTitle = null;
        target.mChart = null;
    }
}
