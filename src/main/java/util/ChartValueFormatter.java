package util;

import com.github.mikephil.charting.formatter.ValueFormatter;

import app.util.FormUtils;

/**
 * Labels the chart's values as amounts in the app's currency, without the symbol (e.g. 1500 shows
 * as "1,500.00" for USD).
 */
public class ChartValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return FormUtils.formatCurrencyNoSymbol((double) value);
    }
}
