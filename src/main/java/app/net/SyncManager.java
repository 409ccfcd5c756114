/*
 * Runs a two-way sync between the local farm database and the server as one chain of asynchronous
 * requests, in which each success callback starts the next step. startSync loads the farm account
 * and stops if the user is disabled or the subscription is inactive. Otherwise it applies server
 * deletions, then for each of thirteen record tables uploads unsynced local rows and pages through
 * server changes, finishing with medications. Per-table progress lives in preferences as a
 * first-sync flag and a marker saved as "<marker>__true". A failed request, or an exception while
 * storing downloaded rows, ends the chain; an "Unauthenticated." error logs out.
 */
package app.net;

import app.sync.DiseaseRecord;
import app.sync.EggCollectionRecord;
import app.sync.EggIncomeRecord;
import app.sync.EggSale;
import app.sync.ExpenseRecord;
import app.sync.FeedNameRecord;
import app.sync.FeedPurchase;
import app.sync.FeedUsage;
import app.sync.FlockAcquisition;
import app.sync.FlockSale;
import app.sync.HealthRecord;
import app.sync.SubscriptionSettings;
import app.sync.UserNameRef;
import app.sync.UserRef;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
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
import com.zallevex.poultry_farmers_app.ui.sync.FarmAccountActivity;
import com.zallevex.poultry_farmers_app.ui.sync.LoginActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import app.util.FormUtils;

import app.model.DeletableRecord;
import app.model.DeletionsResponse;
import app.model.FarmProfile;
import app.model.UploadResult;

import app.response.DiseasesResponse;
import app.response.EggsResponse;
import app.response.ExpenseCategoriesResponse;
import app.response.ExpensesResponse;
import app.response.FeedNamesResponse;
import app.response.FeedsResponse;
import app.response.FlocksResponse;
import app.response.IncomeCategoriesResponse;
import app.response.IncomesResponse;
import app.response.MedicationsResponse;
import app.response.ReducedEggsResponse;
import app.response.ReducedFeedsResponse;
import app.response.ReducedFlocksResponse;

/**
 * One instance drives one sync run. Its methods share the dialog, context and flags below, and
 * each step calls the next from its own callback, so a caller starts a run with startSync and the
 * rest follows without further calls. The static saveFarmProfile, refreshProfile and clearSession
 * need no instance.
 */
public class SyncManager {

    /**
     * Shared by every step: showProgressDialog opens it, setProgressMessage relabels it per table,
     * and hideProgress closes it at the end or on failure. showProgressDialog and hideProgress
     * accept null, but setProgressMessage does not, so a run that reaches the table steps needs a
     * real dialog object.
     */
    ProgressDialog progressDialog;
    /**
     * Used as a plain Context for requests and intents, and cast to Activity in refreshActivity
     * and logout, so it must be an Activity for those paths.
     */
    Context context;
    /**
     * When true, showProgressDialog shows nothing, refreshActivity skips recreating the activity,
     * and syncFarmAccount does not open FarmAccountActivity for an inactive subscription. It is
     * public and not set by the constructor, so callers change it after construction.
     */
    public boolean silent = false;
    /**
     * Set by the constructor. When true, logout leaves the current activity running and
     * subscription problems may open FarmAccountActivity; when false, logout finishes the activity
     * and subscription problems only recreate it.
     */
    private boolean standalone;
    /**
     * One adapter field per synced table. Each adapter serves insertOrUpdate on download,
     * updateSynced and allRecordsSynced on upload, deleteBulk in downloadDeletions, and supplies
     * already-synced ids when a table is on its first sync.
     */
    private FeedAdapter feedAdapter;
    private ExpenseCategoryAdapter expenseCategoryAdapter;
    private IncomeCategoryAdapter incomeCategoryAdapter;
    private IncomeAdapter incomeAdapter;
    private ExpenseAdapter expenseAdapter;
    private FeedNameAdapter feedNameAdapter;
    private ReducedFeedsAdapter reducedFeedsAdapter;
    private DiseaseAdapter diseaseAdapter;
    private FlockAdapter flockAdapter;
    private MedicationAdapter medicationAdapter;
    private EggsAdapter eggsAdapter;
    private ReducedFlockAdapter reducedFlockAdapter;
    private ReducedEggsAdapter reducedEggsAdapter;

    /**
     * Stores the caller's context, dialog and mode and looks up the adapters; no request is sent
     * until startSync or a sync step is called.
     */
    public SyncManager(Context context, ProgressDialog progressDialog, boolean standalone) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.standalone = standalone;

