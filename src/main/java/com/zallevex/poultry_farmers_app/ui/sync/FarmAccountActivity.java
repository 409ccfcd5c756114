package com.zallevex.poultry_farmers_app.ui.sync;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.net.ApiCallback;
import app.net.ApiClient;
import app.net.SyncManager;
import model.AvatarResponse;
import model.LogoutResponse;
import app.util.FormUtils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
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
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/*
* Shows the farm account details, the subscription state and the number of records not yet uploaded.
* */
public class FarmAccountActivity extends BiometricLockActivity {

    @BindView(R.id.tvRole)
    TextView tvRole;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.emailTV)
    TextView tvEmail;
    @BindView(R.id.tvFarmName)
    TextView tvFarmName;
    @BindView(R.id.tvCountry)
    TextView tvCountry;
    @BindView(R.id.tvContact)
    TextView tvContact;
    @BindView(R.id.lastRefreshDate)
    TextView lastRefreshDate;
    @BindView(R.id.avatar)
    ImageView picture;
    @BindView(R.id.numberNotUploaded)
    TextView numberNotUploaded;
    @BindView(R.id.expiredRow)
    TableRow expiredRow;
    @BindView(R.id.btnRenew)
    Button btnRenew;
    @BindView(R.id.btnGuide)
    Button btnGuide;
    @BindView(R.id.subscriptionError)
    LinearLayout subscriptionError;
    @BindView(R.id.expiryDate)
    TextView expiryDate;
    @BindView(R.id.expired_time)
    TextView expired_time;
    @BindView(R.id.fab_sync)
    ExtendedFloatingActionButton fabSync;
    @BindView(R.id.camera)
    ImageView buttonAddPicture;
    ProgressDialog progressDialog;
    /**
     * The image picker is launched and its result matched with this value, so both uses must stay
     * the same.
     */
    private static int pickImageRequestCode = 101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick is uploaded; any other result just shows a warning toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == pickImageRequestCode) {
                Uri imageUri = data.getData();


                // The upload reads the file at the URI's path, so the picked URI must point at a
                // readable file.
                File file = new File(imageUri.getPath());
                // This may be null when the scheme is neither file nor content, or the extension
                // is unknown.
                String fileType = getMimeType(this, imageUri);
                RequestBody requestBody = RequestBody.create(MediaType.parse(fileType), file);
                // "picture" is the form field name the upload request sends the image under.
                MultipartBody.Part formData = MultipartBody.Part.createFormData("picture", file.getName(), requestBody);
                ProgressDialog uploadDialog = new ProgressDialog(this);
                ApiClient.getInstance().getApiService().uploadAvatar(WalletApplication.getAuthToken(), formData).enqueue(new ApiCallback<AvatarResponse>(this, uploadDialog, "Uploading picture....") {
                    @Override
                    public void onError(String error) {
                        // A timeout is reworded to say that an internet connection is needed to
                        // upload the picture.
                        if (FarmAccountActivity.this.getString(R.string.connection_timeout).equals(error)) {
                            error = FarmAccountActivity.this.getString(R.string.internet_needed_to_upload_picture);
                        }
                        FormUtils.showWarningToast(error);
                        if (uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(AvatarResponse s) {

                        String userAvatar = s.getAvatar();


                        // An empty avatar path leaves both the stored value and the shown picture
                        // unchanged.
                        if (!"".equals(userAvatar)) {
                            Context context = WalletApplication.getAppContext();
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

                            String preferenceUserName = context.getString(R.string.key_user_avatar);
                            // Saved so the new picture can be shown again on later visits.
                            prefs.edit().putString(preferenceUserName, s.getAvatar()).apply();
                            // The server returns a relative path, which is appended to the fixed
                            // host.
                            RequestBuilder builder = (RequestBuilder) Glide.with(FarmAccountActivity.this).load("https://app-host.example/" + s.getAvatar()).skipMemoryCache(true);
                            builder.into(picture);
                        }
                    }
                });

            }
        } else {
            FormUtils.showWarningToast(resultCode == 64 ? ImagePicker.getError(data) : "Cancelled");
        }
    }

    /**
     * Clears the stored token and farm name, opens the login screen and closes this one; the other
     * user fields are kept.
     */
    public void returnToLogin() {
        Context context = WalletApplication.getAppContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        String authTokenKey = context.getString(R.string.key_token);
        String farmNameKey = context.getString(R.string.key_farm_name);

        // Putting null in SharedPreferences removes the key.
        editor.putString(authTokenKey, null);
        editor.putString(farmNameKey, null);

        // apply() writes to disk in the background, but the in-memory values change at once, so
        // the login screen already sees them cleared.
        editor.apply();
        Intent intent = new Intent(FarmAccountActivity.this, LoginActivity.class);
        intent.putExtra("MENU", "MENU");
        startActivity(intent);
        finish();

    }

    private String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        switch (uri.getScheme()) {
            case "file":
                mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(
                                MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase(Locale.US));
                break;
            case "content":
                mimeType = context.getContentResolver().getType(uri);
                break;
        }
        return mimeType;
    }


    /**
     * The local session is cleared on success or when the server answers "Unauthenticated.", as
     * the token is then no longer valid; any other error keeps the user signed in.
     */
    public void logout() {
        ApiClient.getInstance().getApiService().logout(WalletApplication.getAuthToken()).enqueue(new ApiCallback<LogoutResponse>(FarmAccountActivity.this, new ProgressDialog(FarmAccountActivity.this), "Logging you out..") {
            @Override
            public void onError(String message) {

                if (message.equals("Unauthenticated.")) {
                    returnToLogin();
                }
                FormUtils.showWarningToast(message);
            }

            @Override
            public void onSuccess(LogoutResponse message) {

                returnToLogin();

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_account);

        ButterKnife.bind(this);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.my_account));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        progressDialog = new ProgressDialog(this);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.blink);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        tvName.setText(prefs.getString(getString(R.string.key_user_name), "N/A"));
        String role = prefs.getString(getString(R.string.key_user_role), null);
        String lastRefreshed = WalletApplication.getLastRefreshDate();
        // Read once, so the subscription display does not change until the activity is recreated.
        final boolean ACTIVE = WalletApplication.isSubscriptionWebActive();

        // Only super users get the renew button; the other branch never touches it, so there it
        // keeps its layout visibility.
        if (WalletApplication.isSuperUser()) {
            if (!ACTIVE) {
                btnRenew.setVisibility(View.VISIBLE);
                subscriptionError.setVisibility(View.VISIBLE);
                expiryDate.setTextColor(getResources().getColor(R.color.bpRed));
                expiryDate.setText(R.string.not_active);
                subscriptionError.startAnimation(animation);
            } else {
                btnRenew.setVisibility(View.GONE);
                subscriptionError.setVisibility(View.GONE);
                expiryDate.setTextColor(getResources().getColor(R.color.theme_primary));
                expiryDate.setText(R.string.active);
                subscriptionError.clearAnimation();
            }

        } else {

            if (!ACTIVE) {

                subscriptionError.setVisibility(View.VISIBLE);
                subscriptionError.startAnimation(animation);
                expiryDate.setTextColor(getResources().getColor(R.color.bpRed));
                expiryDate.setText(R.string.not_active);
            } else {

                expiryDate.setTextColor(getResources().getColor(R.color.theme_primary));
                expiryDate.setText(R.string.active);
                subscriptionError.setVisibility(View.GONE);
                subscriptionError.clearAnimation();

            }
        }

        // Subscription Dates
        String expiry = WalletApplication.getSubscriptionStatus();

        // The status is expected as "label_____date": the label replaces the active/not-active
        // text set above, and the date fills expired_time. Both parts must be present, or the [1]
        // lookup throws.
        if (!FormUtils.isBlank(expiry)) {

            expired_time.setText(FormUtils.formatDisplayDate(
                    expiry.split("_____")[1]));

            expiryDate.setText(expiry.split("_____")[0]);
        }

        // Last refreshed
        if (lastRefreshed != null) {
            lastRefreshDate.setText(lastRefreshed);
        } else {
            lastRefreshDate.setText("N/A");
        }

        // A super user is always shown as owner; otherwise "manager" maps to farm manager and any
        // other role to data entrant. A null role leaves the layout text.
        if (role != null) {
            if (WalletApplication.isSuperUser()) {
                tvRole.setText(getString(R.string.farm_owner));
            } else {
                tvRole.setText(role.equals("manager") ? getString(R.string.role_farm_manager) : getString(R.string.role_data_entrant));
            }
        }

        tvEmail.setText(prefs.getString(getString(R.string.key_user_email), "N/A"));
        tvFarmName.setText(prefs.getString(getString(R.string.key_farm_name), "N/A"));
        tvCountry.setText(prefs.getString(getString(R.string.key_farm_country), "--"));
        tvContact.setText(prefs.getString(getString(R.string.key_farm_contact), "--"));

        // Remain to Sync
        DatabaseAdapter diseasesDbAdapter = DiseaseAdapter.getInstance();
        DatabaseAdapter feedConsumptionDbAdapter = FeedAdapter.getInstance();
        DatabaseAdapter ExpenseCategoryAdapter = com.zallevex.poultry_farmers_app.db.adapter.ExpenseCategoryAdapter.getInstance();
        DatabaseAdapter IncomeCategoryAdapter = com.zallevex.poultry_farmers_app.db.adapter.IncomeCategoryAdapter.getInstance();
        DatabaseAdapter IncomeAdapter = com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter.getInstance();
        DatabaseAdapter ExpenseAdapter = com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter.getInstance();
        DatabaseAdapter eggCollectionDbAdapter = EggsAdapter.getInstance();
        DatabaseAdapter medicationsDbAdapter = MedicationAdapter.getInstance();
        DatabaseAdapter flockDbAdapter = FlockAdapter.getInstance();
        DatabaseAdapter reducedFlock = ReducedFlockAdapter.getInstance();
        DatabaseAdapter reducedEggs = ReducedEggsAdapter.getInstance();
        DatabaseAdapter feedNames = FeedNameAdapter.getInstance();
        DatabaseAdapter reducedFeeds = ReducedFeedsAdapter.getInstance();

        // Totals pending uploads across thirteen tables; any new synced table has to be added to
        // this sum.
        int remainingCount = diseasesDbAdapter.getUnSyncedCount()
                + feedConsumptionDbAdapter.getUnSyncedCount()
                + ExpenseCategoryAdapter.getUnSyncedCount()
                + eggCollectionDbAdapter.getUnSyncedCount()
                + medicationsDbAdapter.getUnSyncedCount()
                + flockDbAdapter.getUnSyncedCount()
                + IncomeCategoryAdapter.getUnSyncedCount()
                + IncomeAdapter.getUnSyncedCount()
                + ExpenseAdapter.getUnSyncedCount()
                + feedNames.getUnSyncedCount()
                + reducedFeeds.getUnSyncedCount()
                + reducedEggs.getUnSyncedCount()
                + reducedFlock.getUnSyncedCount();

        // Concatenating with "" passes text; an int alone would be taken as a string resource id.
        numberNotUploaded.setText(remainingCount + "");


        // Pending records blink in opaque red; zero shows steadily in the theme colour.
        if (remainingCount > 0) {
            numberNotUploaded.startAnimation(animation);
            numberNotUploaded.setTextColor(0xFFFF0000);
        } else {
            numberNotUploaded.clearAnimation();
            numberNotUploaded.setTextColor(getResources().getColor(R.color.theme_primary));
        }


        btnRenew.setOnClickListener(v -> openSubscriptionActivity(v));
        btnGuide.setOnClickListener(v -> openFarmAccountGuide(v));
        subscriptionError.setOnClickListener(v -> openSubscriptionErrorGuide(v));
        fabSync.setOnClickListener(v -> startSync(v));

        // User profile picture
        if (!FormUtils.isBlank(WalletApplication.getUserAvatar())) {
            RequestBuilder builder =
                    (RequestBuilder) Glide.with(FarmAccountActivity.this).load("https://app-host.example/" + WalletApplication.getUserAvatar()).skipMemoryCache(true);
            builder.into(picture);
        }

        buttonAddPicture.setOnClickListener(v -> pickAvatarImage(v));
    }

    private void openSubscriptionActivity(View v) {
        Intent intent = new Intent(FarmAccountActivity.this, SubscriptionActivity.class);
        // NEW_TASK starts the subscription screen in a new task rather than on top of this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private static void openFarmAccountGuide(View v) {
        FormUtils.openUrl("https://www.vendor.example/apps/my-poultry-manager/user-guide/farm-account");
    }

    private static void openSubscriptionErrorGuide(View v) {

        FormUtils.openUrl("https://www.vendor.example/apps/my-poultry-manager/user-guide/farm-account");
    }

    private void startSync(View v) {
        SyncManager syncManager = new SyncManager(this, progressDialog, false);
        syncManager.startSync();
    }

    private void pickAvatarImage(View v) {

        // The picker is limited to PNG and JPEG, and its result comes back to onActivityResult
        // under pickImageRequestCode.
        String[] mimeTypes = {"image/png", "image/jpg", "image/jpeg"};
        ImagePicker.with(this)
                .galleryMimeTypes(mimeTypes)
                .crop()
                .compress(2048)
                .maxResultSize(1080, 1080)
                .start(pickImageRequestCode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.more, menu);
        // Cancel subscription is offered only to super users.
        if (!WalletApplication.isSuperUser()) {

            MenuItem playStore = menu.findItem(R.id.cancel_subscription);
            playStore.setVisible(false);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity goes away leaks its window, so it is dismissed
        // here and in onPause.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Home finishes with RESULT_CANCELED and then falls through to the superclass; the other
        // known items return true, and unknown items return false without reaching the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:

                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.cancel_subscription:
                openPlayStoreSubscriptions();
                return true;
            case R.id.logout:
                logout();
                return true;
            default:
                return false;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, home is started explicitly, so back from this screen
        // always lands there.
        super.onBackPressed();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent homeIntent = new Intent(FarmAccountActivity.this, HomeActivity.class);
        startActivity(homeIntent);
        finish();
    }

    /**
     * Opens the store's subscriptions page for this package; if nothing can open the link, a toast
     * is shown instead.
     */
    private void openPlayStoreSubscriptions() {

        try {
            Intent playStore = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(
                            "https://play.google.com/store/account/subscriptions?package=" +
                                    WalletApplication.getAppContext().getPackageName()));
            startActivity(playStore);

        } catch (ActivityNotFoundException e) {
            FormUtils.showWarningToast("Can't open the browser");
            e.printStackTrace();
        }
    }
}
