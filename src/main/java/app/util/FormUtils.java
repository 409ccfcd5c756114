/*
 * Static helpers shared by the app's forms and reports. They cover required-field and spinner
 * validation, toasts, ISO date parsing and preset date ranges, currency and quantity formatting
 * with sign-based colours, and loading or saving the farm logo bitmap. They also turn stored
 * string codes into enum constants so a spinner can be preselected. Settings come from
 * WalletApplication and the default SharedPreferences (currency code, tray size, age display, logo
 * path), so the same input can format differently once those change. populateSpinnerFromCursor
 * fills a uid-to-label LinkedHashMap in the same order as the adapter list, and selectedMapKey
 * later turns a spinner position back into that uid. Each parse method picks constants by ordinal
 * position, so results depend on each enum's declaration order.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputLayout;
import com.hjq.toast.ToastParams;
import com.hjq.toast.Toaster;
import com.hjq.toast.style.CustomToastStyle;

import enums.AcquisitionSource;
import enums.RecordType;
import enums.FarmScope;
import enums.YesNo;
import enums.ExpenseType;
import enums.AnimalType;
import enums.FeedFlockOption;
import enums.IncomeKind;
import enums.YesNoValue;
import enums.AnimalGroupType;
import enums.YesNoFlag;
import enums.EggType;
import enums.ReductionReason;
import enums.FeedRecordType;
import enums.YesNoStatus;
import enums.MortalityReason;
import enums.FlockOption;

import android.widget.ArrayAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds no fields or instance state; every member is static and reads shared settings through
 * WalletApplication at call time.
 */
@SuppressWarnings("unused")
public class FormUtils {

    /**
     * Treats null, empty, whitespace-only and a lone "." (after trimming) as blank, so " . " fails
     * every required check that goes through this method.
     */
    public static boolean isBlank(String text) {
        return text == null || TextUtils.isEmpty(text.trim()) || ".".equals(text.trim());
    }

    /**
     * Builds fresh ToastParams with the toast_success layout and hands them to Toaster; any
     * exception is printed and swallowed, so a toast failure never reaches the caller.
     */
    public static void showSuccessToast(String message) {
        try {
            ToastParams toastParams = new ToastParams();
            toastParams.text = message;
            toastParams.style = new CustomToastStyle(R.layout.toast_success);
            Toaster.show(toastParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showSuccessToast but with the toast_warn layout; openUrl uses it when no app
     * can open a link.
     */
    public static void showWarningToast(String message) {
        try {
            ToastParams toastParams = new ToastParams();
            toastParams.text = message;
            toastParams.style = new CustomToastStyle(R.layout.toast_warn);
            Toaster.show(toastParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trims surrounding whitespace but keeps inner spaces, and throws NullPointerException if
     * field is null.
     */
    public static String getTrimmedText(EditText field) {
        return field.getText().toString().trim();
    }

    /**
     * Locale.ENGLISH keeps full English month names whatever the device language; the pattern
     * yields a month name, two-digit day, four-digit year and 24-hour time.
     */
    public static String currentDateTimeLabel() {
        DateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy HH:mm", Locale.ENGLISH);
        return sdf.format(new Date());
    }

    /**
     * Expects yyyy-MM-dd and uses the default locale; on ParseException the trace is printed and
     * the current moment is returned, so callers get now rather than null for unparsable text.
     */
    public static Date parseIsoDate(String isoDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = format.parse(isoDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Joins today's yyyy-MM-dd with part of the epoch-millisecond value: the first five and the
     * last digit are cut off, so the 13-digit value 1234567890123 gives the suffix "6789012".
     */
    public static String generateFileNameStamp() {
        Date date = new Date();
        final long timestamp = date.getTime();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(date);
        String suffix = String.valueOf(timestamp).substring(5, String.valueOf(timestamp).length() - 1);

        return today + "_" + suffix;
    }

    /**
     * Locale.US keeps ASCII digits in the output; datePresetRange and
     * datePresetRangeFromMonthStart format both ends of their ranges with this method.
     */
    public static String formatIsoDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return formatter.format(date); // <-- no time strings
    }

    /**
     * Blank input gives "-"; a yyyy-MM-dd value with month 01 and day 05 becomes "Jan 05, " plus
     * the year.
     */
    public static String formatDisplayDate(String isoDate) {
        if (FormUtils.isBlank(isoDate)) {
            return "-";
        }

        SimpleDateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date date = isoFormat.parse(isoDate);
            isoDate = displayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure the original text is returned unchanged, so a malformed stored date
        // still shows something.
        return isoDate;
    }

    // Returns {start, end} as yyyy-MM-dd for a preset period code
    public static String[] datePresetRange(int monthOffset) {
        // Codes resolve as follows: 14 gives year to date, 15 the whole previous year, 16 three
        // years back to today, and any other value above 12 six years back. 2 to 12 give the same
        // day that many months ago, 1 the month to date, 0 the whole previous month, and -1 to -3
        // the last 7, 2 or 14 days inclusive. -4 gives today only, and -5 to -7 and anything lower
        // reach 2, 7, 14 or 21 days ahead.
        Calendar calendar = Calendar.getInstance();
        Date startDate;
        Date endDate;

        if (monthOffset > 12) {
            switch (monthOffset) {
                case 14:
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    // Day of year 1 moves the calendar to January 1 of the year it currently
                    // holds, keeping the time of day, which formatIsoDate later drops.
                    calendar.set(Calendar.DAY_OF_YEAR, 1);
                    startDate = calendar.getTime();

                    // A new Calendar gives the end, because the shared calendar was already moved
                    // to the start of the year.
                    endDate = Calendar.getInstance().getTime();
                    break;
                case 15:
                    // Going back one year first and then setting day 1 makes the start January 1
                    // of last year.
                    calendar.add(Calendar.YEAR, -1);
                    calendar.set(Calendar.DAY_OF_YEAR, 1);
                    startDate = calendar.getTime();

                    calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                    // Still in last year's December, so the actual maximum is 31 and the range
                    // ends on December 31.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    endDate = calendar.getTime();
                    break;
                case 16:
                    // The end is read before the calendar is moved back, because both ends come
                    // from the same mutable calendar.
                    endDate = calendar.getTime();

                    calendar.add(Calendar.YEAR, -3);
                    startDate = calendar.getTime();
                    break;
                default:
                    endDate = calendar.getTime();

                    // Reached for 13 and for any code above 16.
                    calendar.add(Calendar.YEAR, -6);
                    startDate = calendar.getTime();
                    break;
            }
        } else if (monthOffset > 1) {
            // For 2 to 12 the start keeps today's day of month when possible: on the 20th with
            // code 3 the start is the 20th three months earlier. Calendar clamps the day when that
            // month is shorter, for example from the 31st to the 30th.
            endDate = calendar.getTime();

            calendar.add(Calendar.MONTH, -monthOffset);
            startDate = calendar.getTime();
        } else if (monthOffset == 1) {
            // Code 1 starts on the 1st of the current month and ends today.
            endDate = calendar.getTime();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startDate = calendar.getTime();
        } else if (monthOffset == 0) {
            // The month is stepped back before the day is set to 1, so the actual maximum below is
            // taken from the previous month: after a non-leap February it ends on the 28th.
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startDate = calendar.getTime();

            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            endDate = calendar.getTime();
        } else if (monthOffset == -1) {
            // Subtracting 6 days makes a 7-day range that includes today; -2 and -3 use 1 and 13
            // to make 2 and 14 days.
            endDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, -6);
            startDate = calendar.getTime();
        } else if (monthOffset == -2) {
            endDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, -1);
            startDate = calendar.getTime();
        } else if (monthOffset == -3) {
            endDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, -13);
            startDate = calendar.getTime();
        } else if (monthOffset == -4) {
            endDate = calendar.getTime();

            // Start and end are the same instant, so both strings carry today's date.
            startDate = endDate;
        } else if (monthOffset == -5) {
            // Codes -5 and below look forward: the start is today and the calendar is then moved
            // ahead.
            startDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, 2);
            endDate = calendar.getTime();
        } else if (monthOffset == -6) {
            startDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, 7);
            endDate = calendar.getTime();
        } else if (monthOffset == -7) {
            startDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, 14);
            endDate = calendar.getTime();
        } else {
            // Any code below -7 lands here and gives today through 21 days ahead.
            startDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, 21);
            endDate = calendar.getTime();
        }

        // Both ends are reduced to yyyy-MM-dd, so the time of day never reaches callers; index 0
        // is the start and index 1 the end.
        String startDateString = formatIsoDate(startDate);
        String endDateString = formatIsoDate(endDate);
        return new String[]{startDateString, endDateString};
    }

