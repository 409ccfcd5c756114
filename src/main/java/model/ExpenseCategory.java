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

    /**
     * A new record gets a fresh uid the first time its uid is read.
     */
    public String getUid() {
        if (uid == null) {
            uid = RecordFactory.generateUid();
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }
}
