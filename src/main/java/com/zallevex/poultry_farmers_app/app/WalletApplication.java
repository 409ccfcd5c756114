/*
 * Acts as the Android application object: on creation it stores the application context, opens the
 * SQLite database, builds one shared adapter per table, and fixes the default currency. All state
 * lives in static fields, so every static helper depends on onCreate having run first. appContext
 * must be set before any preference read, and initDatabase must run before any adapter getter
 * returns non-null. Most other methods read and write the default SharedPreferences, keyed by
 * string resources, for the login role, permissions, subscription and ad flags, prices, daily
 * markers and display defaults. The access checks, ad check and premium and renew dialogs combine
 * those flags to decide whether a feature opens or the subscription screen is offered.
 */
package com.zallevex.poultry_farmers_app.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.DatabaseHelper;
import com.zallevex.poultry_farmers_app.db.adapter.CommoditiesDbAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.DiseaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeCategoryAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReminderAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.TipAdapter;
import com.zallevex.poultry_farmers_app.ui.sync.SignupActivity;
import com.zallevex.poultry_farmers_app.ui.sync.SubscriptionActivity;
import com.hjq.toast.Toaster;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import base.BaseApplication;

import model.Commodity;
import model.Money;

import app.util.FormUtils;

public class WalletApplication extends BaseApplication {

    /**
     * Like every adapter field here, this is null until initDatabase runs, and each later call
     * replaces it with a new object. Callers should fetch adapters through the getters each time
     * rather than keep a reference across a re-initialisation.
     */
    private static FeedAdapter feedAdapter;
    private static FeedNameAdapter feedNameAdapter;
    public static long elapsedMillis;
    /**
     * These are shared as public static strings and are not final, so an assignment anywhere
     * changes the text for every later reader.
     */
    public static String flockLabel="View & Add Flock", feedsLabel="View & Add Feeds", eggsLabel="View & Add Eggs", healthLabel="View & Add Health", feedingLabel="View & Add Feeding", farmSetupLabel="View & Add Farm Setup", incomeLabel="View & Add Income", expensesLabel="View & Add Expenses", editRecordsLabel="Edit Records", inventoryReportLabel= "View Inventory Report", transactionsReportLabel ="View Transactions Report",eggsReportLabel ="View Eggs Reports", flockReportLabel ="View Flock Reports", feedsReportLabel ="View Feeds Report", exportReportsLabel ="Export Reports", healthReportLabel ="View Health Report";

    public static com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter getFeedAdapter() {
        return feedAdapter;
    }

    public static com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter getFeedNameAdapter() {
        return feedNameAdapter;
    }

