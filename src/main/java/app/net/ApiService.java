/*
 * Declares the Retrofit endpoints for account work and for two-way sync of thirteen farm tables.
 * The account calls return a FarmProfile or a small response object. Each table has a JSON upload
 * that takes a list of its record type and a download that returns one page of that same type, so
 * an endpoint pair and its response class must change together. getDeletions reports server-side
 * removals for all tables at once, under the same table keys the upload and download paths use.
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
import app.sync.UserNameRef;
import app.sync.UserRef;
import app.sync.SubscriptionSettings;

import java.util.List;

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

import model.AvatarResponse;
import model.LogoutResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The farm-account web service, relative to ApiClient's base URL. Every call but login and
 * register carries the "Bearer ..." value of WalletApplication.getAuthToken() as its
 * Authorization header; a missing or revoked token is answered with 401 and the message
 * "Unauthenticated.". Uploads send the unsynced rows of one table and get back one UploadResult
 * per uid. Downloads are form posts, since the ids the client already holds can make a long list;
 * they send the farm id, those ids (first sync only), the first-sync flag and the two halves of
 * the stored "<marker>__true" value, and are answered page by page until complete.
 */
public interface ApiService {

    /**
     * Credentials go as form fields with no Authorization header. This answer is one of the two
     * FarmProfile answers that carry the token and farm id.
     */
    @FormUrlEncoded
    @POST("login")
    Call<FarmProfile> login(@Field("email") String email, @Field("password") String password);

    /**
     * Creates a farm with its owner, who becomes the super user, and logs them in. The owner's
     * currency becomes the farm's.
     */
    @FormUrlEncoded
    @POST("register")
    Call<FarmProfile> register(@Field("name") String name, @Field("email") String email,
                               @Field("password") String password, @Field("farm_name") String farmName,
                               @Field("country") String country, @Field("contact") String contact,
                               @Field("currency") String currency);

    /**
     * The header value is sent exactly as given, so callers pass the full "Bearer ..." text and
     * not the bare token.
     */
    @POST("logout")
    Call<LogoutResponse> logout(@Header("Authorization") String token);

    /**
     * This answer lacks token, farmId and superUser, so Gson leaves them null or false in the
     * returned FarmProfile.
     */
    @GET("account")
    Call<FarmProfile> getFarmAccount(@Header("Authorization") String token);

    /**
     * Reads the subscription state without changing anything on the server.
     */
    @POST("subscription/check")
    Call<FarmProfile> checkSubscription(@Header("Authorization") String token, @Body SubscriptionSettings subscription);

    /**
     * Sends the owner's currency and store token; answers the farm's subscription state.
     */
    @PUT("subscription")
    Call<FarmProfile> updateSubscription(@Header("Authorization") String token, @Body SubscriptionSettings subscription);

    @Multipart
    @POST("avatar")
    Call<AvatarResponse> uploadAvatar(@Header("Authorization") String token, @Part MultipartBody.Part picture);

    /**
     * Unlike the downloads, this call is a GET with query parameters. Retrofit leaves a null query
     * value out of the URL instead of sending it as text.
     */
    @GET("deletions")
    Call<DeletionsResponse> getDeletions(@Header("Authorization") String token, @Query("farm_id") String farmId,
                                         @Query("last_delete") String lastDelete,
                                         @Query("last_delete_complete") String lastDeleteComplete);

    /**
     * The records go as one JSON array through the converter ApiClient installs. Each result names
     * its record by id, so results can be paired with local rows without relying on their order.
     */
    @POST("diseases/upload")
    Call<List<UploadResult>> uploadDiseases(@Header("Authorization") String token, @Body List<DiseaseRecord> records);

    /**
     * first_sync is sent as the text true or false. Retrofit omits a form field whose value is
     * null, so a call that sends no ids leaves the ids field out entirely.
     */
    @FormUrlEncoded
    @POST("diseases/download")
    Call<DiseasesResponse> getDiseases(@Header("Authorization") String token, @Field("farm_id") String farmId,
            @Field("ids") String ids, @Field("first_sync") boolean firstSync,
            @Field("last_sync") String lastSync, @Field("last_sync_complete") String lastSyncComplete);

