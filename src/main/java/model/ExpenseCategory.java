/*
 * Plain holder for an expense category's name, uid and sync status; fields start null and setters
 * keep their arguments unchanged, with no check.
 */
package model;

/**
 * A user-defined expense category.
 */
public class ExpenseCategory {

    private String name;
    private String uid;
    private String syncStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