    // Like datePresetRange, but past month and year ranges start on the first day of the period
    public static String[] datePresetRangeFromMonthStart(int monthOffset) {
        // Follows the same code table as datePresetRange; the only differences are in codes 16, 13
        // and above 16, and 2 to 12.
        Calendar calendar = Calendar.getInstance();
        Date startDate;
        Date endDate;

        if (monthOffset > 12) {
            switch (monthOffset) {
                case 14:
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    calendar.set(Calendar.DAY_OF_YEAR, 1);
                    startDate = calendar.getTime();

                    endDate = Calendar.getInstance().getTime();
                    break;
                case 15:
                    calendar.add(Calendar.YEAR, -1);
                    calendar.set(Calendar.DAY_OF_YEAR, 1);
                    startDate = calendar.getTime();

                    calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    endDate = calendar.getTime();
                    break;
                case 16:
                    endDate = calendar.getTime();

                    calendar.add(Calendar.YEAR, -3);
                    // After going back three years, day of year 1 moves the start to January 1 of
                    // that year, so code 16 covers the three earlier calendar years plus the
                    // current year to date.
                    calendar.set(Calendar.DAY_OF_YEAR, 1);
                    startDate = calendar.getTime();
                    break;
                default:
                    endDate = calendar.getTime();

                    calendar.add(Calendar.YEAR, -6);
                    // Code 13 and codes above 16 start on January 1 six years back instead of
                    // today's date six years back.
                    calendar.set(Calendar.DAY_OF_YEAR, 1);
                    startDate = calendar.getTime();
                    break;
            }
        } else if (monthOffset > 1) {
            endDate = calendar.getTime();

            calendar.add(Calendar.MONTH, -monthOffset);
            // Setting the day after the month step avoids clamping: on the 20th with code 3 the
            // start becomes the 1st of the month three months back.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startDate = calendar.getTime();
        } else if (monthOffset == 1) {
            endDate = calendar.getTime();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startDate = calendar.getTime();
        } else if (monthOffset == 0) {
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startDate = calendar.getTime();

            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            endDate = calendar.getTime();
        } else if (monthOffset == -1) {
            endDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, -6);
            startDate = calendar.getTime();
        } else if (monthOffset == -2) {
            endDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, -1);
            startDate = calendar.getTime();
        } else if (monthOffset == -3) {
            endDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, -13);
            startDate = calendar.getTime();
        } else if (monthOffset == -4) {
            endDate = calendar.getTime();

            startDate = endDate;
        } else if (monthOffset == -5) {
            startDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, 2);
            endDate = calendar.getTime();
        } else if (monthOffset == -6) {
            startDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, 7);
            endDate = calendar.getTime();
        } else if (monthOffset == -7) {
            startDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, 14);
            endDate = calendar.getTime();
        } else {
            startDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, 21);
            endDate = calendar.getTime();
        }

        String startDateString = formatIsoDate(startDate);
        String endDateString = formatIsoDate(endDate);
        return new String[]{startDateString, endDateString};
    }

    /**
     * Registers a listener on field whose callback re-trims the edited text and either shows the
     * shared required message on layout or clears the layout error. The field's error therefore
     * follows the user's typing after the first submit.
     */
    public static void bindRequiredWatcher(final EditText field, final TextInputLayout layout) {
        field.addTextChangedListener(new TextChangeListener(field) {
            @Override
            public void onTextChanged(EditText target, String s) {
                // Reads from the target passed into the callback, so the check works on the same
                // field the listener was built for.
                String text = getTrimmedText(target);
                layout.setError(isBlank(text)
                        ? WalletApplication.getAppContext().getString(R.string.required_message)
                        : null);
            }
        });
    }

    /**
     * Returns false without setting any error when the field is not VISIBLE, whether INVISIBLE or
     * GONE; callers that skip hidden fields must check visibility themselves.
     */
    public static boolean validateRequiredText(EditText field, TextInputLayout layout) {
        if (field.getVisibility() != View.VISIBLE) {
            return false;
        }

        final String text = field.getText().toString();
        // Uses isBlank, so a field holding only "." or spaces gets the required message on its
        // TextInputLayout.
        if (isBlank(text)) {
            layout.setError(WalletApplication.getAppContext().getString(R.string.required_message));
            return false;
        }

        field.setError(null);
        return true;
    }

    /**
     * Saturation 0 turns the image grey, and alpha 128 of 255 draws it at about half opacity;
     * clearImageTint undoes both.
     */
    public static void setImageDisabled(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        imageView.setImageAlpha(128);
    }

    /**
     * Clears the grey filter and restores full opacity 255, undoing setImageDisabled.
     */
    public static void clearImageTint(ImageView imageView) {
        imageView.setColorFilter(null);
        imageView.setImageAlpha(255);
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden in the is*Visible helpers
     * below.
     */
    public static boolean isLayoutVisible(TextInputLayout layout) {
        return layout.getVisibility() == View.VISIBLE;
    }

    /**
     * GONE removes the view from layout as well as hiding it, so the views around it close the
     * gap; the show methods set VISIBLE again.
     */
    public static void hideLayout(TextInputLayout layout) {
        layout.setVisibility(View.GONE);
    }

    public static void showLayout(TextInputLayout layout) {
        layout.setVisibility(View.VISIBLE);
    }

    public static boolean isSpinnerVisible(Spinner spinner) {
        return spinner.getVisibility() == View.VISIBLE;
    }

    public static void hideSpinner(Spinner spinner) {
        spinner.setVisibility(View.GONE);
    }

    public static void showSpinner(Spinner spinner) {
        spinner.setVisibility(View.VISIBLE);
    }

    public static boolean isGroupVisible(ViewGroup viewGroup) {
        return viewGroup.getVisibility() == View.VISIBLE;
    }

    public static void hideGroup(ViewGroup viewGroup) {
        viewGroup.setVisibility(View.GONE);
    }

    public static void showGroup(ViewGroup viewGroup) {
        viewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Accepts null so callers can close a cursor that a query may not have returned.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) cursor.close();
    }

    /**
     * Shows the amount via formatCurrency and colours it red when negative, black when zero and
     * theme primary when positive.
     */
    public static void setCurrencyText(TextView amountTextView, Double amount) {
        amountTextView.setText(FormUtils.formatCurrency(amount));
        Context context = WalletApplication.getAppContext();
        int positiveColor = context.getResources().getColor(R.color.theme_primary);
        int negativeColor = context.getResources().getColor(R.color.account_red);
        int color = amount < 0 ? negativeColor : positiveColor;
        // The zero check runs after the sign check, so zero, including -0.0, ends up black rather
        // than primary.
        if (amount == 0) {
            color = context.getResources().getColor(android.R.color.black);
        }
        amountTextView.setTextColor(color);
    }

    /**
     * Takes the raw millisecond gap to now and divides by a day's length, so the count is
     * truncated: 36 hours gives 1, and a future timestamp gives 0 or a negative number.
     */
    public static int daysSince(long startTimestamp){
        Date todaysDate = Calendar.getInstance().getTime();
        Date selectedDate = new Date(startTimestamp);
        final long millis = todaysDate.getTime() - selectedDate.getTime();
        final long days = millis / (24 * 60 * 60 * 1000);

        return (int)days;
    }

    /**
     * Uses the default locale's currency pattern with the currency symbol blanked. The currency
     * code comes from preferences and defaults to USD. Digits, grouping and decimal places follow
     * that currency, with no symbol shown.
     */
    @SuppressLint("StringFormatInvalid")
    public static String formatCurrencyNoSymbol(Double amount) {
        Context context = WalletApplication.getAppContext();
        // The cast relies on getCurrencyInstance returning a DecimalFormat, which is needed to
        // swap the symbols below.
        DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.getDefault());
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setCurrencySymbol("");

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // An unknown stored code makes Currency.getInstance throw IllegalArgumentException, which
        // this method does not catch.
        String currencyCode = sharedPref.getString(context.getString(R.string.key_default_currency), "USD");

        Currency currency = Currency.getInstance(currencyCode);
        format.setCurrency(currency);
        // Caps decimals at the currency's own default: 2 for USD, 0 for a currency such as JPY.
        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        // The blanked symbols are applied after setCurrency so the currency's own symbol does not
        // come back into the pattern.
        format.setDecimalFormatSymbols(symbols);

        return format.format(amount);
    }

    /**
     * Shows the amount without a currency symbol and uses the same red, black and primary colour
     * rule as setCurrencyText.
     */
    public static void setCurrencyTextNoSymbol(TextView amountTextView, Double amount, boolean isSubtractive) {
        amountTextView.setText(FormUtils.formatCurrencyNoSymbol(amount));
        Context context = WalletApplication.getAppContext();
        int positiveColor = context.getResources().getColor(R.color.theme_primary);
        int negativeColor = context.getResources().getColor(R.color.account_red);
        int color = amount < 0 ? negativeColor : positiveColor;
        if (amount == 0) {
            color = context.getResources().getColor(android.R.color.black);
        }
        amountTextView.setTextColor(color);
    }

    /**
     * Same colour rule as setCurrencyText, with the text built by formatQuantity from a float.
     */
    public static void setAmountText(TextView amountTextView, float amount) {
        amountTextView.setText(FormUtils.formatQuantity(amount));
        Context context = WalletApplication.getAppContext();
        int positiveColor = context.getResources().getColor(R.color.theme_primary);
        int negativeColor = context.getResources().getColor(R.color.account_red);
        int color = amount < 0 ? negativeColor : positiveColor;
        if (amount == 0) {
            color = context.getResources().getColor(android.R.color.black);
        }
        amountTextView.setTextColor(color);
    }

    /**
     * Whole values print with no decimals, for example 5.0f becomes "5". Values with one or two
     * decimal digits print as Float.toString does, so 2.5f becomes "2.5". Longer fractions are
     * rounded to two places, so 1.234f becomes "1.23".
     */
    public static String formatQuantity(float amount) {
        // The cast test detects whole numbers, and %d with the app locale then formats the long
        // value.
        if(amount == (long) amount){
            return String.format(WalletApplication.getLocale(), "%d", (long) amount);
        } else{
            // Splits Float.toString on the decimal point to count fraction digits; "%s" output
            // always uses a dot, whatever the app locale.
            String[] s = String.valueOf(amount).split("\\.");
            if(s.length > 1){
                // An exponent form counts as a long fraction: 1.0E-4f splits into "1" and "0E-4",
                // so it prints as "0.00".
                if(s[1].length() > 2){
                    return String.format(WalletApplication.getLocale(), "%.2f", amount );
                } else {
                    return String.format(WalletApplication.getLocale(), "%s", amount );
                }
            } else {
                return String.format(WalletApplication.getLocale(), "%s", amount );
            }
        }
    }

    /**
     * Like formatCurrencyNoSymbol but keeps the locale's symbol for the stored currency; with a US
     * default locale and USD, 1234.5 becomes "$1,234.50".
     */
    @SuppressLint("StringFormatInvalid")
    public static String formatCurrency(Double amount) {
        Context context = WalletApplication.getAppContext();
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String currencyCode = sharedPref.getString(context.getString(R.string.key_default_currency), "USD");

        Currency currency = Currency.getInstance(currencyCode);
        format.setCurrency(currency);
        // Only the maximum is set, so the currency decides how many decimals may appear, and JPY
        // amounts are rounded to whole units.
        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());

        return format.format(amount);
    }

    /**
     * Returns null when the resolver gives no stream, when opening or reading throws IOException
     * (which includes FileNotFoundException), or when BitmapFactory cannot decode the data.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            // Open an InputStream to the Uri
            InputStream inputStream = context.getContentResolver().openInputStream(uri);

            // Decode the InputStream into a Bitmap
            if (inputStream != null) {
                // decodeStream returns null for data that is not a supported image; the stream is
                // closed either way on this path.
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes the image whose absolute path is stored under key_logo_path; returns null when no
     * path is stored, the file cannot be opened or read, or decoding fails.
     */
    public static Bitmap loadLogoBitmap(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String savedLogoPath = sharedPref.getString(context.getString(R.string.key_logo_path), null);
        Bitmap farmLogoBitmap = null;
        if (savedLogoPath != null) {
            try {
                InputStream inputStream = new FileInputStream(savedLogoPath);
                farmLogoBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                farmLogoBitmap = null;
            }
        }

        return farmLogoBitmap;
    }

    /**
     * Scales to desiredWidth while keeping the aspect ratio, writes farm_logo.png in the app's
     * files directory, and returns its absolute path, or null on IOException. The same file name
     * is overwritten on each call.
     */
    public static String saveScaledLogo(Context context, Bitmap originalBitmap, int desiredWidth) {
        // Calculate the desired height to maintain the aspect ratio
        float aspectRatio = (float) desiredWidth / originalBitmap.getWidth();
        // The height is truncated: a 1000x500 image scaled to width 200 gives ratio 0.2 and height
        // 100. A very wide, short image can give height 0, which createScaledBitmap rejects with
        // IllegalArgumentException.
        int desiredHeight = (int) (originalBitmap.getHeight() * aspectRatio);

        // Resize the bitmap
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, desiredWidth, desiredHeight, true);

        // Get the file path to save the image
        File directory = context.getFilesDir();
        File imageFile = new File(directory, "farm_logo.png");

        // Save the scaled bitmap
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Return the file path
            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Clean up
            if (scaledBitmap != null && scaledBitmap != originalBitmap && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
        }
    }

    /**
     * On API 24 and later FROM_HTML_MODE_LEGACY gives the same paragraph spacing as the older
     * single-argument call used below that level.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtmlCompat(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }

    /**
     * Positive counts are shown in trays through formatTrayCount; zero and negative counts are
     * shown as plain digits. The colour rule is the same as for amounts.
     */
    public static void setCountText(TextView reportSummaryTextView, int count) {
        reportSummaryTextView.setText(count > 0 ? FormUtils.formatTrayCount(count) : count + "");
        Context context = WalletApplication.getAppContext();
        int positiveColor = context.getResources().getColor(R.color.theme_primary);
        int negativeColor = context.getResources().getColor(R.color.account_red);
        int color = count < 0 ? negativeColor : positiveColor;
        if (count == 0) {
            color = context.getResources().getColor(android.R.color.black);
        }
        reportSummaryTextView.setTextColor(color);
    }

    /**
     * Splits a count into trays of the app's default size plus a remainder. With size 30: 25 gives
     * "25", 30 gives "1 tray", 45 gives "1 tray, 15" and 65 gives "2 trays, 5".
     */
    public static String formatTrayCount(int number) {
        int defaultTraySize = WalletApplication.getDefaultTraySize();
        // A stored size of 0 falls back to 30, which also prevents division by zero below.
        if (defaultTraySize == 0) defaultTraySize = 30;
        int trays = number / defaultTraySize;
        int leftOver = number % defaultTraySize;

        if(trays == 0){
            return String.valueOf(leftOver);
        } else if (leftOver != 0){
            if(trays == 1){
                return trays + " tray, " + leftOver;
            } else{
                return trays + " trays, " + leftOver;
            }
        } else{
            if(trays == 1){
                return trays + " tray";
            } else{
                return trays + " trays";
            }
        }
    }

    public static void openUrl(String url) {
        Context context = WalletApplication.getAppContext();
        try {
            Intent brIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The application context is not an Activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start the viewer from it.
            brIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(brIntent);
        } catch (ActivityNotFoundException e) {
            showWarningToast("You don't have any browser to open the web page!");
        }
    }

    /**
     * On API 29 and below the message goes through the custom success-styled toast; on later
     * levels a platform Toast with LENGTH_LONG is used instead.
     */
    public static void showToast(String msg) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            showSuccessToast(msg);
        } else {
            Toast.makeText(WalletApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds one entry per cursor row to both items and selector in the same order, then installs an
     * ArrayAdapter over items and sets the dialog title. The two collections are appended to, not
     * cleared, so anything the caller put in first stays in front. Nothing happens for a null
     * cursor. selectedMapKey relies on uids being unique, because a repeated uid adds a second
     * list row but only relabels the existing map entry.
     */
    public static void populateSpinnerFromCursor(
            LinkedHashMap<String, String> selector
            , List<String> items
            , CustomSearchableSpinner spinner
            , Cursor cursor
            , String title
            , Context context
            , String scope
            , boolean hasAllItem
    ) {
        if (cursor != null) {
            // Reads from the cursor's current position onward, so a fresh cursor positioned before
            // the first row yields every row.
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the query lacks a
                // "name" or "uid" column.
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String id = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

                // Apply the appropriate label formatting function
                String formattedName;
                // A null scope throws NullPointerException from the string switch; scopes other
                // than FLOCK and FEED_NAMES keep the raw name.
                switch (scope) {
                    case "FLOCK":
                        formattedName = flockNameLabel(id, name, hasAllItem, context);
                        break;
                    case "FEED_NAMES":
                        formattedName = feedNameLabel(id, name, hasAllItem, context);
                        break;
                    default:
                        formattedName = passThrough(name);
                        break;
                }

                items.add(formattedName);
                selector.put(id, formattedName);
            }
            // The cursor is closed here, so callers must not read from it after this call.
            FormUtils.closeCursor(cursor);
            spinner.setAdapter(new ArrayAdapter<>(
                    context,
                    R.layout.spinner_dropdown_item,
                    items
            ));
            spinner.setTitle(title);
        }
    }

    /**
     * Default label formatter for populateSpinnerFromCursor: returns the name unchanged.
     */
    public static String passThrough(String entityName) {
        return entityName;
    }

    /**
     * Replaces the row whose uid is the literal "default" with the localized all-flocks label, but
     * only when the caller asked for an all item; other rows keep their name.
     */
    public static String flockNameLabel(String id, String flockName, boolean hasAllFlocksItem, Context context) {
        if (hasAllFlocksItem && "default".equals(id)) {
            flockName = context.getString(R.string.all_flocks);
        }

        return flockName;
    }

    /**
     * Same rule as flockNameLabel, using the all-feed-names string for the uid "default".
     */
    public static String feedNameLabel(String id, String feedName, boolean hasAllFeedNamesItem, Context context) {
        if (hasAllFeedNamesItem && "default".equals(id)) {
            feedName = context.getString(R.string.all_feed_names);
        }
        return feedName;
    }

    /**
     * Maps the spinner's selected position back to a uid. This relies on the map's insertion order
     * matching the adapter order that populateSpinnerFromCursor built. An empty map gives null.
     */
    public static String selectedMapKey(LinkedHashMap<String, String> selector, CustomSearchableSpinner spinner) {
        if (selector.size() == 0) return null;
        String selectedKey;
        try {
            List<String> keys = new ArrayList<>(selector.keySet());
            // A position of -1 (no selection) or one past the map's size throws
            // IndexOutOfBoundsException, which is caught below and turned into null.
            int position = spinner.getSelectedItemPosition();
            selectedKey = keys.get(position);
        } catch (Exception e) {
            selectedKey = null;
        }
        return selectedKey;
    }

    /**
     * Turns stock reason codes into display labels; EXPIRED is shown as "Spoilt". An unknown code
     * gives an empty string, and a null code throws NullPointerException from the switch.
     */
    public static String stockReasonLabel(String stockReason) {
        String label = "";
        switch (stockReason) {
            case "CONSUMED":
                label = "Consumed";
                break;
            case "EXPIRED":
                label = "Spoilt";
                break;
            case "LOST":
                label = "Lost";
                break;
            case "OTHER":
                label = "Other";
                break;
            case "SOLD":
                label = "Sold off";
                break;
        }
        return label;
    }

    /**
     * Returns MM-dd keys for each day from startDate through endDate inclusive: a start on the 1st
     * and an end on the 3rd of one month give three keys. The keys carry no year, so a range
     * longer than a year repeats keys.
     */
    public static List<String> dayKeysBetween(String startDate, String endDate){
        System.out.println("Start: " + startDate + ", End: " + endDate);
        List<String> dayKeys = new ArrayList<>();
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar startCal = Calendar.getInstance();
        final Calendar endCal = Calendar.getInstance();
        try {
            startCal.setTime(originalFormat.parse(startDate));
            endCal.setTime(originalFormat.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The loop stops once start reaches end, and the end day is appended after it; equal dates
        // therefore give a single key.
        while (startCal.before(endCal)) {
            String dateString = originalFormat.format(startCal.getTime());
            dateString = dateString.toUpperCase();

            String[] d = dateString.split("-");
            dateString = d[1] + "-" + d[2];

            dayKeys.add(dateString); // Add the preferred monthDay style

            startCal.add(Calendar.DATE, 1);
        }

        // The day appended here is where the loop left the calendar; when start is already after
        // end it is the start day.
        String[] d = originalFormat.format(startCal.getTime()).toUpperCase().split("-");
        final String modified = d[1] + "-" + d[2];
        dayKeys.add(modified);

        return dayKeys;
    }

    /**
     * Returns yyyy-MM keys for every month from the start month through the end month inclusive.
     */
    public static List<String> monthKeysBetween(String startDate, String endDate) {
        List<String> monthYearList = new ArrayList<>();
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");

        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        try {
            startCal.setTime(originalFormat.parse(startDate));
            endCal.setTime(originalFormat.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Stepping from the 1st of the start month keys every month up to the end's.
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        // Anchoring on the 1st does two things. An end day earlier in the month than the start day
        // still includes the end month: a start on the 15th of November and an end on the 2nd of
        // January give November, December and January. Adding a month from the 1st also never
        // clamps the day.
        while (!startCal.after(endCal)) {
            String dateString = originalFormat.format(startCal.getTime());
            dateString = dateString.toUpperCase();

            String[] d = dateString.split("-");
            dateString = d[0] + "-" + d[1];
            System.out.println("Modified Date: " + dateString);

            monthYearList.add(dateString); // Add the preferred yearMonth style
            startCal.add(Calendar.MONTH, 1);
        }

        return monthYearList;
    }

    /**
     * Returns one yyyy key per year from the start year through the end year inclusive, so years
     * two apart give three keys.
     */
    public static List<String> yearKeysBetween(String startDate, String endDate) {
        System.out.println("Start: " + startDate + ", End: " + endDate);
        List<String> yearList = new ArrayList<>();
        // The year-only pattern parses leading digits and stops at the first dash, so both "yyyy"
        // and full yyyy-MM-dd strings resolve to January 1 of their year.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy");
        final Calendar startCal = Calendar.getInstance();
        final Calendar endCal = Calendar.getInstance();
        try {
            startCal.setTime(originalFormat.parse(startDate));
            endCal.setTime(originalFormat.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both calendars sit on January 1 at midnight, so the equality test lets the end year
        // itself be added.
        while (startCal.before(endCal) || startCal.equals(endCal)) {
            String dateString = originalFormat.format(startCal.getTime());
            dateString = dateString.toUpperCase();

            System.out.println("Modified Date: " + dateString);

            yearList.add(dateString); // Add the preferred year style

            startCal.add(Calendar.YEAR, 1);
        }

        return yearList;
    }

    /**
     * Describes the age of an ISO date as text in the mode set by getDefaultAgeDisplay. Blank
     * input gives "-", and an unparsable date gives an empty string.
     */
    public static String timeAgo(String isoDate) {
        String age = "";

        if (FormUtils.isBlank(isoDate)) {
            return "-";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            String defaultAgeDisplay = WalletApplication.getDefaultAgeDisplay();
            // The millisecond gap is set on a UTC calendar as if it were a time after the epoch,
            // so its year, month and day fields become elapsed years, months and days without a
            // local offset shifting them.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Date originDate = sdf.parse(isoDate);
            long timeDiffMillis = new Date().getTime() - originDate.getTime();
            cal.setTimeInMillis(timeDiffMillis);

            // Whole elapsed days, truncated; the months, weeks and years modes work from this
            // count only.
            int days = (int) (timeDiffMillis / (1000 * 60 * 60 * 24));
            int y = cal.get(Calendar.YEAR) - 1970; // years
            int m = cal.get(Calendar.MONTH); // months
            int d = cal.get(Calendar.DAY_OF_MONTH) - 1; // days

            switch (defaultAgeDisplay) {
                case "months": {
                    // Months are fixed 30-day blocks, so 45 days gives 1 month and 15 remaining
                    // days; a same-day origin gives an empty string in this mode and in the weeks
                    // and years modes.
                    int months = days / 30;
                    int remainingDays = days % 30;
                    age = (months > 0 ? (months > 1 ? months + " months, " : "1 month, ") : "") +
                            (remainingDays > 0 ? (remainingDays > 1 ? remainingDays + " days" : " 1 day") : "");
                    break;
                }
                case "weeks": {
                    // Weeks are 7-day blocks, so 45 days gives 6 weeks and 3 remaining days.
                    int weeks = days / 7;
                    int remainingDays = days % 7;
                    age = (weeks > 0 ? (weeks > 1 ? weeks + " weeks, " : "1 week, ") : "") +
                            (remainingDays > 0 ? (remainingDays > 1 ? remainingDays + " days" : " 1 day") : "");
                    break;
                }
                case "years": {
                    // Years are fixed 365-day blocks, so leap days are not counted separately.
                    long years = days / 365;
                    int remainingDays = days % 365;
                    age = (years > 0 ? (years > 1 ? years + " years, " : "1 year, ") : "") +
                            (remainingDays > 0 ? (remainingDays > 1 ? remainingDays + " days" : " 1 day") : "");
                    break;
                }
                // Any other mode uses the calendar breakdown: 45 days lands on month index 1, day
                // 15 of the epoch year, giving y 0, m 1, d 14 and the text "1 month, 14 days".
                default: {
                    if (y == 0) {
                        if (m == 0) {
                            // Less than a full day also reads "1 day", so this mode never shows
                            // zero.
                            age = (d > 0 ? (d > 1 ? d + " days" : "1 day") : "1 day");
                        } else if (d == 0) {
                            age = (m > 0 ? (m > 1 ? m + " months" : "1 month") : "");
                        } else {
                            age = (m > 0 ? (m > 1 ? m + " months" : "1 month") : "") +
                                    (d > 0 ? (d > 1 ? ", " + d + " days" : ", 1 day") : "");
                        }
                    } else {
                        age = (y > 0 ? (y > 1 ? y + " years" : "1 year") : "") +
                                (m > 0 ? (m > 1 ? ", " + m + " months " : ", 1 month") : "") +
                                (d > 0 ? (d > 1 ? ", " + d + " days" : ", 1 day") : "");
                    }
                    break;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }

    /**
     * Joins with bare commas and no spaces: ["a", "b"] gives "a,b", and an empty list gives "".
     */
    public static String joinList(List<String> items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            builder.append(items.get(i));
            if (i < items.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Wraps each item in single quotes before joining: ["a", "b"] gives "'a','b'", and an empty
     * list gives "".
     */
    public static String joinQuotedList(List<String> items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            builder.append("'");
            builder.append(items.get(i));
            builder.append("'");
            if (i < items.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }


    /**
     * Compares each adapter item's toString with text. With no match the result is 0, so the first
     * row is preselected; with duplicates the last match wins because the loop never breaks.
     */
    public static int spinnerIndexOfText(Spinner spinner, String text) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * The adapter must hold RecordType constants, since items are compared with equals against the
     * parsed constant, not against labels.
     */
    public static int spinnerIndexOfRecordType(Spinner spinner, String recordType) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            // The code is parsed again on every pass; an unknown code maps to constant 0, so the
            // index of that constant is returned.
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseRecordType(recordType))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Codes map to ordinal positions out of declaration order (NEWLY_COLLECTED to 1, RETURNED to
     * 2), so reordering RecordType changes the result. Unknown codes keep 0, and null throws
     * NullPointerException.
     */
    public static RecordType parseRecordType(String position){
        RecordType value = RecordType.values()[0];
        switch (position) {
            case "DEFAULT":
                value = RecordType.values()[0];
                break;
            case "RETURNED":
                value = RecordType.values()[2];
                break;
            case "NEWLY_COLLECTED":
                value = RecordType.values()[1];
                break;
        }
        return value;
    }

    /**
     * Same search as spinnerIndexOfRecordType, so the adapter must hold AcquisitionSource
     * constants.
     */
    public static int spinnerIndexOfAcquisitionSource(Spinner spinner, String acquisitionSource) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseAcquisitionSource(acquisitionSource))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Uses positions 0 to 5, so AcquisitionSource needs at least six constants in the listed
     * order; an unknown code keeps position 0.
     */
    public static AcquisitionSource parseAcquisitionSource(String position){
        AcquisitionSource value = AcquisitionSource.values()[0];
        switch (position) {
            case "DEFAULT":
                value = AcquisitionSource.values()[0];
                break;
            case "PURCHASED":
                value = AcquisitionSource.values()[1];
                break;
            case "HATCHED":
                value = AcquisitionSource.values()[2];
                break;
            case "GIFT":
                value = AcquisitionSource.values()[3];
                break;
            case "DONATION":
                value = AcquisitionSource.values()[4];
                break;
            case "OTHER":
                value = AcquisitionSource.values()[5];
                break;
        }
        return value;
    }

    /**
     * Same search pattern; the adapter must hold AnimalType constants.
     */
    public static int spinnerIndexOfAnimalType(Spinner spinner, String animalType) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseAnimalType(animalType))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * EGGS, MEAT and BOTH take positions 1 to 3; an unknown code keeps 0.
     */
    public static AnimalType parseAnimalType(String position){
        AnimalType value = AnimalType.values()[0];
        switch (position) {
            case "DEFAULT":
                value = AnimalType.values()[0];
                break;
            case "EGGS":
                value = AnimalType.values()[1];
                break;
            case "MEAT":
                value = AnimalType.values()[2];
                break;
            case "BOTH":
                value = AnimalType.values()[3];
                break;
        }
        return value;
    }

    /**
     * Same search pattern; the adapter must hold EggType constants.
     */
    public static int spinnerIndexOfQualityGrade(Spinner spinner, String qualityGrade) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseQualityGrade(qualityGrade))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * GOOD and BAD take positions 1 and 2 of EggType; an unknown code keeps 0.
     */
    public static EggType parseQualityGrade(String position){
        EggType value = EggType.values()[0];
        switch (position) {
            case "DEFAULT":
                value = EggType.values()[0];
                break;
            case "GOOD":
                value = EggType.values()[1];
                break;
            case "BAD":
                value = EggType.values()[2];
                break;
        }
        return value;
    }

    /**
     * Same search pattern with ReductionReason constants; the argument is treated only as a reason
     * code.
     */
    public static int spinnerIndexOfStockLossReason(Spinner spinner, String barCode) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseStockLossReason(barCode))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Positions do not follow the case order: LOST 1, SOLD 2, PERSONAL_USE 3, SPOILT 4 and OTHER
     * 5, so ReductionReason needs six constants in that order.
     */
    public static ReductionReason parseStockLossReason(String position){
        ReductionReason value = ReductionReason.values()[0];
        switch (position) {
            case "DEFAULT":
                value = ReductionReason.values()[0];
                break;
            case "SOLD":
                value = ReductionReason.values()[2];
                break;
            case "SPOILT":
                value = ReductionReason.values()[4];
                break;
            case "LOST":
                value = ReductionReason.values()[1];
                break;
            case "PERSONAL_USE":
                value = ReductionReason.values()[3];
                break;
            case "OTHER":
                value = ReductionReason.values()[5];
                break;
        }
        return value;
    }

    /**
     * Same search pattern; the argument is treated only as a FeedRecordType code.
     */
    public static int spinnerIndexOfStockExitReason(Spinner spinner, String entityUid) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseStockExitReason(entityUid))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * CONSUMED, EXPIRED, LOST and OTHER take positions 1 to 4 in order; an unknown code keeps 0.
     */
    public static FeedRecordType parseStockExitReason(String position){
        FeedRecordType value = FeedRecordType.values()[0];
        switch (position) {
            case "DEFAULT":
                value = FeedRecordType.values()[0];
                break;
            case "CONSUMED":
                value = FeedRecordType.values()[1];
                break;
            case "EXPIRED":
                value = FeedRecordType.values()[2];
                break;
            case "LOST":
                value = FeedRecordType.values()[3];
                break;
            case "OTHER":
                value = FeedRecordType.values()[4];
                break;
        }
        return value;
    }

    /**
     * Same search pattern; the argument is treated only as a MortalityReason code.
     */
    public static int spinnerIndexOfMortalityReason(Spinner spinner, String entityUid) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseMortalityReason(entityUid))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * SOLD maps to position 3 and LOST to 4, the reverse of their case order, so MortalityReason
     * must keep that declaration order.
     */
    public static MortalityReason parseMortalityReason(String position){
        MortalityReason value = MortalityReason.values()[0];
        switch (position) {
            case "DEFAULT":
                value = MortalityReason.values()[0];
                break;
            case "CULL":
                value = MortalityReason.values()[1];
                break;
            case "DEATH":
                value = MortalityReason.values()[2];
                break;
            case "LOST":
                value = MortalityReason.values()[4];
                break;
            case "SOLD":
                value = MortalityReason.values()[3];
                break;
            case "OTHER":
                value = MortalityReason.values()[5];
                break;
        }
        return value;
    }

    /**
     * Same search pattern; the adapter must hold YesNo constants.
     */
    public static int spinnerIndexOfYesNoOption(Spinner spinner, String position) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseYesNoOption(position))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * DEFAULT, YES and NO map to positions 0, 1 and 2; an unknown code keeps 0.
     */
    public static YesNo parseYesNoOption(String position) {
        YesNo value = YesNo.values()[0];
        switch (position) {
            case "DEFAULT":
                value = YesNo.values()[0];
                break;
            case "YES":
                value = YesNo.values()[1];
                break;
            case "NO":
                value = YesNo.values()[2];
                break;
        }
        return value;
    }

    /**
     * Same search pattern, but the adapter must hold FeedFlockOption constants, the type
     * parseYesNoChoice returns.
     */
    public static int spinnerIndexOfYesNoChoice(Spinner spinner, String entityUid) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseYesNoChoice(entityUid))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Codes other than the three listed keep constant 0, and a null code throws
     * NullPointerException from the string switch.
     */
    public static FeedFlockOption parseYesNoChoice(String position) {
        // Takes YES/NO codes but returns a FeedFlockOption constant by position: DEFAULT 0, YES 1, NO
        // 2.
        FeedFlockOption value = FeedFlockOption.values()[0];
        switch (position) {
            case "DEFAULT":
                value = FeedFlockOption.values()[0];
                break;
            case "YES":
                value = FeedFlockOption.values()[1];
                break;
            case "NO":
                value = FeedFlockOption.values()[2];
                break;
        }
        return value;
    }

    /**
     * Same search pattern; the adapter must hold YesNoStatus constants.
     */
    public static int spinnerIndexOfYesNoStatus(Spinner spinner, String entityUid) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseYesNoStatus(entityUid))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Positions 0 to 2 of YesNoStatus for DEFAULT, YES and NO; anything else keeps 0.
     */
    public static YesNoStatus parseYesNoStatus(String position) {
        YesNoStatus value = YesNoStatus.values()[0];
        switch (position) {
            case "DEFAULT":
                value = YesNoStatus.values()[0];
                break;
            case "YES":
                value = YesNoStatus.values()[1];
                break;
            case "NO":
                value = YesNoStatus.values()[2];
                break;
        }
        return value;
    }

    /**
     * Same search pattern, but the adapter must hold FlockOption constants, the type
     * parseYesNoAnswer returns.
     */
    public static int spinnerIndexOfYesNoAnswer(Spinner spinner, String position) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseYesNoAnswer(position))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Maps YES and NO to positions 1 and 2 of FlockOption; an unknown code keeps 0.
     */
    public static FlockOption parseYesNoAnswer(String position) {
        FlockOption value = FlockOption.values()[0];
        switch (position) {
            case "DEFAULT":
                value = FlockOption.values()[0];
                break;
            case "YES":
                value = FlockOption.values()[1];
                break;
            case "NO":
                value = FlockOption.values()[2];
                break;
        }
        return value;
    }

    /**
     * Because parseFeedFilter sends unknown codes to position 3, an unknown code preselects that
     * constant here rather than the first row.
     */
    public static int spinnerIndexOfFeedFilter(Spinner spinner, String position) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseFeedFilter(position))) {
                index = i;
            }
        }
        return index;
    }

    public static ExpenseType parseFeedFilter(String position) {
        // Unlike most parsers here, an unrecognised code goes to index 3, not to DEFAULT, so
        // ExpenseType must keep at least four constants.
        ExpenseType value = ExpenseType.values()[0];
        switch (position) {
            case "DEFAULT":
                value = ExpenseType.values()[0];
                break;
            case "FEEDS":
                value = ExpenseType.values()[1];
                break;
            case "CATEGORY":
                value = ExpenseType.values()[2];
                break;
            default:
                value = ExpenseType.values()[3];
                break;
        }
        return value;
    }

    /**
     * Same search pattern; the adapter must hold FarmScope constants.
     */
    public static int spinnerIndexOfFarmScope(Spinner spinner, String position) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseFarmScope(position))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * WHOLE_FARM and FLOCK take positions 1 and 2; an unknown code keeps 0.
     */
    public static FarmScope parseFarmScope(String position) {
        FarmScope value = FarmScope.values()[0];
        switch (position) {
            case "DEFAULT":
                value = FarmScope.values()[0];
                break;
            case "WHOLE_FARM":
                value = FarmScope.values()[1];
                break;
            case "FLOCK":
                value = FarmScope.values()[2];
                break;
        }
        return value;
    }

    /**
     * Same search pattern; the adapter must hold YesNoValue constants.
     */
    public static int spinnerIndexOfYesNoValue(Spinner spinner, String position) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseYesNoValue(position))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Positions 0 to 2 of YesNoValue for DEFAULT, YES and NO; anything else keeps 0.
     */
    public static YesNoValue parseYesNoValue(String position) {
        YesNoValue value = YesNoValue.values()[0];
        switch (position) {
            case "DEFAULT":
                value = YesNoValue.values()[0];
                break;
            case "YES":
                value = YesNoValue.values()[1];
                break;
            case "NO":
                value = YesNoValue.values()[2];
                break;
        }
        return value;
    }

    /**
     * Same search pattern; the adapter must hold YesNoFlag constants.
     */
    public static int spinnerIndexOfYesNoFlag(Spinner spinner, String position) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseYesNoFlag(position))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Positions 0 to 2 of YesNoFlag for DEFAULT, YES and NO; anything else keeps 0.
     */
    public static YesNoFlag parseYesNoFlag(String position) {
        YesNoFlag value = YesNoFlag.values()[0];
        switch (position) {
            case "DEFAULT":
                value = YesNoFlag.values()[0];
                break;
            case "YES":
                value = YesNoFlag.values()[1];
                break;
            case "NO":
                value = YesNoFlag.values()[2];
                break;
        }
        return value;
    }

    /**
     * Because parseProductCategory sends unknown codes to position 4, an unknown code preselects
     * that constant here.
     */
    public static int spinnerIndexOfProductCategory(Spinner spinner, String position) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseProductCategory(position))) {
                index = i;
            }
        }
        return index;
    }

    public static IncomeKind parseProductCategory(String position) {
        // Unrecognised codes go to index 4, not DEFAULT, so IncomeKind needs at least five
        // constants.
        IncomeKind value = IncomeKind.values()[0];
        switch (position) {
            case "DEFAULT":
                value = IncomeKind.values()[0];
                break;
            case "EGGS":
                value = IncomeKind.values()[1];
                break;
            case "FLOCK":
                value = IncomeKind.values()[2];
                break;
            case "CATEGORY":
                value = IncomeKind.values()[3];
                break;
            default:
                value = IncomeKind.values()[4];
                break;
        }
        return value;
    }

    /**
     * Relies on Java's double-to-string conversion, so 3.0 gives "3.0" and 1e7 gives "1.0E7".
     */
    public static String doubleToString(double lastImportedVersion) {
        return lastImportedVersion + "";
    }

    /**
     * Same search pattern; the adapter must hold AnimalGroupType constants.
     */
    public static int spinnerIndexOfReportScope(Spinner spinner, String scope) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(FormUtils.parseReportScope(scope))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * WHOLE_FARM and FLOCK take positions 1 and 2 of AnimalGroupType; an unknown code keeps 0.
     */
    public static AnimalGroupType parseReportScope(String position) {
        AnimalGroupType value = AnimalGroupType.values()[0];
        switch (position) {
            case "DEFAULT":
                value = AnimalGroupType.values()[0];
                break;
            case "WHOLE_FARM":
                value = AnimalGroupType.values()[1];
                break;
            case "FLOCK":
                value = AnimalGroupType.values()[2];
                break;
        }
        return value;
    }

    /**
     * Fails only when selection is the placeholder key "default", as produced for the all or
     * placeholder row. It then gives the spinner the error background and marks the selected row
     * with the required message in the accent colour. A null selection counts as valid.
     */
    public static boolean validateSpinnerSelection(String selection, Spinner spinner) {
        boolean result = true;
        TextView errorText;
        String errorMessage;
        Context context = WalletApplication.getAppContext();
        // getSelectedView can be null before the spinner is laid out, so the row is only marked
        // when present; the cast assumes the row layout is a TextView.
        errorText = (TextView) spinner.getSelectedView();
        // Compared case-sensitively against lowercase "default", the uid that
        // populateSpinnerFromCursor's label helpers treat as the all item.
        if ("default".equals(selection)) {
            result = false;
            spinner.setBackgroundResource(R.drawable.error_bg_spinner);
            if (errorText != null) {
                errorMessage = context.getString(R.string.required_message);
                errorText.setError(errorMessage, null);
                errorText.setTextColor(context.getResources().getColor(R.color.theme_accent));
            }
        } else {
            result = true;
            spinner.setBackgroundResource(R.drawable.spinner_background);
            if (errorText != null) {
                errorText.setError(null);
            }
        }
        return result;
    }

    /**
     * Same marking as validateSpinnerSelection, but the rejected value is supplied by the caller.
     * selection must not be null here, because equals is called on it.
     */
    public static boolean validateSpinnerNotEqual(String selection, String invalidValue, Spinner spinner) {
        boolean result = true;
        TextView errorText;
        String errorMessage;
        Context context = WalletApplication.getAppContext();
        errorText = (TextView) spinner.getSelectedView();
        // Exact, case-sensitive match: only a selection equal to invalidValue is marked as
        // missing.
        if (selection.equals(invalidValue)) {
            result = false;
            spinner.setBackgroundResource(R.drawable.error_bg_spinner);
            if (errorText != null) {
                errorMessage = context.getString(R.string.required_message);
                errorText.setError(errorMessage, null);
                errorText.setTextColor(context.getResources().getColor(R.color.theme_accent));
            }
        } else {
            result = true;
            spinner.setBackgroundResource(R.drawable.spinner_background);
            if (errorText != null) {
                errorText.setError(null);
            }
        }
        return result;
    }
}
