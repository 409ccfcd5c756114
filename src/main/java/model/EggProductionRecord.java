/*
 * Mutable holder for one egg collection, set and read through plain accessors with no checks. Good
 * and bad counts are separate ints defaulting to 0, while text fields and the flock start null.
 */
package model;

/**
 * One egg collection, a row of the eggs table. The flock is unset for whole-farm collections.
 */
public class EggProductionRecord {

    /**
     * Good and bad eggs are kept apart and no total is stored, so a collection of 30 good and 2
     * bad keeps 30 and 2.
     */
    private int goodEggs;
    private int badEggs;
    private String collectionType;
    /**
     * A plain String; no conversion to or from RecordType happens in this class.
     */
    private String remark;
    private String description;
    private String date;
    /**
     * Held by reference, so getFlock returns the very FlockRecord passed to setFlock.
     */
    private FlockRecord flock;
    private String uid;
    private String syncStatus;

    public int getGoodEggs() {
        return goodEggs;
    }

    public void setGoodEggs(int goodEggs) {
        this.goodEggs = goodEggs;
    }

    public int getBadEggs() {
        return badEggs;
    }

    public void setBadEggs(int badEggs) {
        this.badEggs = badEggs;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
