package app.sync;

/**
 * No validation in setters. Strings start null and quantity starts at 0.0f.
 */
public class FeedUsage {

    @c9.c_2("uid")
    private String uid;

    @c9.c_2("feed_name_id")
    private String feedNameId;

    @c9.c_2("remark")
    private String remark;

    /**
     * A float keeps about seven significant digits; 1234567.8f already reads back as 1234567.75.
     */
    @c9.c_2("quantity")
    private float quantity;

    @c9.c_2("fed_by")
    private String fedBy;

    @c9.c_2("date")
    private String date;

    @c9.c_2("flock_id")
    private String flockId;

    /**
     * Stored as text, and any string, including null, is accepted.
     */
    @c9.c_2("specific_to_flock")
    private String specificToFlock;

    @c9.c_2("description")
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
