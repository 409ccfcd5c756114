package app.sync;

import com.google.gson.annotations.SerializedName;

public class ExpenseRecord {

    @SerializedName("expense_category_id")
    private String expenseCategoryId;

    @SerializedName("type")
    private String type;

    @SerializedName("uid")
    private String uid;

    /**
     * A double that defaults to 0 when the key is missing. Decimal sums such as 0.1 + 0.2 give
     * 0.30000000000000004, so round before display.
     */
    @SerializedName("amount")
    private double amount;

    @SerializedName("date")
    private String date;

    /**
     * feedId and flockId are independent nullable strings. Nothing here requires either one or
     * ties them to specificToFlock.
     */
    @SerializedName("feed_id")
    private String feedId;

    @SerializedName("flock_id")
    private String flockId;

    @SerializedName("name")
    private String name;

    /**
     * Uses the key "notes", whereas the other record classes here put free text under
     * "description" or "remark".
     */
    @SerializedName("notes")
    private String notes;

    @SerializedName("receipt_number")
    private String receiptNumber;

    @SerializedName("specific_to_flock")
    private String specificToFlock;

    public double getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getExpenseCategoryId() {
        return expenseCategoryId;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getFlockId() {
        return flockId;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getReceiptNumber() {
        return receiptNumber;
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

    public void setDate(String date) {
        this.date = date;
    }

    public void setExpenseCategoryId(String expenseCategoryId) {
        this.expenseCategoryId = expenseCategoryId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFlockId(String flockId) {
        this.flockId = flockId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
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
}
