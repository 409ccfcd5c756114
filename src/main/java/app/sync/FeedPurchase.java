package app.sync;

import com.google.gson.annotations.SerializedName;

public class FeedPurchase {

    @SerializedName("uid")
    private String uid;

    @SerializedName("type")
    private String type;

    @SerializedName("feed_name_id")
    private String feedNameId;

    /**
     * A float, so fractional quantities such as 12.5 are accepted, but only about seven
     * significant digits survive: 1234567.89 is stored as 1234567.875.
     */
    @SerializedName("quantity")
    private float quantity;

    /**
     * Price is a double while quantity is a float, so multiplying them promotes the quantity to
     * double and carries its float rounding into the product.
     */
    @SerializedName("price")
    private double price;

    @SerializedName("date")
    private String date;

    @SerializedName("flock_id")
    private String flockId;

    @SerializedName("description")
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
