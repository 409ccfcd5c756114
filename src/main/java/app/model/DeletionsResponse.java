/*
 * Holds one parsed deletions answer so a sync can walk each table's list, remove the local rows
 * whose uids it names, and keep lastDelete for the next request. Gson fills the fields by their
 * serialized keys. The class has no setters, so an instance changes only through parsing.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The records deleted on the server since the last_delete marker, one list per table. The server
 * sends every list, empty when nothing was deleted.
 */
public class DeletionsResponse {

    /**
     * The JSON key comes from the annotation, so the Java field can be renamed freely but the key
     * must match the server's. If the answer lacks a key, its field stays null instead of becoming
     * an empty list.
     */
    @SerializedName("diseases")
    private List<DeletableRecord> diseases;

    @SerializedName("feed_names")
    private List<DeletableRecord> feedNames;

    @SerializedName("reduced_feeds")
    private List<DeletableRecord> reducedFeeds;

    @SerializedName("feeds")
    private List<DeletableRecord> feeds;

    @SerializedName("expense_categories")
    private List<DeletableRecord> expenseCategories;

    @SerializedName("income_categories")
    private List<DeletableRecord> incomeCategories;

    @SerializedName("incomes")
    private List<DeletableRecord> incomes;

    @SerializedName("expenses")
    private List<DeletableRecord> expenses;

    @SerializedName("flocks")
    private List<DeletableRecord> flocks;

    @SerializedName("medications")
    private List<DeletableRecord> medications;

    @SerializedName("eggs")
    private List<DeletableRecord> eggs;

    @SerializedName("reduced_flocks")
    private List<DeletableRecord> reducedFlocks;

    @SerializedName("reduced_eggs")
    private List<DeletableRecord> reducedEggs;

    /**
     * Has the same key name as the last_delete query parameter of ApiService.getDeletions, which
     * also takes a separate last_delete_complete half.
     */
    @SerializedName("last_delete")
    private String lastDelete;

    public List<DeletableRecord> getDiseases() {
        return diseases;
    }

    public List<DeletableRecord> getFeedNames() {
        return feedNames;
    }

    public List<DeletableRecord> getReducedFeeds() {
        return reducedFeeds;
    }

    public List<DeletableRecord> getFeeds() {
        return feeds;
    }

    public List<DeletableRecord> getExpenseCategories() {
        return expenseCategories;
    }

    public List<DeletableRecord> getIncomeCategories() {
        return incomeCategories;
    }

    public List<DeletableRecord> getIncomes() {
        return incomes;
    }

    public List<DeletableRecord> getExpenses() {
        return expenses;
    }

    public List<DeletableRecord> getFlocks() {
        return flocks;
    }

    public List<DeletableRecord> getMedications() {
        return medications;
    }

    public List<DeletableRecord> getEggs() {
        return eggs;
    }

    public List<DeletableRecord> getReducedFlocks() {
        return reducedFlocks;
    }

    public List<DeletableRecord> getReducedEggs() {
        return reducedEggs;
    }

    public String getLastDelete() {
        return lastDelete;
    }
}
