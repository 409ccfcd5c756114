package app.sync;

/**
 * Fields start null or 0 and setters perform no checks, so a negative quantity or price is stored
 * as given.
 */
public class EggSale {

    @c9.c_2("uid")
    private String uid;

    @c9.c_2("date")
    private String date;

    /**
     * A text flag, not a boolean, so any string is accepted.
     */
    @c9.c_2("specific_to_flock")
    private String specificToFlock;

    @c9.c_2("flock_id")
    private String flockId;

    /**
     * Uses the annotation text "egg_type", whereas EggIncomeRecord uses "eggs_type".
     */
    @c9.c_2("egg_type")
    private String eggType;

    @c9.c_2("quantity")
    private int quantity;

    @c9.c_2("customer_name")
    private String customerName;

    @c9.c_2("remark")
    private String remark;

    /**
     * price is a double, so decimal values are approximate, and sums can show results such as
     * 0.30000000000000004.
     */
    @c9.c_2("price")
    private double price;

    @c9.c_2("description")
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
