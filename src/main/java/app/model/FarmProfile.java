/*
 * Carries the account answer of the login, register, getFarmAccount, checkSubscription and
 * updateSubscription calls in ApiService. The class has no setters or constructor logic, so only
 * Gson deserialization fills it. The getters return the parsed values unchanged. For the two
 * boolean fields, an absent key reads as false.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The farm account as the server answers it: the farm, the logged-in user and the subscription.
 * subscriptionStatus reads "label_____yyyy-MM-dd" when an expiry is known, else it is blank.
 * Only the log-in and sign-up answers carry token, farmId and superUser.
 */
public class FarmProfile {

    @SerializedName("farm_id")
    private String farmId;

    @SerializedName("farm_name")
    private String farmName;

    @SerializedName("farm_contact")
    private String farmContact;

    @SerializedName("farm_country")
    private String farmCountry;

    @SerializedName("default_currency")
    private String defaultCurrency;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("user_email")
    private String userEmail;

    @SerializedName("user_status")
    private String userStatus;

    @SerializedName("user_avatar")
    private String userAvatar;

    @SerializedName("user_role")
    private String userRole;

    @SerializedName("user_permissions")
    private String userPermissions;

    /**
     * Only log-in and sign-up answers send this key, so a profile from getFarmAccount or the
     * subscription calls reads false here whatever the user's real role.
     */
    @SerializedName("super_user")
    private boolean superUser;

    /**
     * Splitting on the five underscores gives the label and then the expiry. A blank value gives
     * no expiry part.
     */
    @SerializedName("subscription_status")
    private String subscriptionStatus;

    @SerializedName("subscription_active")
    private boolean subscriptionActive;

    /**
     * This is the bare token. ApiService calls expect it inside a "Bearer ..." Authorization
     * value, not on its own.
     */
    @SerializedName("token")
    private String token;

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public String getFarmContact() {
        return farmContact;
    }

    public String getFarmCountry() {
        return farmCountry;
    }

    public String getFarmId() {
        return farmId;
    }

    public String getFarmName() {
        return farmName;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public String getToken() {
        return token;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPermissions() {
        return userPermissions;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public boolean isSubscriptionActive() {
        return subscriptionActive;
    }

    public boolean isSuperUser() {
        return superUser;
    }
}
