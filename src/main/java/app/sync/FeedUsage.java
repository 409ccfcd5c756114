package app.sync;

import com.google.gson.annotations.SerializedName;

public class FeedUsage {

    @SerializedName("uid")
    private String uid;

    @SerializedName("feed_name_id")
    private String feedNameId;

    @SerializedName("remark")
    private String remark;

    /**
     * A float, as in FeedPurchase, so usage quantities may be fractional, and a missing key leaves
     * 0.0.
     */
    @SerializedName("quantity")
    private float quantity;

    /**
     * Held as plain text, and nothing here checks it against any user record.
     */
    @SerializedName("fed_by")
    private String fedBy;

    @SerializedName("date")
    private String date;

    @SerializedName("flock_id")
    private String flockId;

    /**
     * Stored as a String rather than a boolean, so Gson keeps whatever text the JSON carries, and
     * nothing here checks it against flockId.
     */
    @SerializedName("specific_to_flock")
    private String specificToFlock;

    @SerializedName("description")
    private String description;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getFedBy() {
        return fedBy;
    }

    public String getFeedNameId() {
        return feedNameId;
    }

    public String getFlockId() {
        return flockId;
    }

    public float getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }

    public String getSpecificToFlock() {
        return specificToFlock;
    }

    public String getUid() {
        return uid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFedBy(String fedBy) {
        this.fedBy = fedBy;
    }

    public void setFeedNameId(String feedNameId) {
        this.feedNameId = feedNameId;
    }

    public void setFlockId(String flockId) {
        this.flockId = flockId;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSpecificToFlock(String specificToFlock) {
        this.specificToFlock = specificToFlock;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
