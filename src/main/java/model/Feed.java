/*
 * Mutable holder for one feed purchase, set and read through accessors that store and return
 * values unchanged. The feed kind and the flock are linked objects, while price and quantity are
 * primitives that default to 0.
 */
package model;

/**
 * A feed purchase, one row of the feeds table. The type holds whether it is for one flock
 * (FeedFlockOption name).
 */
public class Feed {

    /**
     * Held by reference; getFeedName returns the same FeedName object that was set.
     */
    private FeedName feedName;
    private double price;
    /**
     * Quantity is a float, unlike the double price: 12.5 is held exactly, while a value such as
     * 0.1 is only approximated.
     */
    private float quantity;
    /**
     * Date kept as a String in whatever format the caller gives.
     */
    private String date;
    private String description;
    private String type;
    private FlockRecord flock;
    private String uid;
    private String syncStatus;

    public FeedName getFeedName() {
        return feedName;
    }

    public void setFeedName(FeedName feedName) {
        this.feedName = feedName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FlockRecord getFlock() {
        return flock;
    }

    public void setFlock(FlockRecord flock) {
        this.flock = flock;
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
