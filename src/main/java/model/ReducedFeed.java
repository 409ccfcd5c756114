/*
 * Mutable holder for one feed reduction, filled and read through plain accessors that store and
 * return values unchanged. The feed kind and the flock are linked by reference, and the quantity
 * defaults to 0 while the other fields start null.
 */
package model;

/**
 * Feed taken out of the stock, one row of the reduced_feeds table.
 */
public class ReducedFeed {

    private FeedName feedName;
    /**
     * Amount removed as a float: 2.5 is exact, while 0.1 is only approximated.
     */
    private float quantity;
    /**
     * Free text; nothing here converts it to FeedRecordType or checks it.
     */
    private String remark;
    private String date;
    private String description;
    /**
     * Text, not a boolean, and not compared here with whether flock is null.
     */
    private String specificToFlock;
    private FlockRecord flock;
    /**
     * Who fed the birds, kept as entered.
     */
    private String fedBy;
    private String uid;
    private String syncStatus;

    public FeedName getFeedName() {
        return feedName;
    }

    public void setFeedName(FeedName feedName) {
        this.feedName = feedName;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSpecificToFlock() {
        return specificToFlock;
    }

    public void setSpecificToFlock(String specificToFlock) {
        this.specificToFlock = specificToFlock;
    }

    public FlockRecord getFlock() {
        return flock;
    }

    public void setFlock(FlockRecord flock) {
        this.flock = flock;
    }

    public String getFedBy() {
        return fedBy;
    }

    public void setFedBy(String fedBy) {
        this.fedBy = fedBy;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }
}
