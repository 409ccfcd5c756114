/*
 * Mutable holder for one income, filled and read through accessors that store and return values
 * unchanged. It carries its own quantity, amount and customer beside the linked reduction records,
 * and nothing here keeps these copies in step with an EggIncome or FlockIncome. Numbers default to
 * 0, while text fields and links start null.
 */
package model;

/**
 * One income, a row of the income table. Egg and flock sales link the reduction record they came
 * from.
 */
public class Income {

    private String name;
    /**
     * Kept as text; nothing here converts it to IncomeKind or checks it against which link is set.
     */
    private String type;
    /**
     * Quantity and amount are separate and the amount is not derived here, so 10 eggs at 0.5 each
     * are stored only if the caller sets 10 and 5.0.
     */
    private int quantity;
    private double amount;
    private String date;
    private String description;
    private String receiptNumber;
    private String customerName;
    private String specificToFlock;
    /**
     * Egg quality as free text; no conversion to EggType happens here.
     */
    private String eggsType;
    private FlockRecord flock;
    /**
     * Category link, null unless set; setting it does not clear the reduction links.
     */
    private IncomeCategory incomeCategory;
    /**
     * Held by reference: getReducedEggs and getReducedFlock return the same objects the setters
     * took, so edits to them show through this income.
     */
    private EggIncome reducedEggs;
    private FlockIncome reducedFlock;
    private String uid;
    private String syncStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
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

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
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

    public String getEggsType() {
        return eggsType;
    }

    public void setEggsType(String eggsType) {
        this.eggsType = eggsType;
    }

    public FlockRecord getFlock() {
        return flock;
    }

    public void setFlock(FlockRecord flock) {
        this.flock = flock;
    }

    public IncomeCategory getIncomeCategory() {
        return incomeCategory;
    }

    public void setIncomeCategory(IncomeCategory incomeCategory) {
        this.incomeCategory = incomeCategory;
    }

    public EggIncome getReducedEggs() {
        return reducedEggs;
    }

    public void setReducedEggs(EggIncome reducedEggs) {
        this.reducedEggs = reducedEggs;
    }

    public FlockIncome getReducedFlock() {
        return reducedFlock;
    }

    public void setReducedFlock(FlockIncome reducedFlock) {
        this.reducedFlock = reducedFlock;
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
