/*
 * Mutable holder for one flock reduction, filled and read through paired accessors with no checks.
 * Bird count and price default to 0 until set, while remark, date, description, customer and the
 * flock start null.
 */
package model;

/**
 * Birds taken out of a flock (sold, dead ...), one row of the reduced_flocks table.
 */
public class FlockIncome {

    /**
     * Number of birds as an int; the flock's own quantity is not changed by this class.
     */
    private int quantity;
    private String remark;
    private String date;
    /**
     * Held by reference: getFlock returns the FlockRecord object passed in, not a copy.
     */
    private FlockRecord flock;
    private String description;
    /**
     * Price as a double, 0.0 until setPrice is called.
     */
    private double price;
    private String customerName;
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

    public FlockRecord getFlock() {
        return flock;
    }

    public void setFlock(FlockRecord flock) {
        this.flock = flock;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