    /**
     * Records the time lazily. If nothing is stored, the current time in epoch milliseconds is
     * written as a decimal string and returned, and every later call returns that same stored
     * string.
     */
    public static String getFirstOpenTime() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_first_open_time);
        String firstOpenTime=preferences.getString(key, null);
        if(firstOpenTime==null){
            firstOpenTime=String.valueOf(new Date().getTime());
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a call made right after this already sees the stored value.
            SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
            editor.putString(key, firstOpenTime);
            editor.apply();
        }
        return firstOpenTime;
    }

    /**
     * A missing key counts as enabled. Only a false written by disablePref turns a flag off, so
     * each flag stays on until it is explicitly disabled.
     */
    public static boolean isPrefEnabled(int resId){
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(resId);
        return prefs.getBoolean(key, true);
    }

    public static com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter getFlockAdapter() {
        return flockAdapter;
    }

    public static IncomeAdapter getIncomeAdapter() {
        return incomeAdapter;
    }

    public static IncomeCategoryAdapter getIncomeCategoryAdapter() {
        return incomeCategoryAdapter;
    }

    private static CommoditiesDbAdapter commoditiesAdapter;
    private static ExpenseAdapter expenseAdapter;
    private static EggsAdapter eggsAdapter;
    private static IncomeAdapter incomeAdapter;
    private static FlockAdapter flockAdapter;
    private static ReducedEggsAdapter reducedEggsAdapter;
    private static ReducedFlockAdapter reducedFlockAdapter;
    private static ReducedFeedsAdapter reducedFeedsAdapter;
    private static ExpenseCategoryAdapter expenseCategoryAdapter;
    private static IncomeCategoryAdapter incomeCategoryAdapter;
    /**
     * Set in onCreate from getApplicationContext. Every preference helper dereferences it, so
     * calling any of them before onCreate throws a NullPointerException.
     */
    private static Context appContext;
    private static DiseaseAdapter diseaseAdapter;
    private static MedicationAdapter medicationAdapter;
    private static ReminderAdapter reminderAdapter;
    private static TipAdapter tipAdapter;
    public static String publicKey="YOUR_BASE64_PUBLIC_KEY";


    /**
     * Returns the display text written by saveLastRefreshDate, or null if no refresh has been
     * saved yet.
     */
    public static String getLastRefreshDate() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_last_refresh_date);
        return preferences.getString(key, null);
    }

    /**
     * Generic reader paired with savePreference. The resource id is turned into the key, and it
     * returns null when the key was never written.
     */
    public static String getPreferenceString(int resId) {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(resId);
        return preferences.getString(key, null);
    }
    public static String getLogoPath() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_logo_path);
        return preferences.getString(key, null);
    }
    public static MedicationAdapter getMedicationAdapter() {
        return medicationAdapter;
    }
    /**
     * Falls back to fixed display text when setMonthlyPrice has never stored a value. The value is
     * text rather than a number, and showPremiumDialog inserts it into its message as is.
     */
    public static String getMonthlyPrice() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_monthly_price);
        return preferences.getString(key, "$6.99");
    }

    public static com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter getReducedEggsAdapter() {
        return reducedEggsAdapter;
    }

    public static com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter getReducedFeedsAdapter() {
        return reducedFeedsAdapter;
    }

    public static com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter getReducedFlockAdapter() {
        return reducedFlockAdapter;
    }

    public static ReminderAdapter getReminderAdapter() {
        return reminderAdapter;
    }

    /**
     * Returns an empty string when unset, unlike most readers here, which return null; callers
     * testing for null will never see it from this method.
     */
    public static String getSubscriptionStatus() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getAppContext());
        String key=getAppContext().getString(R.string.key_subscription_status);
        return preferences.getString(key, "");
    }
    /**
     * Null until setSubscriptionToken stores a value.
     */
    public static String getSubscriptionToken() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_subscription_token);
        return preferences.getString(key, null);
    }
    public static TipAdapter getTipAdapter() {
        return tipAdapter;
    }

    public static String getUserName() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_user_name);
        return preferences.getString(key, null);
    }

    /**
     * Like the monthly price, this is display text with a fixed fallback, so any wording stored by
     * setYearlyPrice replaces the whole string.
     */
    public static String getYearlyPrice() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_yearly_price);
        return preferences.getString(key, "$69.99  - Save 17%!");
    }

    /**
     * Rebuilds the database layer. It closes the previous helper's database if there is one,
     * creates a new helper for the same database name, and then gives every adapter the one
     * SQLiteDatabase handle.
     */
    public static void initDatabase() {
        // Closing first releases the old connection, so the adapters from an earlier call must not
        // be used after this point.
        if(databaseHelper!=null)
            databaseHelper.getReadableDatabase().close();
        try {
            databaseHelper = new DatabaseHelper(getAppContext(), "poultry_manager_db");
        } catch (Exception e) {
            databaseHelper = new DatabaseHelper(getAppContext(), "poultry_manager_db");
        }

        SQLiteDatabase database;
        // A writable handle is tried first. If opening it throws SQLException, the error is logged
        // and the adapters are built on whatever getReadableDatabase returns instead.
        try {
            database = databaseHelper.getWritableDatabase();
        } catch (SQLException e) {
            Log.e("WalletApplication", "Error getting database: " + e.getMessage());
            database = databaseHelper.getReadableDatabase();
        }

        // Every adapter receives the same handle, so they all share one connection and see each
        // other's writes immediately.
        commoditiesAdapter=new CommoditiesDbAdapter(database);
        expenseAdapter=new com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter(database);
        eggsAdapter=new com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter(database);
        feedAdapter = new com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter(database);
        feedNameAdapter = new com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter(database);
        flockAdapter=new com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter(database);
        reducedEggsAdapter=new com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter(database);
        reducedFlockAdapter=new com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter(database);
        reducedFeedsAdapter=new com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter(database);
        expenseCategoryAdapter = new ExpenseCategoryAdapter(database);
        incomeCategoryAdapter = new IncomeCategoryAdapter(database);
        incomeAdapter = new IncomeAdapter(database);
        diseaseAdapter=new DiseaseAdapter(database);
        medicationAdapter=new MedicationAdapter(database);
        tipAdapter=new TipAdapter(database);
        reminderAdapter=new ReminderAdapter(database);


    }

    /**
     * Grants everything when no role is stored (logged out) or the super-user flag is set.
     * Otherwise it does a plain substring test on the stored permissions string, so "feed" matches
     * a stored "view_feeds,edit_eggs". An empty permission argument also returns true, because
     * every string contains the empty string.
     */
    public static boolean hasPermission(String permission) {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String keyRole=appContext.getString(R.string.key_user_role);
        String keyPermissions=appContext.getString(R.string.key_user_permissions);
        String keyIsSuperUser=appContext.getString(R.string.key_is_super_user);
        String userRole=preferences.getString(keyRole, null);
        String permissions=preferences.getString(keyPermissions, "");
       boolean isSuperUser = preferences.getBoolean(keyIsSuperUser, false);
        if(userRole==null || isSuperUser){
            return true;
        }else
            return permissions.contains(permission);
    }

    /**
     * Cases: with no stored role, access is granted. A super user is granted access if the web
     * subscription flag is set, the caller skips the internet check, or the one-time purchase
     * turned ads off; otherwise they get a toast and false, and the permission is never consulted.
     * Any other role needs the web flag or the skip, then passes the same substring test as
     * hasPermission. Example: role "worker", web inactive, skip true, stored "eggs", asking "eggs"
     * returns true.
     */
    public static boolean checkAccess(String permission, boolean skipInternetCheck) {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String keyRole=appContext.getString(R.string.key_user_role);
        String keyPermissions=appContext.getString(R.string.key_user_permissions);
        String keyIsSuperUser=appContext.getString(R.string.key_is_super_user);
        String keyEnableAdsOneTime=appContext.getString(R.string.key_enable_ads_one_time);
        String userRole=preferences.getString(keyRole, null);
        String permissions=preferences.getString(keyPermissions, "");
        boolean isSuperUser = preferences.getBoolean(keyIsSuperUser, false);
        // Defaults to true, meaning no one-time purchase is recorded. setAdsOneTimeDisabled stores
        // the inverse of its argument under this key.
        boolean adsEnabledOneTime = preferences.getBoolean(keyEnableAdsOneTime, true);


        if(userRole!=null) {
            if(isSuperUser) {
                String msg;
                msg = "We couldn't verify your subscription. Please click on the error shown in your account screen to find out why.";
                // For a super user, turning ads off through the one-time purchase is enough by
                // itself to grant access, even when the subscription check fails.
                boolean access = isSubscriptionWebActive() || skipInternetCheck || !adsEnabledOneTime;
                if(!access)
                    FormUtils.showSuccessToast(msg);
                return  access;
            }else{
                boolean access = isSubscriptionWebActive() || skipInternetCheck;
                if(access)
                    return permissions.contains(permission);
                else{
                    // Shown only to non-super users whose subscription check fails; those who pass
                    // the check but lack the permission get false with no message.
                    FormUtils.showSuccessToast("Please ask your farm owner to check the farm subscription status!");
                    return false;
                }
            }
        }else{
            return true;
        }
    }

    /**
     * Passcode protection is off unless the preference has been explicitly set to true.
     */
    public static boolean isPasscodeEnabled(){
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String keyEnablePasscode=appContext.getString(R.string.key_enable_passcode);
        boolean enable = preferences.getBoolean(keyEnablePasscode, false);
        return enable;
    }

    public static boolean isSuperUser() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String keyIsSuperUser=appContext.getString(R.string.key_is_super_user);
        boolean isSuperUser = preferences.getBoolean(keyIsSuperUser, false);
        return isSuperUser;
    }
    /**
     * False until setSubscriptionWebActive stores true. checkAccess, canShowAds and
     * showPremiumDialog all branch on this one flag.
     */
    public static boolean isSubscriptionWebActive() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_subscription_web_active);
        boolean status = preferences.getBoolean(key, false);
        return status;
    }
    /**
     * Kept so that a later initDatabase call can close the previous database before the helper is
     * replaced.
     */
    private static DatabaseHelper databaseHelper;

    private static void dismissDialog(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
    /**
     * Always cancels the dialog, but opens SubscriptionActivity only for users with no stored
     * email or super users; everyone else just sees the dialog close. FLAG_ACTIVITY_NEW_TASK lets
     * this start an activity even when context is not an activity.
     */
    private static void goToSubscriptionOnPositive(Context context,DialogInterface dialog, int whichButton) {
        dialog.cancel();
        if(FormUtils.isBlank(getUserEmail()) || isSuperUser() ) {
            Intent intent = new Intent(context, SubscriptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    /**
     * Must run from the dialog's show listener. AlertDialog.getButton returns the buttons only
     * once the dialog has been created, so calling this earlier would get null and fail on the
     * first setter. The cast assumes the dialog was built with android.app.AlertDialog.Builder.
     */
    private static void styleNegativeFirstButtons(Context context, DialogInterface dialog){
        AlertDialog alertDialog=(AlertDialog)dialog;
        Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        cancelButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setBackgroundColor(context.getResources().getColor(R.color.theme_primary));
        cancelButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        okButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        // Only the positive button gets the layout params, with 20 pixels on each side (setMargins
        // takes pixels), which spaces it away from the negative button.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
       okButton.setLayoutParams(layoutParams);
    }
    private static void closeDialog(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
    /**
     * Positive-button action for the premium dialog. It uses the same rule as
     * goToSubscriptionOnPositive: the subscription screen opens only for a blank email or a super
     * user.
     */
    private static void openSubscriptionPage(Context context,DialogInterface dialog, int whichButton) {
        dialog.cancel();
        if(FormUtils.isBlank(getUserEmail()) || isSuperUser() ) {
            Intent intent = new Intent(context, SubscriptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    /**
     * A logged-out user (blank role according to FormUtils.isBlank) sees ads unless the one-time
     * purchase turned them off. A logged-in user sees ads only while ads are still enabled and the
     * web subscription is inactive; for example, role set, ads enabled and web active gives false.
     */
    public static boolean canShowAds() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getAppContext());
        String keyRole=appContext.getString(R.string.key_user_role);
        String keyAdsOneTime=appContext.getString(R.string.key_enable_ads_one_time);
        String role=preferences.getString(keyRole, null);
        boolean adsEnabled = preferences.getBoolean(keyAdsOneTime, true);
        if(FormUtils.isBlank(role)){
            return adsEnabled;
        }else{
            if(!adsEnabled)
                return false;
            else
                return !isSubscriptionWebActive();
        }
    }

    private static void styleDialogButtons(Context context, DialogInterface dialog){
        AlertDialog alertDialog=(AlertDialog)dialog;
        Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        cancelButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        cancelButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        okButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        okButton.setBackgroundColor(context.getResources().getColor(R.color.theme_primary));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        okButton.setLayoutParams(layoutParams);
    }
    /**
     * Login is inferred only from a stored role. The same null test makes hasPermission and
     * checkAccess grant everything, so clearing the role both logs the user out and lifts every
     * permission restriction.
     */
    public static boolean isLoggedIn() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_user_role);
        String role = preferences.getString(key, null);
        return role!=null;
    }

    /**
     * Compares today's date, formatted yyyy-MM-dd in the default locale and time zone, with the
     * marker written by markPremiumToday. A marker from any earlier day, or none at all, gives
     * false, so the flag lapses at local midnight.
     */
    public static boolean isPremiumToday() {
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
        String today=dateFormat.format(Calendar.getInstance().getTime());
        String key=appContext.getString(R.string.key_premium_today);
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String premiumDate = preferences.getString(key, null);
        if(premiumDate==null)
            return false;
        else
            return today.equals(premiumDate);
    }

    /**
     * Same daily-marker test as isPremiumToday, paired with markSubscriptionChecked, so a
     * once-per-day check can be skipped after it has succeeded today.
     */
    public static boolean isSubscriptionCheckedToday() {
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
        String today=dateFormat.format(Calendar.getInstance().getTime());
        String key=appContext.getString(R.string.key_subscription_checked_date);
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String checkedDate = preferences.getString(key, null);
        if(checkedDate==null)
            return false;
        else
            return today.equals(checkedDate);
    }

    /**
     * Writes an explicit false, which is the only way isPrefEnabled reports false, because a
     * missing key reads as true.
     */
    public static void disablePref(int resId){
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        String key=appContext.getString(resId);
        editor.putBoolean(key, false);
        editor.apply();
    }

    /**
     * Prefixes the stored token with the HTTP Bearer scheme, so a stored "abc" gives "Bearer abc".
     * With no stored token it returns null rather than "Bearer null".
     */
    public static String getAuthToken() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_token);
        String token = preferences.getString(key, null);
        if(token!=null)
            return "Bearer "+token;
        else
            return null;
    }

    /**
     * Persists the code and updates the static defaults read through Money and Commodity. The
     * commodity lookup uses commoditiesAdapter, so this only works after initDatabase has run;
     * onCreate keeps that order.
     */
    public static void setDefaultCurrency(String currencyCode) {
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        String key=getAppContext().getString(R.string.key_default_currency);
        editor.putString(key, currencyCode);
        editor.apply();
        Money.defaultCurrencyCode=currencyCode;
        Commodity.defaultCommodity=commoditiesAdapter.getCommodity(currencyCode);
    }

    /**
     * Reads through FlockAdapter.getInstance() rather than the flockAdapter field that
     * initDatabase sets.
     */
    public static int getFlockCount() {
        FlockAdapter adapter = FlockAdapter.getInstance();
        return adapter.getTotalCount();
    }

    /**
     * The "dd MMM HH:mm" pattern has no year and uses default-locale month names, so the stored
     * value is for display, not for comparing or parsing dates.
     */
    public static void saveLastRefreshDate() {
        Date lastSyncDate=new Date();
        SimpleDateFormat dateFormat= new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());
        String formattedDate=dateFormat.format(lastSyncDate);
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        String key=appContext.getString(R.string.key_last_refresh_date);
        editor.putString(key, formattedDate);
        editor.apply();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext(){
        return appContext;
    }

    /**
     * Generic writer paired with getPreferenceString; the resource id is resolved to the key
     * string before the value is stored.
     */
    public static void savePreference(int resId, String value) {
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        String key = appContext.getString(resId);
        editor.putString(key, value);
        editor.apply();
    }

    public static String getUserAvatar() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_user_avatar);
        return preferences.getString(key, null);
    }

    public static void setMonthlyPrice(String price) {
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        String key=appContext.getString(R.string.key_monthly_price);
        editor.putString(key, price);
        editor.apply();
    }

    public static CommoditiesDbAdapter getCommoditiesAdapter() {
        return commoditiesAdapter;
    }
    public static void setAdsOneTimeDisabled(boolean isAdsDisabled) {
        System.out.println("OnetimePurchase status ============"+isAdsDisabled);
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        String key=appContext.getString(R.string.key_enable_ads_one_time);
        // The key stores whether ads are still enabled, hence the inversion
        editor.putBoolean(key, !isAdsDisabled);
        editor.apply();
    }

    /**
     * "normal" is returned when no display mode has been chosen.
     */
    public static String getDefaultAgeDisplay() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_default_age_display);
        return preferences.getString(key, "normal");
    }

    public static void setSubscriptionStatus(String status) {
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        String key=appContext.getString(R.string.key_subscription_status);
        editor.putString(key, status);
        editor.apply();
    }
    /**
     * The map keys "monthly_price" and "yearly_price" are fixed strings, and both values are the
     * same display text the getters return, including their fallbacks.
     */
    public static HashMap<String, Object> getPriceMap() {
        HashMap<String, Object> priceMap=new HashMap<>();
        priceMap.put("monthly_price", getMonthlyPrice());
        priceMap.put("yearly_price", getYearlyPrice());
        return priceMap;
    }

    public static void setSubscriptionToken(String token) {
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        String key=appContext.getString(R.string.key_subscription_token);
        editor.putString(key, token);
        editor.apply();
    }

    /**
     * Starts from USD, replaces it with the currency of the adjusted locale, then lets a stored
     * preference override both. The preference read sits in finally, so a stored code still wins
     * when Currency.getInstance throws, for example for a locale with no country. Example: default
     * locale en_GB with nothing stored gives GBP.
     */
    public static String getDefaultCurrency() {
        String defaultCurrency = "USD";
        Locale currentLocale = getLocale();
        try {
            defaultCurrency = Currency.getInstance(currentLocale).getCurrencyCode();
        }catch (Throwable e){
            // Appending an empty string turns a null message into the text "null", so Log.e always
            // receives a non-null string.
            Log.e(appContext.getString( R.string.app_name), e.getMessage()+"");
        }finally {
            SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
            String key=appContext.getString(R.string.key_default_currency);
            defaultCurrency=preferences.getString(key, defaultCurrency);
        }
        return defaultCurrency;
    }

    public static void setSubscriptionWebActive(boolean status) {
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        String key=appContext.getString(R.string.key_subscription_web_active);
        editor.putBoolean(key, status);
        editor.apply();
    }

    /**
     * Rewrites a few country codes before currency lookup: "UK" becomes "GB" and "LG" becomes
     * "ES", keeping the language, and a country equal to "en" becomes Locale.US. Any other locale
     * passes through unchanged; for example, en_UK becomes en_GB.
     */
    public static Locale getLocale() {
        Locale currentLocale=Locale.getDefault();
        if(currentLocale.getCountry().equals("UK")){
            currentLocale=new Locale(currentLocale.getLanguage(), "GB");
        }
        if(currentLocale.getCountry().equals("LG")){
            currentLocale=new Locale(currentLocale.getLanguage(), "ES");
        }
        if(currentLocale.getCountry().equals("en")){
            currentLocale=Locale.US;
        }
        return currentLocale;
    }

    public static void setYearlyPrice(String price) {
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        String key=appContext.getString(R.string.key_yearly_price);
        editor.putString(key, price);
        editor.apply();
    }

    /**
     * Falls back to grouping records by twelve months when no period is stored; reports use a
     * separate key with a monthly default.
     */
    public static String getDefaultRecordsPeriod() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_default_records_period);
        return preferences.getString(key, "group_by_12_months");
    }

    /**
     * The title depends on whether an email is stored, and the message comes from one fixed HTML
     * string resource. The positive label is farm_account for a blank email, the renew label for a
     * super user, and okay otherwise. In that last case, clicking only closes the dialog, which
     * matches the test in goToSubscriptionOnPositive.
     */
    public static void showRenewDialog(Context context) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getString(FormUtils.isBlank(getUserEmail())? R.string.title_premium_feature:R.string.title_renew_account));
        String message;
        String unlimitedCattle=context.getString(R.string.message_unlimited_cattle);
        message = unlimitedCattle;
        alert.setMessage(FormUtils.fromHtmlCompat(message));

        alert.setCancelable(true);
        alert.setNegativeButton(R.string.label_dismiss, (dialog, whichButton) -> dismissDialog(dialog, whichButton));
        int okLabel=FormUtils.isBlank(getUserEmail())? R.string.farm_account :isSuperUser() ? R.string.title_renew_subscription:R.string.okay;
        alert.setPositiveButton(okLabel, (dialog, whichButton) -> goToSubscriptionOnPositive(context, dialog, whichButton));

        Dialog dialog=alert.create();
        // Button styling is deferred to the show listener because the buttons do not exist until
        // the dialog is shown.
        dialog.setOnShowListener(dialog1 -> styleNegativeFirstButtons(context, dialog1));
        dialog.show();
    }

    public static String getDefaultReportsPeriod() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key= appContext.getString(R.string.key_default_reports_period);
        return preferences.getString(key, "group_by_month");
    }
    /**
     * With an active web subscription but no stored email, this skips the dialog and starts
     * SignupActivity directly. That intent carries no FLAG_ACTIVITY_NEW_TASK, so context needs to
     * be an activity on this path.
     */
    public static void showPremiumDialog(Context context) {
        if(isSubscriptionWebActive() && FormUtils.isBlank(getUserEmail())){
            context.startActivity(new Intent(context, SignupActivity.class));
        }else{
            final AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(context.getString(FormUtils.isBlank(getUserEmail())? R.string.title_premium_feature:R.string.title_renew_account));
            String message;
            String messageBody =context.getString(FormUtils.isBlank(getUserEmail())? R.string.message_premium_feature:R.string.message_renew_account);
            // The chosen resource is formatted with the monthly and yearly price text as its first
            // and second arguments. Any format specifier beyond two would throw
            // MissingFormatArgumentException, while unused arguments are ignored.
            message = String.format(messageBody, getMonthlyPrice(), getYearlyPrice());
            alert.setMessage(FormUtils.fromHtmlCompat(message));

            alert.setCancelable(true);
            alert.setNegativeButton(R.string.label_dismiss, (dialog, whichButton) -> closeDialog(dialog, whichButton));
            int okLabel=FormUtils.isBlank(getUserEmail())? R.string.farm_account :isSuperUser() ? R.string.title_renew_subscription:R.string.okay;
            alert.setPositiveButton(okLabel, (dialog, whichButton) -> openSubscriptionPage(context,dialog, whichButton));
            Dialog dialog=alert.create();
            dialog.setOnShowListener(dialog1 -> styleDialogButtons(context, dialog1));
            dialog.show();
        }

    }

    /**
     * The tray size is stored as a string and parsed, with "30" used when the key is missing. A
     * stored value that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public static int getDefaultTraySize() {
        String key = getAppContext().getString(R.string.key_default_tray_size);
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getAppContext());
        return Integer.parseInt(preferences.getString(key, "30"));
    }

    /**
     * Daily-marker test paired with markSyncedToday. markSyncComplete does not update this marker;
     * it only updates the refresh text.
     */
    public static boolean isSyncedToday() {
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
        String today=dateFormat.format(Calendar.getInstance().getTime());
        String key=appContext.getString(R.string.key_synced_today);
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String syncDate = preferences.getString(key, null);
        if(syncDate==null)
            return false;
        else
            return today.equals(syncDate);
    }

    public static DiseaseAdapter getDiseaseAdapter() {
        return diseaseAdapter;
    }

    /**
     * Writes today's yyyy-MM-dd string, which isPremiumToday compares for the rest of the same
     * local day.
     */
    public static void markPremiumToday() {
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
        String today=dateFormat.format(Calendar.getInstance().getTime());
        String key=appContext.getString(R.string.key_premium_today);
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(key, today);
        editor.apply();
    }

    public static com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter getEggsAdapter() {
        return eggsAdapter;
    }

    public static void markSubscriptionChecked() {
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
        String today=dateFormat.format(Calendar.getInstance().getTime());
        String key=appContext.getString(R.string.key_subscription_checked_date);
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(key, today);
        editor.apply();
    }

    /**
     * A blank email is how the dialogs tell that the user has no farm account: it selects the
     * premium-feature title, message and label, and lets the positive button open the subscription
     * screen.
     */
    public static String getUserEmail() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_user_email);
        return preferences.getString(key, null);
    }

    /**
     * The farm id stored at log-in or sign-up, sent with every download; null before the first.
     */
    public static String getFarmId() {
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(appContext);
        String key=appContext.getString(R.string.key_farm_id);
        return preferences.getString(key, null);
    }

    /**
     * Called when a sync has gone through every table; the account screen shows this as the last
     * refresh.
     */
    public static void markSyncComplete() {
        // Only the display text read by getLastRefreshDate changes here; isSyncedToday depends on
        // markSyncedToday instead.
        saveLastRefreshDate();
    }

    public static void markSyncedToday() {
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
        String today=dateFormat.format(Calendar.getInstance().getTime());
        String key=appContext.getString(R.string.key_synced_today);
        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(key, today);
        editor.apply();
    }

    public static ExpenseAdapter getExpenseAdapter() {
        return expenseAdapter;
    }

    public static ExpenseCategoryAdapter getExpenseCategoryAdapter() {
        return expenseCategoryAdapter;
    }

    /**
     * Order matters: appContext comes first because every helper reads preferences through it.
     * initDatabase comes next because setDefaultCurrency looks up the commodity through
     * commoditiesAdapter. Only then is the currency resolved and written back.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        initDatabase();
        // Reading and then writing back persists the locale-derived code on first launch. After
        // that the stored value wins in getDefaultCurrency, so a later change of device locale no
        // longer changes the currency unless setDefaultCurrency is called again.
        String currencyCode = getDefaultCurrency();
        setDefaultCurrency(currencyCode);
        Toaster.init(this);
    }
}
