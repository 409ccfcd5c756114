package app.sync;

import com.google.gson.annotations.SerializedName;

public class FlockSale {

    @SerializedName("uid")
    private String uid;

    @SerializedName("date")
    private String date;

    @SerializedName("flock_id")
    private String flockId;

    /**
     * An int head count, so fractional JSON values fail to parse, and a missing key gives 0.
     */
    @SerializedName("quantity")
    private int quantity;

    /**
     * The customer is stored by name only, not by id, so two buyers with the same name cannot be
     * told apart here.
     */
    @SerializedName("customer_name")
    private String customerName;

    @SerializedName("remark")
    private String remark;

    /**
     * A double with no rounding, so decimal prices are binary approximations, and a missing key
     * leaves 0.0.
     */
    @SerializedName("price")
    private double price;

    @SerializedName("description")
    private String description;

    public String getCustomerName() {
        return customerName;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getFlockId() {
        return flockId;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }

    public String getUid() {
        return uid;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFlockId(String flockId) {
        this.flockId = flockId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
