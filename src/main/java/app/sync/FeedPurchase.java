package app.sync;

/**
 * Starts with null strings and a zero quantity and price. No setter checks its input.
 */
public class FeedPurchase {

    @c9.c_2("uid")
    private String uid;

    @c9.c_2("type")
    private String type;

    @c9.c_2("feed_name_id")
    private String feedNameId;

    /**
     * Quantity is a float while price is a double. A float keeps about seven significant digits,
     * so 0.1f reads back as 0.100000001 once widened to double.
     */
    @c9.c_2("quantity")
    private float quantity;

    @c9.c_2("price")
    private double price;

    @c9.c_2("date")
    private String date;

    @c9.c_2("flock_id")
    private String flockId;

    @c9.c_2("description")
    private String description;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getFeedNameId() {
        return feedNameId;
    }

    public String getFlockId() {
        return flockId;
    }

    public double getPrice() {
        return price;
    }

    public float getQuantity() {
        return quantity;
    }

    public String getType() {
        return type;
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

    public void setFeedNameId(String feedNameId) {
        this.feedNameId = feedNameId;
    }

    public void setFlockId(String flockId) {
        this.flockId = flockId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
