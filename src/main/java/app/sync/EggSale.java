package app.sync;

import com.google.gson.annotations.SerializedName;

public class EggSale {

    @SerializedName("uid")
    private String uid;

    @SerializedName("date")
    private String date;

    /**
     * Held as a String, not a boolean, so whatever text the JSON carries is kept as it is.
     */
    @SerializedName("specific_to_flock")
    private String specificToFlock;

    @SerializedName("flock_id")
    private String flockId;

    /**
     * The wire key is "egg_type", singular, while EggIncomeRecord uses "eggs_type".
     */
    @SerializedName("egg_type")
    private String eggType;

    /**
     * An int, so a fractional JSON value fails to parse, and a missing key gives 0.
     */
    @SerializedName("quantity")
    private int quantity;

    @SerializedName("customer_name")
    private String customerName;

    @SerializedName("remark")
    private String remark;

    /**
     * A double, so decimal prices are binary approximations; compare them with a tolerance rather
     * than with ==.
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

    public String getEggType() {
        return eggType;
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

    public String getSpecificToFlock() {
        return specificToFlock;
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

    public void setEggType(String eggType) {
        this.eggType = eggType;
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

    public void setSpecificToFlock(String specificToFlock) {
        this.specificToFlock = specificToFlock;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
