/*
 * Mutable holder for one egg reduction, filled and read through paired setters and getters that
 * store and return values unchanged. Numbers are primitives that default to 0 until set, while
 * text fields and the flock start null.
 */
package model;

/**
 * Eggs taken out of the stock (sold, spoilt ...), one row of the reduced_eggs table.
 */
public class EggIncome {

    private int quantity;
    private String remark;
    private String date;
    private String description;
    /**
     * A plain String, so any text is kept; nothing here checks it against EggType names.
     */
    private String eggType;
    private double price;
    private String customerName;
    /**
     * Text rather than a boolean, and this class does not compare it with whether flock is set.
     */
    private String specificToFlock;
    /**
     * Held by reference: getFlock returns the same FlockRecord the setter took, so later changes
     * to that object show through this record.
     */
    private FlockRecord flock;
    private String uid;
    private String syncStatus;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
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

    public String getEggType() {
        return eggType;
    }

    public void setEggType(String eggType) {
        this.eggType = eggType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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