    /**
     * Expense categories travel as UserRef in both directions, the same element type that
     * ExpenseCategoriesResponse returns.
     */
    @POST("expense_categories/upload")
    Call<List<UploadResult>> uploadExpenseCategories(@Header("Authorization") String token, @Body List<UserRef> records);

    /**
     * lastSync and lastSyncComplete are the two halves of one stored marker. For example,
     * "abc__true" splits into "abc" and "true".
     */
    @FormUrlEncoded
    @POST("expense_categories/download")
    Call<ExpenseCategoriesResponse> getExpenseCategories(@Header("Authorization") String token, @Field("farm_id") String farmId,
            @Field("ids") String ids, @Field("first_sync") boolean firstSync,
            @Field("last_sync") String lastSync, @Field("last_sync_complete") String lastSyncComplete);

    /**
     * Income categories use UserNameRef, a different record type from the expense categories, so
     * the two category tables are not interchangeable.
     */
    @POST("income_categories/upload")
    Call<List<UploadResult>> uploadIncomeCategories(@Header("Authorization") String token, @Body List<UserNameRef> records);

    @FormUrlEncoded
    @POST("income_categories/download")
    Call<IncomeCategoriesResponse> getIncomeCategories(@Header("Authorization") String token, @Field("farm_id") String farmId,
            @Field("ids") String ids, @Field("first_sync") boolean firstSync,
            @Field("last_sync") String lastSync, @Field("last_sync_complete") String lastSyncComplete);

    @POST("feed_names/upload")
    Call<List<UploadResult>> uploadFeedNames(@Header("Authorization") String token, @Body List<FeedNameRecord> records);

    @FormUrlEncoded
    @POST("feed_names/download")
    Call<FeedNamesResponse> getFeedNames(@Header("Authorization") String token, @Field("farm_id") String farmId,
            @Field("ids") String ids, @Field("first_sync") boolean firstSync,
            @Field("last_sync") String lastSync, @Field("last_sync_complete") String lastSyncComplete);

    /**
     * Feed purchases upload as FeedPurchase and come back in FeedsResponse. The feeds path segment
     * matches the feeds key of DeletionsResponse.
     */
    @POST("feeds/upload")
    Call<List<UploadResult>> uploadFeeds(@Header("Authorization") String token, @Body List<FeedPurchase> records);

    @FormUrlEncoded
    @POST("feeds/download")
    Call<FeedsResponse> getFeeds(@Header("Authorization") String token, @Field("farm_id") String farmId,
            @Field("ids") String ids, @Field("first_sync") boolean firstSync,
            @Field("last_sync") String lastSync, @Field("last_sync_complete") String lastSyncComplete);

    /**
     * Feed usages live under reduced_feeds, so the upload type here is FeedUsage and not
     * FeedPurchase.
     */
    @POST("reduced_feeds/upload")
    Call<List<UploadResult>> uploadReducedFeeds(@Header("Authorization") String token, @Body List<FeedUsage> records);

    @FormUrlEncoded
    @POST("reduced_feeds/download")
    Call<ReducedFeedsResponse> getReducedFeeds(@Header("Authorization") String token, @Field("farm_id") String farmId,
            @Field("ids") String ids, @Field("first_sync") boolean firstSync,
            @Field("last_sync") String lastSync, @Field("last_sync_complete") String lastSyncComplete);

    @POST("flocks/upload")
    Call<List<UploadResult>> uploadFlocks(@Header("Authorization") String token, @Body List<FlockAcquisition> records);

    @FormUrlEncoded
    @POST("flocks/download")
    Call<FlocksResponse> getFlocks(@Header("Authorization") String token, @Field("farm_id") String farmId,
            @Field("ids") String ids, @Field("first_sync") boolean firstSync,
            @Field("last_sync") String lastSync, @Field("last_sync_complete") String lastSyncComplete);