        // The fields keep what getInstance returned here, and later steps never look the adapters
        // up again.
        feedAdapter = FeedAdapter.getInstance();
        expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();
        incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();
        incomeAdapter = IncomeAdapter.getInstance();
        expenseAdapter = ExpenseAdapter.getInstance();
        feedNameAdapter = FeedNameAdapter.getInstance();
        reducedFeedsAdapter = ReducedFeedsAdapter.getInstance();
        diseaseAdapter = DiseaseAdapter.getInstance();
        flockAdapter = FlockAdapter.getInstance();
        medicationAdapter = MedicationAdapter.getInstance();
        eggsAdapter = EggsAdapter.getInstance();
        reducedFlockAdapter = ReducedFlockAdapter.getInstance();
        reducedEggsAdapter = ReducedEggsAdapter.getInstance();
    }

    /**
     * Writes the server's farm profile into default shared preferences, one string key per profile
     * field, and updates the subscription flag. It takes its context from WalletApplication rather
     * than a parameter, which lets both the static refreshProfile path and syncFarmAccount call
     * it.
     */
    public static void saveFarmProfile(FarmProfile profile) {
        Context context = WalletApplication.getAppContext();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor
                .putString(context.getString(R.string.key_farm_name), profile.getFarmName())
                .putString(context.getString(R.string.key_farm_contact), profile.getFarmContact())
                .putString(context.getString(R.string.key_farm_country), profile.getFarmCountry())
                .putString(context.getString(R.string.key_user_name), profile.getUserName())
                .putString(context.getString(R.string.key_user_status), profile.getUserStatus())
                .putString(context.getString(R.string.key_user_email), profile.getUserEmail())
                .putString(context.getString(R.string.key_user_avatar), profile.getUserAvatar())
                .putString(context.getString(R.string.key_user_role), profile.getUserRole())
                .putString(context.getString(R.string.key_user_permissions), profile.getUserPermissions())
                .putString(context.getString(R.string.key_subscription_status), profile.getSubscriptionStatus());

        // syncFarmAccount reads this flag through isSubscriptionWebActive right after this method
        // returns, to decide whether a user who is not a super user may continue.
        WalletApplication.setSubscriptionWebActive(profile.isSubscriptionActive());

        // The server's default currency replaces the local one unless the user is a super user who
        // already has a last refresh date. A super user with a non-blank refresh date keeps the
        // locally chosen currency; any other user, or a super user with a blank date, takes the
        // server value.
        if (!WalletApplication.isSuperUser() || FormUtils.isBlank(WalletApplication.getLastRefreshDate())) {
            editor.putString(context.getString(R.string.key_default_currency), profile.getDefaultCurrency());
        }

        // apply updates the in-memory preferences at once and writes to disk in the background;
        // none of the puts above are stored until this call.
        editor.apply();
    }

    /**
     * Checks the subscription outside any sync run. It sends the stored subscription token and, on
     * success, updates only the subscription active flag and status, without showing a dialog or
     * starting any table step.
     */
    public static void refreshProfile(Context context) {
        SubscriptionSettings subscription = new SubscriptionSettings();
        subscription.setSubscriptionToken(WalletApplication.getSubscriptionToken());
        ApiClient.getInstance().getApiService().checkSubscription(WalletApplication.getAuthToken(), subscription).enqueue(new ApiCallback<FarmProfile>(context, false) {
            @Override
            public void onError(String message) {
                // Only an "Unauthenticated." message is acted on, by clearing the stored token and
                // farm name; any other error is dropped without a message.
                if (message.equals("Unauthenticated.")) {
                    clearSession(context, true);
                }
            }

            @Override
            public void onSuccess(FarmProfile results) {
                // Unlike saveFarmProfile, only these two subscription values are taken from the
                // response; the rest of the profile in preferences stays as it was.
                WalletApplication.setSubscriptionWebActive(results.isSubscriptionActive());
                WalletApplication.setSubscriptionStatus(results.getSubscriptionStatus());
            }
        });
    }

    /**
     * Clears the stored auth token and farm name by writing null values, the same edit logout
     * makes, but without opening the login screen or finishing an activity.
     */
    public static void clearSession(Context context, boolean silent) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor
                .putString(context.getString(R.string.key_token), null)
                .putString(context.getString(R.string.key_farm_name), null);
        editor.apply();
    }

    /**
     * Reached from uploadIncomeCategories. Asks the server for income categories changed since the
     * stored marker, stores each page and repeats until the server reports the set complete, then
     * continues with uploadFeedNames.
     */
    public void downloadIncomeCategories() {
        setProgressMessage("Syncing farm setup ...");

        // True until this table's first complete download, when the success handler disables it;
        // while true, the request also carries the ids of local rows already marked synced.
        boolean isFirstSync = WalletApplication.isPrefEnabled(R.string.key_first_sync_income_categories);
        // Null before the table's first complete download; afterwards it holds the text saved in
        // the success handler, "<marker>__true".
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_sync_income_categories);

        // Sends the auth token, the farm id, the synced ids (first sync only, otherwise empty),
        // the first-sync flag, and the two halves of the stored marker. A stored value "abc__true"
        // splits into "abc" and "true"; with no stored value both halves are empty strings.
        ApiClient.getInstance().getApiService().getIncomeCategories(
                WalletApplication.getAuthToken(),
                WalletApplication.getFarmId(),
                isFirstSync ? UnsyncedRecords.getSyncedRecordIds(incomeCategoryAdapter) : "",
                isFirstSync,
                key_sync != null ? key_sync.split("__")[0] : "",
                key_sync != null ? key_sync.split("__")[1] : ""

        ).enqueue(new ApiCallback<IncomeCategoriesResponse>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                // Here the activity is recreated before the message is checked, so even an
                // authentication failure recreates it before logout opens the login screen.
                refreshActivity();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                }
            }

            @Override
            public void onSuccess(IncomeCategoriesResponse results) {
                List<UserNameRef> categories = results.getRecords();
                String key_sync = results.getLastSync();

                try {
                    // Each page is written before the completion check, so rows from earlier pages
                    // stay stored even if a later page fails.
                    incomeCategoryAdapter.insertOrUpdate(categories);
                    // The flag and the marker change only on the last page, so the repeat call for
                    // an incomplete page reads the same flag and stored marker as this one.
                    if (results.isComplete()) {
                        WalletApplication.disablePref(R.string.key_first_sync_income_categories);
                        // The "__true" suffix gives the stored text the two-part form that the
                        // request splits; a returned marker "abc" is stored as "abc__true".
                        WalletApplication.savePreference(R.string.key_last_sync_income_categories, key_sync + "__true");
                        uploadFeedNames();
                    } else {
                        // Requests the next page; the chain moves on only after a response that
                        // reports the set complete.
                        downloadIncomeCategories();
                    }

                } catch (Exception e) {
                    // An exception ends the chain here: the dialog closes, the activity is
                    // recreated and the error goes to Crashlytics. If insertOrUpdate threw, the
                    // flag and marker keep their old values, so the next sync repeats this
                    // download.
                    hideProgress();
                    refreshActivity();
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Reached from uploadIncomes. Pages income records down with the same flag-and-marker scheme
     * as downloadIncomeCategories, then hands over to uploadExpenses.
     */
    public void downloadIncomes() {
        setProgressMessage("Syncing incomes ....");

        boolean isFirstSync = WalletApplication.isPrefEnabled(R.string.key_first_sync_incomes);
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_sync_incomes);

        ApiClient.getInstance().getApiService()
                .getIncomes(WalletApplication.getAuthToken(),
                        WalletApplication.getFarmId(),
                        isFirstSync ? UnsyncedRecords.getSyncedRecordIds(incomeAdapter) : "",
                        isFirstSync,
                        key_sync != null ? key_sync.split("__")[0] : "",
                        key_sync != null ? key_sync.split("__")[1] : ""

                ).enqueue(new ApiCallback<IncomesResponse>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                // In this and most other steps the activity is recreated only for errors other
                // than authentication; an authentication error goes straight to logout.
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                    refreshActivity();
                }
            }

            @Override
            public void onSuccess(IncomesResponse results) {
                List<EggIncomeRecord> incomes = results.getRecords();
                String key_sync = results.getLastSync();

                try {
                    incomeAdapter.insertOrUpdate(incomes);
                    if (results.isComplete()) {
                        WalletApplication.disablePref(R.string.key_first_sync_incomes);
                        WalletApplication.savePreference(R.string.key_last_sync_incomes, key_sync + "__true");
                        // Expenses follow incomes, so both money tables are synced before the
                        // final health step.
                        uploadExpenses();
                    } else {
                        downloadIncomes();
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    hideProgress();
                    refreshActivity();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Last step of the chain, reached from uploadMedications. Once the medication download is
     * complete it marks the whole sync done; an incomplete page repeats this download as in the
     * other steps.
     */
    public void downloadMedications() {
        setProgressMessage("Syncing health ...");

        boolean isFirstSync = WalletApplication.isPrefEnabled(R.string.key_first_sync_medications);
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_sync_medications);

        ApiClient.getInstance().getApiService().getMedications(
                WalletApplication.getAuthToken(),
                WalletApplication.getFarmId(),
                isFirstSync ? UnsyncedRecords.getSyncedRecordIds(medicationAdapter) : "",
                isFirstSync,
                key_sync != null ? key_sync.split("__")[0] : "",
                key_sync != null ? key_sync.split("__")[1] : ""

        ).enqueue(new ApiCallback<MedicationsResponse>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                    refreshActivity();
                }
            }

            @Override
            public void onSuccess(MedicationsResponse results) {
                List<HealthRecord> records = results.getRecords();
                String key_sync = results.getLastSync();
                try {
                    // Every page, including the last, is stored before markSyncComplete runs, so a
                    // sync marked complete has all medication pages in the database.
                    medicationAdapter.insertOrUpdate(records);
                    if (results.isComplete()) {
                        WalletApplication.disablePref(R.string.key_first_sync_medications);
                        WalletApplication.savePreference(R.string.key_last_sync_medications, key_sync + "__true");
                        // Reached only when every earlier step succeeded, since each step starts
                        // the next only from its success path.
                        WalletApplication.markSyncComplete();

                        // Ends the run: the dialog closes, the success toast appears, and the
                        // activity is recreated unless the run is silent.
                        hideProgress();
                        FormUtils.showSuccessToast("Sync successfully completed!");
                        refreshActivity();
                    } else {
                        downloadMedications();
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    hideProgress();
                    refreshActivity();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reached from uploadReducedEggs. Pages egg sale records down, then continues with
     * uploadIncomes.
     */
    public void downloadReducedEggs() {
        setProgressMessage("Syncing eggs ...");
        boolean isFirstSync = WalletApplication.isPrefEnabled(R.string.key_first_sync_reduced_eggs);
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_sync_reduced_eggs);

        ApiClient.getInstance().getApiService().getReducedEggs(
                WalletApplication.getAuthToken(),
                WalletApplication.getFarmId(),
                isFirstSync ? UnsyncedRecords.getSyncedRecordIds(reducedEggsAdapter) : "",
                isFirstSync,
                key_sync != null ? key_sync.split("__")[0] : "",
                key_sync != null ? key_sync.split("__")[1] : ""

        ).enqueue(new ApiCallback<ReducedEggsResponse>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                    refreshActivity();
                }
            }

            @Override
            public void onSuccess(ReducedEggsResponse results) {
                List<EggSale> records = results.getRecords();
                String key_sync = results.getLastSync();
                try {
                    reducedEggsAdapter.insertOrUpdate(records);
                    if (results.isComplete()) {
                        WalletApplication.disablePref(R.string.key_first_sync_reduced_eggs);
                        WalletApplication.savePreference(R.string.key_last_sync_reduced_eggs, key_sync + "__true");
                        // Egg sales complete the egg tables, and the chain turns to the income and
                        // expense records.
                        uploadIncomes();
                    } else {
                        downloadReducedEggs();
                    }

                } catch (Exception e) {
                    hideProgress();
                    refreshActivity();
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

        });
    }

    /**
     * Reached from uploadReducedFeeds. Pages feed usage records down, then continues with
     * uploadFlocks. It sets no progress message, so the dialog still shows the message from the
     * feed steps.
     */
    public void downloadReducedFeeds() {
        boolean isFirstSync = WalletApplication.isPrefEnabled(R.string.key_first_sync_reduced_feeds);
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_sync_reduced_feeds);

        ApiClient.getInstance().getApiService().getReducedFeeds(
                WalletApplication.getAuthToken(),
                WalletApplication.getFarmId(),
                isFirstSync ? UnsyncedRecords.getSyncedRecordIds(reducedFeedsAdapter) : "",
                isFirstSync,
                key_sync != null ? key_sync.split("__")[0] : "",
                key_sync != null ? key_sync.split("__")[1] : ""
        ).enqueue(new ApiCallback<ReducedFeedsResponse>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                    refreshActivity();
                }
            }

            @Override
            public void onSuccess(ReducedFeedsResponse results) {
                List<FeedUsage> records = results.getRecords();
                String key_sync = results.getLastSync();
                try {
                    reducedFeedsAdapter.insertOrUpdate(records);
                    if (results.isComplete()) {
                        WalletApplication.disablePref(R.string.key_first_sync_reduced_feeds);
                        WalletApplication.savePreference(R.string.key_last_sync_reduced_feeds, key_sync + "__true");
                        uploadFlocks();
                    } else {
                        downloadReducedFeeds();
                    }

                } catch (Exception e) {
                    hideProgress();
                    refreshActivity();
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

        });
    }

    /**
     * Reached from uploadReducedFlocks. Pages flock sale records down, then continues with
     * uploadEggs.
     */
    public void downloadReducedFlocks() {
        setProgressMessage("Syncing flock ...");
        boolean isFirstSync = WalletApplication.isPrefEnabled(R.string.key_first_sync_reduced_flocks);
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_sync_reduced_flocks);

        ApiClient.getInstance().getApiService().getReducedFlocks(
                WalletApplication.getAuthToken(),
                WalletApplication.getFarmId(),
                isFirstSync ? UnsyncedRecords.getSyncedRecordIds(reducedFlockAdapter) : "",
                isFirstSync,
                key_sync != null ? key_sync.split("__")[0] : "",
                key_sync != null ? key_sync.split("__")[1] : ""
        ).enqueue(new ApiCallback<ReducedFlocksResponse>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                    refreshActivity();
                }

            }

            @Override
            public void onSuccess(ReducedFlocksResponse results) {
                List<FlockSale> records = results.getRecords();
                String key_sync = results.getLastSync();
                try {
                    reducedFlockAdapter.insertOrUpdate(records);
                    if (results.isComplete()) {
                        WalletApplication.disablePref(R.string.key_first_sync_reduced_flocks);
                        WalletApplication.savePreference(R.string.key_last_sync_reduced_flocks, key_sync + "__true");
                        uploadEggs();
                    } else {
                        downloadReducedFlocks();
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    hideProgress();
                    refreshActivity();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the dialog and fetches the farm account, which gates the rest of the run. After saving
     * the profile it takes one of four paths: a disabled user stops; a super user goes on to
     * refreshSubscription; any other user stops when the subscription is inactive; otherwise the
     * run moves to downloadDeletions.
     */
    public void syncFarmAccount() {
        showProgressDialog("Syncing ...");

        ApiClient.getInstance().getApiService().getFarmAccount(WalletApplication.getAuthToken()).enqueue(new ApiCallback<FarmProfile>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                refreshActivity();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                }
            }

            @Override
            public void onSuccess(FarmProfile profile) {
                // Saved before any check, so isSubscriptionWebActive below returns the value set
                // from this response.
                saveFarmProfile(profile);
                // "Disabled".equals treats a null status as not disabled. A disabled user ends the
                // run with the dialog closed and without recreating the activity.
                if ("Disabled".equals(profile.getUserStatus())) {
                    FormUtils.showWarningToast("You are disabled. Ask your farm owner to enable you!");
                    hideProgress();
                } else if (WalletApplication.isSuperUser()) {
                    refreshSubscription();
                } else if (!WalletApplication.isSubscriptionWebActive()) {
                    FormUtils.showWarningToast("Ask your farm owner to renew your farm account!");
                    hideProgress();
                    // A standalone run that is not silent opens the farm account screen. In every
                    // other case the current activity is recreated, which refreshActivity itself
                    // skips when the run is silent.
                    if (standalone && !silent) {
                        Intent intent = new Intent(context, FarmAccountActivity.class);
                        context.startActivity(intent);
                    } else {
                        refreshActivity();
                    }
                } else {
                    // An active subscription goes straight to the data steps without a second
                    // subscription request.
                    downloadDeletions();
                }
            }
        });
    }

    /**
     * Recreates the activity after a run ends or fails; a silent run leaves it as it is.
     */
    public void refreshActivity() {
        // The cast requires context to be an Activity. A null context passes the cast and is then
        // skipped by the check.
        Activity activity = (Activity) context;
        if (activity != null && !silent) {
            activity.recreate();
        }
    }

    /**
     * Uploads unsynced diseases and marks the ids the server accepted. It repeats until the
     * adapter reports everything synced or a pass accepts nothing, then downloads. With nothing to upload it goes straight
     * to the download. Every upload method in this class follows this scheme.
     */
    public void uploadDiseases() {
        // First table step, entered from downloadDeletions after the server deletions are applied.
        setProgressMessage("Syncing farm setup ...");

        List<DiseaseRecord> unsyncedDiseases = UnsyncedRecords.getUnsyncedDiseases();

        if (unsyncedDiseases.size() != 0) {
            ApiClient.getInstance().getApiService().uploadDiseases(WalletApplication.getAuthToken(), unsyncedDiseases).enqueue(new ApiCallback<List<UploadResult>>(context) {
                @Override
                public void onError(String message) {
                    hideProgress();
                    if (message.equals("Unauthenticated.")) {
                        logout();
                    } else {
                        FormUtils.showWarningToast(message);
                        refreshActivity();
                    }
                }

                @Override
                public void onSuccess(List<UploadResult> results) {
                    // Only results with isSynced true are marked. A record the server did not
                    // accept stays unsynced and is sent again on a later pass or sync.
                    List<String> syncedList = new ArrayList<>();
                    for (UploadResult result : results) {
                        if (result.isSynced()) {
                            syncedList.add(result.getId());
                        }
                    }
                    // Only the accepted ids reach updateSynced; when none were accepted, the
                    // string is built from an empty list.
                    String syncedIds = FormUtils.joinQuotedList(syncedList);
                    diseaseAdapter.updateSynced(syncedIds);

                    // Example: five unsynced diseases are sent and the server accepts three. Those
                    // three are marked, two remain, and syncedList is not empty, so uploadDiseases
                    // runs again with the two. If that pass accepts none, syncedList is empty and
                    // the chain moves on to downloadDiseases, leaving the two unsynced.
                    if (diseaseAdapter.allRecordsSynced() || syncedList.isEmpty()) {
                        downloadDiseases();
                    } else {
                        uploadDiseases();
                    }
                }
            });
        } else {
            //Nothing to upload, just move to downloads
            System.out.println("No Diseases to upload======================================");
            // With no unsynced rows no request is sent and the download starts at once, under the
            // message set above.
            downloadDiseases();
        }
    }

    /**
     * Reached from downloadReducedFlocks. Uploads unsynced egg collections by the scheme described
     * on uploadDiseases, then continues with downloadEggs.
     */
    public void uploadEggs() {
        setProgressMessage("Syncing eggs ...");
        List<EggCollectionRecord> unsyncedEggs = UnsyncedRecords.getUnsyncedEggCollections();
        if (unsyncedEggs.size() != 0) {
            ApiClient.getInstance().getApiService().uploadEggs(WalletApplication.getAuthToken(), unsyncedEggs).enqueue(new ApiCallback<List<UploadResult>>(context) {
                @Override
                public void onError(String message) {
                    hideProgress();
                    if (message.equals("Unauthenticated.")) {
                        logout();
                    } else {
                        FormUtils.showWarningToast(message);
                        refreshActivity();
                    }
                }

                @Override
                public void onSuccess(List<UploadResult> results) {
                    List<String> syncedList = new ArrayList<>();
                    for (UploadResult result : results) {
                        if (result.isSynced()) {
                            syncedList.add(result.getId());
                        }
                    }
                    String syncedIds = FormUtils.joinQuotedList(syncedList);
                    eggsAdapter.updateSynced(syncedIds);
                    if (eggsAdapter.allRecordsSynced() || syncedList.isEmpty()) {
                        downloadEggs();
                    } else {
                        uploadEggs();
                    }
                }
            });
        } else {
            System.out.println("No eggs to upload======================================");
            downloadEggs();
        }
    }

    /**
     * Reached from downloadDiseases. Uploads unsynced expense categories, then continues with
     * downloadExpenseCategories.
     */
    public void uploadExpenseCategories() {
        setProgressMessage("Syncing farm setup ....");
        List<UserRef> unsynced = UnsyncedRecords.getUnsyncedExpenseCategories();

        if (unsynced.size() != 0) {
            ApiClient.getInstance().getApiService().uploadExpenseCategories(WalletApplication.getAuthToken(), unsynced).enqueue(new ApiCallback<List<UploadResult>>(context) {
                @Override
                public void onError(String message) {
                    hideProgress();
                    // As in downloadIncomeCategories, this handler recreates the activity before
                    // checking the message, so an authentication failure recreates it and then
                    // logs out.
                    refreshActivity();
                    if (message.equals("Unauthenticated.")) {
                        logout();
                    } else {
                        FormUtils.showWarningToast(message);
                    }
                }

                @Override
                public void onSuccess(List<UploadResult> results) {
                    List<String> syncedList = new ArrayList<>();
                    for (UploadResult result : results) {
                        if (result.isSynced()) {
                            syncedList.add(result.getId());
                        }
                    }
                    String syncedIds = FormUtils.joinQuotedList(syncedList);
                    expenseCategoryAdapter.updateSynced(syncedIds);
                    if (expenseCategoryAdapter.allRecordsSynced() || syncedList.isEmpty()) {
                        downloadExpenseCategories();
                    } else {
                        uploadExpenseCategories();
                    }
                }
            });
        } else {
            System.out.println("No expense categories to upload======================================");
            downloadExpenseCategories();
        }
    }

    /**
     * Reached from downloadIncomes. Uploads unsynced expenses, then continues with
     * downloadExpenses.
     */
    public void uploadExpenses() {
        setProgressMessage("Syncing expenses ...");
        List<ExpenseRecord> unsyncedRecords = UnsyncedRecords.getUnsyncedExpenses();

        if (unsyncedRecords.size() != 0) {
            ApiClient.getInstance().getApiService().uploadExpenses(WalletApplication.getAuthToken(), unsyncedRecords).enqueue(new ApiCallback<List<UploadResult>>(context) {
                @Override
                public void onError(String message) {
                    hideProgress();
                    if (message.equals("Unauthenticated.")) {
                        logout();
                    } else {
                        FormUtils.showWarningToast(message);
                        refreshActivity();
                    }
                }

                @Override
                public void onSuccess(List<UploadResult> results) {
                    List<String> syncedList = new ArrayList<>();
                    for (UploadResult result : results) {
                        if (result.isSynced()) {
                            syncedList.add(result.getId());
                        }
                    }
                    String syncedIds = FormUtils.joinQuotedList(syncedList);
                    expenseAdapter.updateSynced(syncedIds);
                    if (expenseAdapter.allRecordsSynced() || syncedList.isEmpty()) {
                        downloadExpenses();
                    } else {
                        uploadExpenses();
                    }
                }
            });
        } else {
            System.out.println("No expenses to upload======================================");
            downloadExpenses();
        }
    }

    /**
     * Reached from downloadIncomeCategories. Uploads unsynced feed names, then continues with
     * downloadFeedNames.
     */
    public void uploadFeedNames() {
        setProgressMessage("Syncing farm setup ...");
        List<FeedNameRecord> unsynced = UnsyncedRecords.getUnsyncedFeedNames();
        if (unsynced.size() != 0) {
            ApiClient.getInstance().getApiService().uploadFeedNames(WalletApplication.getAuthToken(), unsynced).enqueue(new ApiCallback<List<UploadResult>>(context) {
                @Override
                public void onError(String message) {
                    hideProgress();
                    if (message.equals("Unauthenticated.")) {
                        logout();
                    } else {
                        FormUtils.showWarningToast(message);
                        refreshActivity();
                    }
                }

                @Override
                public void onSuccess(List<UploadResult> results) {
                    List<String> syncedList = new ArrayList<>();
                    for (UploadResult result : results) {
                        if (result.isSynced()) {
                            syncedList.add(result.getId());
                        }
                    }
                    String syncedIds = FormUtils.joinQuotedList(syncedList);
                    feedNameAdapter.updateSynced(syncedIds);
                    if (feedNameAdapter.allRecordsSynced() || syncedList.isEmpty()) {
                        downloadFeedNames();
                    } else {
                        uploadFeedNames();
                    }
                }
            });
        } else {
            System.out.println("No feed names to upload======================================");
            downloadFeedNames();
        }
    }

    /**
     * Reached from downloadFeedNames. Uploads unsynced feed purchases, then continues with
     * downloadFeeds.
     */
    public void uploadFeeds() {
        setProgressMessage("Syncing feeds ...");
        List<FeedPurchase> unsyncedFeeds = UnsyncedRecords.getUnsyncedFeeds();
        if (unsyncedFeeds.size() != 0) {
            ApiClient.getInstance().getApiService().uploadFeeds(WalletApplication.getAuthToken(), unsyncedFeeds).enqueue(new ApiCallback<List<UploadResult>>(context) {
                @Override
                public void onError(String message) {
                    hideProgress();
                    if (message.equals("Unauthenticated.")) {
                        logout();
                    } else {
                        FormUtils.showWarningToast(message);
                        refreshActivity();
                    }
                }

                @Override
                public void onSuccess(List<UploadResult> results) {
                    List<String> syncedList = new ArrayList<>();
                    for (UploadResult result : results) {
                        if (result.isSynced()) {
                            syncedList.add(result.getId());
                        }
                    }
                    String syncedIds = FormUtils.joinQuotedList(syncedList);
                    feedAdapter.updateSynced(syncedIds);
                    if (feedAdapter.allRecordsSynced() || syncedList.isEmpty()) {
                        downloadFeeds();
                    } else {
                        uploadFeeds();
                    }
                }
            });
        } else {
            System.out.println("No feeds to upload======================================");
            downloadFeeds();
        }
    }

    /**
     * Reached from downloadReducedFeeds. Uploads unsynced flock acquisitions, then continues with
     * downloadFlocks.
     */
    public void uploadFlocks() {
        setProgressMessage("Syncing flock ...");
        List<FlockAcquisition> unsyncedFlocks = UnsyncedRecords.getUnsyncedFlocks();
        if (unsyncedFlocks.size() != 0) {
            ApiClient.getInstance().getApiService().uploadFlocks(WalletApplication.getAuthToken(), unsyncedFlocks).enqueue(new ApiCallback<List<UploadResult>>(context) {
                @Override
                public void onError(String message) {
                    hideProgress();
                    if (message.equals("Unauthenticated.")) {
                        logout();
                    } else {
                        FormUtils.showWarningToast(message);
                        refreshActivity();
                    }
                }

                @Override
                public void onSuccess(List<UploadResult> results) {
                    List<String> syncedList = new ArrayList<>();
                    for (UploadResult result : results) {
                        if (result.isSynced()) {
                            syncedList.add(result.getId());
                        }
                    }
                    String syncedIds = FormUtils.joinQuotedList(syncedList);
                    flockAdapter.updateSynced(syncedIds);
                    if (flockAdapter.allRecordsSynced() || syncedList.isEmpty()) {
                        downloadFlocks();
                    } else {
                        uploadFlocks();
                    }
                }
            });
        } else {
            System.out.println("No flock to upload======================================");
            downloadFlocks();
        }
    }

    /**
     * Reached from downloadExpenseCategories. Uploads unsynced income categories, then continues
     * with downloadIncomeCategories.
     */
    public void uploadIncomeCategories() {
        setProgressMessage("Syncing farm setup ...");
        List<UserNameRef> unsynced = UnsyncedRecords.getUnsyncedIncomeCategories();

        if (unsynced.size() != 0) {
            ApiClient.getInstance().getApiService().uploadIncomeCategories(WalletApplication.getAuthToken(), unsynced).enqueue(new ApiCallback<List<UploadResult>>(context) {
                @Override
                public void onError(String message) {
                    hideProgress();
                    if (message.equals("Unauthenticated.")) {
                        logout();
                    } else {
                        FormUtils.showWarningToast(message);
                        refreshActivity();
                    }
                }

                @Override
                public void onSuccess(List<UploadResult> results) {
                    List<String> syncedList = new ArrayList<>();
                    for (UploadResult result : results) {
                        if (result.isSynced()) {
                            syncedList.add(result.getId());
                        }
                    }
                    String syncedIds = FormUtils.joinQuotedList(syncedList);
                    incomeCategoryAdapter.updateSynced(syncedIds);
                    if (incomeCategoryAdapter.allRecordsSynced() || syncedList.isEmpty()) {
                        downloadIncomeCategories();
                    } else {
                        uploadIncomeCategories();
                    }
                }
            });
        } else {
            System.out.println("No Income categories to upload======================================");
            downloadIncomeCategories();
        }
    }

    /**
     * Reached from downloadReducedEggs. Uploads unsynced incomes, then continues with
     * downloadIncomes.
     */
    public void uploadIncomes() {
        setProgressMessage("Syncing incomes ....");
        List<EggIncomeRecord> unsyncedRecords = UnsyncedRecords.getUnsyncedIncomes();

        if (unsyncedRecords.size() != 0) {
            ApiClient.getInstance().getApiService().uploadIncomes(WalletApplication.getAuthToken(), unsyncedRecords).enqueue(new ApiCallback<List<UploadResult>>(context) {
                @Override
                public void onError(String message) {
                    hideProgress();
                    if (message.equals("Unauthenticated.")) {
                        logout();
                    } else {
                        FormUtils.showWarningToast(message);
                        refreshActivity();
                    }
                }

                @Override
                public void onSuccess(List<UploadResult> results) {
                    List<String> syncedList = new ArrayList<>();
                    for (UploadResult result : results) {
                        if (result.isSynced()) {
                            syncedList.add(result.getId());
                        }
                    }
                    String syncedIds = FormUtils.joinQuotedList(syncedList);
                    incomeAdapter.updateSynced(syncedIds);
                    if (incomeAdapter.allRecordsSynced() || syncedList.isEmpty()) {
                        downloadIncomes();
                    } else {
                        uploadIncomes();
                    }
                }
            });
        } else {
            System.out.println("No Incomes to upload======================================");
            downloadIncomes();
        }
    }

    /**
     * Reached from downloadExpenses. Uploads unsynced medications, then continues with
     * downloadMedications, the final step.
     */
    public void uploadMedications() {
        setProgressMessage("Syncing health ...");
        List<HealthRecord> unsynced = UnsyncedRecords.getUnsyncedMedications();
        if (unsynced.size() != 0) {
            ApiClient.getInstance().getApiService().uploadMedications(WalletApplication.getAuthToken(), unsynced).enqueue(new ApiCallback<List<UploadResult>>(context) {
                @Override
                public void onError(String message) {
                    hideProgress();
                    if (message.equals("Unauthenticated.")) {
                        logout();
                    } else {
                        FormUtils.showWarningToast(message);
                        refreshActivity();
                    }
                }

                @Override
                public void onSuccess(List<UploadResult> results) {
                    List<String> syncedList = new ArrayList<>();
                    for (UploadResult result : results) {
                        if (result.isSynced()) {
                            syncedList.add(result.getId());
                        }
                    }
                    String syncedIds = FormUtils.joinQuotedList(syncedList);
                    medicationAdapter.updateSynced(syncedIds);
                    if (medicationAdapter.allRecordsSynced() || syncedList.isEmpty()) {
                        downloadMedications();
                    } else {
                        uploadMedications();
                    }
                }
            });
        } else {
            System.out.println("No medications to upload======================================");
            downloadMedications();
        }
    }

    /**
     * Reached from downloadEggs. Uploads unsynced egg sales, then continues with
     * downloadReducedEggs.
     */
    public void uploadReducedEggs() {
        setProgressMessage("Syncing eggs ...");
        List<EggSale> unsynced = UnsyncedRecords.getUnsyncedReducedEggs();
        if (unsynced.size() != 0) {
            ApiClient.getInstance().getApiService().uploadReducedEggs(WalletApplication.getAuthToken(), unsynced).enqueue(new ApiCallback<List<UploadResult>>(context) {
                @Override
                public void onError(String message) {
                    hideProgress();
                    if (message.equals("Unauthenticated.")) {
                        logout();
                    } else {
                        FormUtils.showWarningToast(message);
                        refreshActivity();
                    }
                }

                @Override
                public void onSuccess(List<UploadResult> results) {
                    List<String> syncedList = new ArrayList<>();
                    for (UploadResult result : results) {
                        if (result.isSynced()) {
                            syncedList.add(result.getId());
                        }
                    }
                    String syncedIds = FormUtils.joinQuotedList(syncedList);
                    reducedEggsAdapter.updateSynced(syncedIds);
                    if (reducedEggsAdapter.allRecordsSynced() || syncedList.isEmpty()) {
                        downloadReducedEggs();
                    } else {
                        uploadReducedEggs();
                    }
                }
            });
        } else {
            System.out.println("No reduced eggs to upload======================================");
            downloadReducedEggs();
        }
    }

    /**
     * Reached from downloadFeeds. Uploads unsynced feed usage, then continues with
     * downloadReducedFeeds. Like that download, it sets no progress message.
     */
    public void uploadReducedFeeds() {
        List<FeedUsage> unsynced = UnsyncedRecords.getUnsyncedReducedFeeds();

        if (unsynced.size() != 0) {
            ApiClient.getInstance().getApiService().uploadReducedFeeds(WalletApplication.getAuthToken(), unsynced).enqueue(new ApiCallback<List<UploadResult>>(context) {
                @Override
                public void onError(String message) {
                    hideProgress();
                    if (message.equals("Unauthenticated.")) {
                        logout();
                    } else {
                        FormUtils.showWarningToast(message);
                        refreshActivity();
                    }
                }

                @Override
                public void onSuccess(List<UploadResult> results) {
                    List<String> syncedList = new ArrayList<>();
                    for (UploadResult result : results) {
                        if (result.isSynced()) {
                            syncedList.add(result.getId());
                        }
                    }
                    String syncedIds = FormUtils.joinQuotedList(syncedList);
                    reducedFeedsAdapter.updateSynced(syncedIds);
                    if (reducedFeedsAdapter.allRecordsSynced() || syncedList.isEmpty()) {
                        downloadReducedFeeds();
                    } else {
                        uploadReducedFeeds();
                    }
                }
            });
        } else {
            System.out.println("No Reduced feeds to upload======================================");
            downloadReducedFeeds();
        }
    }

    /**
     * Reached from downloadFlocks. Uploads unsynced flock sales, then continues with
     * downloadReducedFlocks.
     */
    public void uploadReducedFlocks() {
        setProgressMessage("Syncing flock ...");
        List<FlockSale> unsynced = UnsyncedRecords.getUnsyncedReducedFlocks();
        if (unsynced.size() != 0) {
            ApiClient.getInstance().getApiService().uploadReducedFlocks(WalletApplication.getAuthToken(), unsynced).enqueue(new ApiCallback<List<UploadResult>>(context) {
                @Override
                public void onError(String message) {
                    hideProgress();
                    if (message.equals("Unauthenticated.")) {
                        logout();
                    } else {
                        FormUtils.showWarningToast(message);
                        refreshActivity();
                    }
                }

                @Override
                public void onSuccess(List<UploadResult> results) {
                    List<String> syncedList = new ArrayList<>();
                    for (UploadResult result : results) {
                        if (result.isSynced()) {
                            syncedList.add(result.getId());
                        }
                    }
                    String syncedIds = FormUtils.joinQuotedList(syncedList);
                    reducedFlockAdapter.updateSynced(syncedIds);
                    if (reducedFlockAdapter.allRecordsSynced() || syncedList.isEmpty()) {
                        downloadReducedFlocks();
                    } else {
                        uploadReducedFlocks();
                    }
                }
            });
        } else {
            System.out.println("No Reduced flocks  to upload======================================");
            downloadReducedFlocks();
        }
    }

    /**
     * Called from syncFarmAccount for super users. Sends the default currency and the subscription
     * token, stores the returned active flag, and either ends the run when the subscription is
     * inactive or continues with downloadDeletions.
     */
    public void refreshSubscription() {
        SubscriptionSettings subscription = new SubscriptionSettings();
        // The currency sent is the local default, which saveFarmProfile leaves unchanged for a
        // super user who already has a refresh date.
        subscription.setCurrencyCode(WalletApplication.getDefaultCurrency());
        subscription.setSubscriptionToken(WalletApplication.getSubscriptionToken());
        ApiClient.getInstance().getApiService().updateSubscription(WalletApplication.getAuthToken(), subscription).enqueue(new ApiCallback<FarmProfile>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                refreshActivity();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                }
            }

            @Override
            public void onSuccess(FarmProfile data) {
                // Stored whatever the answer, so the flag matches the server even when the run
                // stops here.
                WalletApplication.setSubscriptionWebActive(data.isSubscriptionActive());
                // An inactive subscription ends the run after the toast; the dialog closes and no
                // table is synced.
                if (!data.isSubscriptionActive()) {
                    FormUtils.showWarningToast("Your farm account's subscription expired. Kindly renew it!");
                    hideProgress();
                    // Unlike syncFarmAccount, this path does not check silent, so a standalone run
                    // opens the farm account screen even when silent is set.
                    if (standalone) {
                        Intent intent = new Intent(context, FarmAccountActivity.class);
                        context.startActivity(intent);
                    } else {
                        refreshActivity();
                    }
                } else {
                    // An active subscription continues the same way as the non-super-user path in
                    // syncFarmAccount.
                    downloadDeletions();
                }
            }
        });
    }

    /**
     * Relabels the dialog for the current table and keeps the screen on while the run works. It
     * neither checks for null nor shows the dialog, so a silent run still needs a dialog object
     * and only its text changes.
     */
    public void setProgressMessage(String message) {
        progressDialog.setMessage(message);
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void showProgressDialog(String message) {
        if (progressDialog != null) {
            // A second call while the dialog is already showing does nothing, not even a message
            // change; use setProgressMessage to relabel it.
            if (!progressDialog.isShowing() && !silent) {
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(message);
                // Touching outside the dialog cannot dismiss it, so it stays open until
                // hideProgress closes it on success or failure.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                progressDialog.show();
            }
        }
    }

    /**
     * Entry point of a run; the whole chain follows from the farm account request.
     */
    public void startSync() {
        syncFarmAccount();
    }

    public void hideProgress() {
        // Does nothing when there is no dialog or it is already closed, so each success and error
        // path can call it without checking first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Clears the stored token and farm name, as clearSession does, then opens the login screen.
     */
    public void logout() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor
                .putString(context.getString(R.string.key_token), null)
                .putString(context.getString(R.string.key_farm_name), null);
        editor.apply();
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        // A run that is not standalone finishes the current activity, which again needs context to
        // be an Activity; a standalone run leaves it in place.
        if (!standalone) {
            ((Activity) context).finish();
        }
    }

    /**
     * First data step, reached from syncFarmAccount or refreshSubscription once the account is
     * active. Asks for records deleted on the server since the stored deletion marker, removes
     * them locally across all thirteen tables from one response, saves the new marker and starts
     * the disease upload.
     */
    public void downloadDeletions() {
        // Uses the same "<marker>__true" form as the table markers; unlike the table downloads
        // there is no first-sync flag, no id list and no paging.
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_delete);

        ApiClient.getInstance().getApiService().getDeletions(
                WalletApplication.getAuthToken(),
                WalletApplication.getFarmId(),
                key_sync != null ? key_sync.split("__")[0] : "",
                key_sync != null ? key_sync.split("__")[1] : ""
        ).enqueue(new ApiCallback<DeletionsResponse>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                    refreshActivity();
                }
            }

            @Override
            public void onSuccess(DeletionsResponse results) {
                // Each getter supplies the deleted records of one table, and each of the thirteen
                // lists goes to the matching adapter below.
                List<DeletableRecord> deletedDiseases = results.getDiseases();
                List<DeletableRecord> deletedFeedNames = results.getFeedNames();
                List<DeletableRecord> deletedReducedFeeds = results.getReducedFeeds();
                List<DeletableRecord> deletedFeeds = results.getFeeds();
                List<DeletableRecord> deletedExpenseCategories = results.getExpenseCategories();
                List<DeletableRecord> deletedIncomeCategories = results.getIncomeCategories();
                List<DeletableRecord> deletedIncomes = results.getIncomes();
                List<DeletableRecord> deletedExpenses = results.getExpenses();
                List<DeletableRecord> deletedFlocks = results.getFlocks();
                List<DeletableRecord> deletedMedications = results.getMedications();
                List<DeletableRecord> deletedEggCollections = results.getEggs();
                List<DeletableRecord> deletedReducedFlocks = results.getReducedFlocks();
                List<DeletableRecord> deletedReducedEggs = results.getReducedEggs();
                String key_sync = results.getLastDelete();
                try {
                    // Each adapter gets only its own list; the order here differs from the order
                    // of the table steps that follow.
                    diseaseAdapter.deleteBulk(deletedDiseases);
                    feedNameAdapter.deleteBulk(deletedFeedNames);
                    reducedFeedsAdapter.deleteBulk(deletedReducedFeeds);
                    incomeCategoryAdapter.deleteBulk(deletedIncomeCategories);
                    expenseCategoryAdapter.deleteBulk(deletedExpenseCategories);
                    incomeAdapter.deleteBulk(deletedIncomes);
                    expenseAdapter.deleteBulk(deletedExpenses);
                    feedAdapter.deleteBulk(deletedFeeds);
                    flockAdapter.deleteBulk(deletedFlocks);
                    medicationAdapter.deleteBulk(deletedMedications);
                    eggsAdapter.deleteBulk(deletedEggCollections);
                    reducedFlockAdapter.deleteBulk(deletedReducedFlocks);
                    reducedEggsAdapter.deleteBulk(deletedReducedEggs);

                    // Saved only after every deleteBulk has returned, so if one throws, the next
                    // sync asks for the same deletions again.
                    WalletApplication.savePreference(R.string.key_last_delete, key_sync + "__true");

                    // Deletions are applied before any table rows are uploaded or downloaded in
                    // this run.
                    uploadDiseases();
                } catch (Exception e) {
                    // Unlike the table downloads this handler prints no stack trace; it records
                    // the exception, closes the dialog and recreates the activity, ending the run.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    hideProgress();
                    refreshActivity();
                }
            }
        });
    }

    /**
     * Reached from uploadDiseases. Pages disease records down, then continues with
     * uploadExpenseCategories.
     */
    public void downloadDiseases() {
        setProgressMessage("Syncing farm setup ...");
        boolean isFirstSync = WalletApplication.isPrefEnabled(R.string.key_first_sync_diseases);
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_sync_diseases);
        ApiClient.getInstance().getApiService().getDiseases(
                WalletApplication.getAuthToken(),
                WalletApplication.getFarmId(),
                isFirstSync ? UnsyncedRecords.getSyncedRecordIds(diseaseAdapter) : "",
                isFirstSync,
                key_sync != null ? key_sync.split("__")[0] : "",
                key_sync != null ? key_sync.split("__")[1] : ""

        ).enqueue(new ApiCallback<DiseasesResponse>(context) {
            @Override
            public void onError(String message) {
                // A failed page leaves this table's flag and marker unchanged, so the next sync
                // asks for the same changes again.
                hideProgress();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                    refreshActivity();
                }
            }

            @Override
            public void onSuccess(DiseasesResponse results) {
                List<DiseaseRecord> records = results.getRecords();
                String key_sync = results.getLastSync();
                try {
                    diseaseAdapter.insertOrUpdate(records);
                    if (results.isComplete()) {
                        WalletApplication.disablePref(R.string.key_first_sync_diseases);
                        WalletApplication.savePreference(R.string.key_last_sync_diseases, key_sync + "__true");
                        uploadExpenseCategories();
                    } else {
                        downloadDiseases();
                    }

                } catch (Exception e) {
                    hideProgress();
                    refreshActivity();
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Reached from uploadEggs. Pages egg collection records down, then continues with
     * uploadReducedEggs.
     */
    public void downloadEggs() {
        setProgressMessage("Syncing eggs ...");
        boolean isFirstSync = WalletApplication.isPrefEnabled(R.string.key_first_sync_eggs);
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_sync_eggs);

        ApiClient.getInstance().getApiService().getEggs(
                WalletApplication.getAuthToken(),
                WalletApplication.getFarmId(),
                isFirstSync ? UnsyncedRecords.getSyncedRecordIds(eggsAdapter) : "",
                isFirstSync,
                key_sync != null ? key_sync.split("__")[0] : "",
                key_sync != null ? key_sync.split("__")[1] : ""

        ).enqueue(new ApiCallback<EggsResponse>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                    refreshActivity();
                }
            }

            @Override
            public void onSuccess(EggsResponse results) {
                List<EggCollectionRecord> records = results.getRecords();
                String key_sync = results.getLastSync();
                try {
                    eggsAdapter.insertOrUpdate(records);
                    if (results.isComplete()) {
                        WalletApplication.disablePref(R.string.key_first_sync_eggs);
                        WalletApplication.savePreference(R.string.key_last_sync_eggs, key_sync + "__true");
                        uploadReducedEggs();
                    } else {
                        downloadEggs();
                    }

                } catch (Exception e) {
                    hideProgress();
                    refreshActivity();
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Reached from uploadExpenseCategories. Pages expense categories down, then continues with
     * uploadIncomeCategories.
     */
    public void downloadExpenseCategories() {
        setProgressMessage("Syncing farm setup ...");

        boolean isFirstSync = WalletApplication.isPrefEnabled(R.string.key_first_sync_expense_categories);
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_sync_expense_categories);

        ApiClient.getInstance().getApiService().getExpenseCategories(
                WalletApplication.getAuthToken(),
                WalletApplication.getFarmId(),
                isFirstSync ? UnsyncedRecords.getSyncedRecordIds(expenseCategoryAdapter) : "",
                isFirstSync,
                key_sync != null ? key_sync.split("__")[0] : "",
                key_sync != null ? key_sync.split("__")[1] : ""

        ).enqueue(new ApiCallback<ExpenseCategoriesResponse>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                    refreshActivity();
                }
            }

            @Override
            public void onSuccess(ExpenseCategoriesResponse results) {
                List<UserRef> categories = results.getRecords();
                String key_sync = results.getLastSync();
                try {
                    expenseCategoryAdapter.insertOrUpdate(categories);
                    if (results.isComplete()) {
                        WalletApplication.disablePref(R.string.key_first_sync_expense_categories);
                        WalletApplication.savePreference(R.string.key_last_sync_expense_categories, key_sync + "__true");
                        uploadIncomeCategories();
                    } else {
                        downloadExpenseCategories();
                    }

                } catch (Exception e) {
                    hideProgress();
                    refreshActivity();
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Reached from uploadExpenses. Pages expense records down, then continues with
     * uploadMedications.
     */
    public void downloadExpenses() {
        setProgressMessage("Syncing expenses ...");

        boolean isFirstSync = WalletApplication.isPrefEnabled(R.string.key_first_sync_expenses);
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_sync_expenses);

        ApiClient.getInstance().getApiService()
                .getExpenses(WalletApplication.getAuthToken(),
                        WalletApplication.getFarmId(),
                        isFirstSync ? UnsyncedRecords.getSyncedRecordIds(expenseAdapter) : "",
                        isFirstSync,
                        key_sync != null ? key_sync.split("__")[0] : "",
                        key_sync != null ? key_sync.split("__")[1] : ""

                ).enqueue(new ApiCallback<ExpensesResponse>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                    refreshActivity();
                }
            }

            @Override
            public void onSuccess(ExpensesResponse results) {
                List<ExpenseRecord> records = results.getRecords();
                String key_sync = results.getLastSync();
                try {
                    expenseAdapter.insertOrUpdate(records);
                    if (results.isComplete()) {
                        WalletApplication.disablePref(R.string.key_first_sync_expenses);
                        WalletApplication.savePreference(R.string.key_last_sync_expenses, key_sync + "__true");
                        uploadMedications();
                    } else {
                        downloadExpenses();
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    hideProgress();
                    refreshActivity();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reached from uploadFeedNames. Pages feed names down, then continues with uploadFeeds.
     */
    public void downloadFeedNames() {
        setProgressMessage("Syncing farm setup ...");
        boolean isFirstSync = WalletApplication.isPrefEnabled(R.string.key_first_sync_feed_names);
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_sync_feed_names);
        ApiClient.getInstance().getApiService().getFeedNames(
                WalletApplication.getAuthToken(),
                WalletApplication.getFarmId(),
                isFirstSync ? UnsyncedRecords.getSyncedRecordIds(feedNameAdapter) : "",
                isFirstSync,
                key_sync != null ? key_sync.split("__")[0] : "",
                key_sync != null ? key_sync.split("__")[1] : ""

        ).enqueue(new ApiCallback<FeedNamesResponse>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                    refreshActivity();
                }
            }

            @Override
            public void onSuccess(FeedNamesResponse results) {
                List<FeedNameRecord> records = results.getRecords();
                String key_sync = results.getLastSync();
                try {
                    feedNameAdapter.insertOrUpdate(records);
                    if (results.isComplete()) {
                        WalletApplication.disablePref(R.string.key_first_sync_feed_names);
                        WalletApplication.savePreference(R.string.key_last_sync_feed_names, key_sync + "__true");
                        uploadFeeds();
                    } else {
                        downloadFeedNames();
                    }

                } catch (Exception e) {
                    hideProgress();
                    refreshActivity();
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Reached from uploadFeeds. Pages feed purchases down, then continues with uploadReducedFeeds.
     */
    public void downloadFeeds() {
        setProgressMessage("Syncing feeds ...");
        boolean isFirstSync = WalletApplication.isPrefEnabled(R.string.key_first_sync_feeds);
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_sync_feeds);
        ApiClient.getInstance().getApiService().getFeeds(
                WalletApplication.getAuthToken(),
                WalletApplication.getFarmId(),
                isFirstSync ? UnsyncedRecords.getSyncedRecordIds(feedAdapter) : "",
                isFirstSync,
                key_sync != null ? key_sync.split("__")[0] : "",
                key_sync != null ? key_sync.split("__")[1] : ""
        ).enqueue(new ApiCallback<FeedsResponse>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                    refreshActivity();
                }
            }

            @Override
            public void onSuccess(FeedsResponse results) {
                List<FeedPurchase> records = results.getRecords();
                String key_sync = results.getLastSync();

                try {
                    feedAdapter.insertOrUpdate(records);
                    if (results.isComplete()) {
                        WalletApplication.disablePref(R.string.key_first_sync_feeds);
                        WalletApplication.savePreference(R.string.key_last_sync_feeds, key_sync + "__true");
                        uploadReducedFeeds();
                    } else {
                        downloadFeeds();
                    }
                } catch (Exception e) {
                    hideProgress();
                    refreshActivity();
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Reached from uploadFlocks. Pages flock acquisitions down, then continues with
     * uploadReducedFlocks.
     */
    public void downloadFlocks() {
        setProgressMessage("Syncing flock ...");
        boolean isFirstSync = WalletApplication.isPrefEnabled(R.string.key_first_sync_flocks);
        String key_sync = WalletApplication.getPreferenceString(R.string.key_last_sync_flocks);

        ApiClient.getInstance().getApiService().getFlocks(
                WalletApplication.getAuthToken(),
                WalletApplication.getFarmId(),
                isFirstSync ? UnsyncedRecords.getSyncedRecordIds(flockAdapter) : "",
                isFirstSync,
                key_sync != null ? key_sync.split("__")[0] : "",
                key_sync != null ? key_sync.split("__")[1] : ""
        ).enqueue(new ApiCallback<FlocksResponse>(context) {
            @Override
            public void onError(String message) {
                hideProgress();
                if (message.equals("Unauthenticated.")) {
                    logout();
                } else {
                    FormUtils.showWarningToast(message);
                    refreshActivity();
                }

            }

            @Override
            public void onSuccess(FlocksResponse results) {
                List<FlockAcquisition> records = results.getRecords();
                String key_sync = results.getLastSync();
                try {
                    flockAdapter.insertOrUpdate(records);
                    if (results.isComplete()) {
                        WalletApplication.disablePref(R.string.key_first_sync_flocks);
                        WalletApplication.savePreference(R.string.key_last_sync_flocks, key_sync + "__true");
                        uploadReducedFlocks();
                    } else {
                        downloadFlocks();
                    }

                } catch (Exception e) {
                    hideProgress();
                    refreshActivity();
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }
}
