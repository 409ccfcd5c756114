package app.sync;

import com.google.gson.annotations.SerializedName;

public class EggIncomeRecord {

    @SerializedName("income_category_id")
    private String incomeCategoryId;

    @SerializedName("type")
    private String type;

    @SerializedName("uid")
    private String uid;

    /**
     * Stored as a binary double, so decimal amounts such as 0.1 are approximated, and sums over
     * many records can drift by tiny fractions.
     */
    @SerializedName("amount")
    private double amount;

    @SerializedName("date")
    private String date;

    /**
     * The key is "eggs_type" with an s, unlike the "egg_type" key in EggSale, so the two classes
     * do not share this key on the wire.
     */
    @SerializedName("eggs_type")
    private String eggsType;

    /**
     * An int, so a JSON value with a fraction such as 2.5 fails to parse, and an absent key leaves
     * 0.
     */
    @SerializedName("quantity")
    private int quantity;

    @SerializedName("flock_id")
    private String flockId;

    @SerializedName("name")
    private String name;

    @SerializedName("receipt_number")
    private String receiptNumber;

    @SerializedName("specific_to_flock")
    private String specificToFlock;

    @SerializedName("description")
    private String description;


    @SerializedName("customer_name")
    private String customerName;



    /**
     * Both reduced_* ids are plain strings. When their keys are absent Gson leaves them null, and
     * under default settings it omits them again when writing.
     */
    @SerializedName("reduced_eggs_id")
    private String reducedEggsId;


    @SerializedName("reduced_flock_id")
    private String reducedFlockId;

    public void setReducedFlockId(String reducedFlockId) {
        this.reducedFlockId = reducedFlockId;
    }

    public void setSpecificToFlock(String specificToFlock) {
        this.specificToFlock = specificToFlock;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public double getAmount() {
        return amount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getEggsType() {
        return eggsType;
    }

    public String getFlockId() {
        return flockId;
    }

    public String getIncomeCategoryId() {
        return incomeCategoryId;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getReducedEggsId() {
        return reducedEggsId;
    }

    public String getReducedFlockId() {
        return reducedFlockId;
    }

    public String getSpecificToFlock() {
        return specificToFlock;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setAmount(double amount) {
        this.amount = amount;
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

    public void setEggsType(String eggsType) {
        this.eggsType = eggsType;
    }

    public void setFlockId(String flockId) {
        this.flockId = flockId;
    }

    public void setIncomeCategoryId(String incomeCategoryId) {
        this.incomeCategoryId = incomeCategoryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setReducedEggsId(String reducedEggsId) {
        this.reducedEggsId = reducedEggsId;
    }
}
