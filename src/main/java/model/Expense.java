/*
 * Mutable holder for one expense, filled and read through plain accessors that neither check nor
 * convert values. The amount defaults to 0.0, while text fields and the linked category, feed and
 * flock start null, and setting one link leaves the others as they are.
 */
package model;

/**
 * One expense, a row of the expenses table. A feed expense links its feed record, a category
 * expense its category.
 */
public class Expense {

    private double amount;
    /**
     * Kept as text; nothing here converts it to ExpenseType or checks that it matches the link
     * that is set.
     */
    private String type;
    private String name;
    private String date;
    /**
     * Receipt number as a String, so leading zeros and letters survive.
     */
    private String receiptNumber;
    private String notes;
    /**
     * Text rather than a boolean; this class does not compare it with whether flock is null.
     */
    private String specificToFlock;
    /**
     * The three links are held by reference: the getters return the same objects the setters took,
     * with no copy.
     */
    private ExpenseCategory expenseCategory;
    private Feed feed;
    private FlockRecord flock;
    private String uid;
    private String syncStatus;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getSpecificToFlock() {
        return specificToFlock;
    }

    public void setSpecificToFlock(String specificToFlock) {
        this.specificToFlock = specificToFlock;
    }

    public ExpenseCategory getExpenseCategory() {
        return expenseCategory;
    }

    public void setExpenseCategory(ExpenseCategory expenseCategory) {
        this.expenseCategory = expenseCategory;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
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