    /**
     * Flock reductions travel as FlockSale in both directions, separate from the FlockAcquisition
     * rows of the flocks table.
     */
    @POST("reduced_flocks/upload")
    Call<List<UploadResult>> uploadReducedFlocks(@Header("Authorization") String token, @Body List<FlockSale> records);

    @FormUrlEncoded
    @POST("reduced_flocks/download")
    Call<ReducedFlocksResponse> getReducedFlocks(@Header("Authorization") String token, @Field("farm_id") String farmId,
            @Field("ids") String ids, @Field("first_sync") boolean firstSync,
            @Field("last_sync") String lastSync, @Field("last_sync_complete") String lastSyncComplete);

    /**
     * Egg collections travel as EggCollectionRecord, while egg reductions use EggSale under
     * reduced_eggs.
     */
    @POST("eggs/upload")
    Call<List<UploadResult>> uploadEggs(@Header("Authorization") String token, @Body List<EggCollectionRecord> records);

    @FormUrlEncoded
    @POST("eggs/download")
    Call<EggsResponse> getEggs(@Header("Authorization") String token, @Field("farm_id") String farmId,
            @Field("ids") String ids, @Field("first_sync") boolean firstSync,
            @Field("last_sync") String lastSync, @Field("last_sync_complete") String lastSyncComplete);

    @POST("reduced_eggs/upload")
    Call<List<UploadResult>> uploadReducedEggs(@Header("Authorization") String token, @Body List<EggSale> records);

    @FormUrlEncoded
    @POST("reduced_eggs/download")
    Call<ReducedEggsResponse> getReducedEggs(@Header("Authorization") String token, @Field("farm_id") String farmId,
            @Field("ids") String ids, @Field("first_sync") boolean firstSync,
            @Field("last_sync") String lastSync, @Field("last_sync_complete") String lastSyncComplete);

    /**
     * Incomes use EggIncomeRecord for both the upload body and the download page.
     */
    @POST("incomes/upload")
    Call<List<UploadResult>> uploadIncomes(@Header("Authorization") String token, @Body List<EggIncomeRecord> records);

    @FormUrlEncoded
    @POST("incomes/download")
    Call<IncomesResponse> getIncomes(@Header("Authorization") String token, @Field("farm_id") String farmId,
            @Field("ids") String ids, @Field("first_sync") boolean firstSync,
            @Field("last_sync") String lastSync, @Field("last_sync_complete") String lastSyncComplete);

    /**
     * Expenses use ExpenseRecord, a different type from the UserRef objects of their categories.
     */
    @POST("expenses/upload")
    Call<List<UploadResult>> uploadExpenses(@Header("Authorization") String token, @Body List<ExpenseRecord> records);

    @FormUrlEncoded
    @POST("expenses/download")
    Call<ExpensesResponse> getExpenses(@Header("Authorization") String token, @Field("farm_id") String farmId,
            @Field("ids") String ids, @Field("first_sync") boolean firstSync,
            @Field("last_sync") String lastSync, @Field("last_sync_complete") String lastSyncComplete);

    /**
     * The medications path carries HealthRecord objects, matching MedicationsResponse and the
     * medications key of DeletionsResponse.
     */
    @POST("medications/upload")
    Call<List<UploadResult>> uploadMedications(@Header("Authorization") String token, @Body List<HealthRecord> records);

    /**
     * The server answers one page at a time. Only the page marked complete supplies the last_sync
     * value to keep.
     */
    @FormUrlEncoded
    @POST("medications/download")
    Call<MedicationsResponse> getMedications(@Header("Authorization") String token, @Field("farm_id") String farmId,
            @Field("ids") String ids, @Field("first_sync") boolean firstSync,
            @Field("last_sync") String lastSync, @Field("last_sync_complete") String lastSyncComplete);
}
