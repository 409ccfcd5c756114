package app.sync;

/**
 * Plain holder with no validation: setters store any value, including null strings and negative
 * egg counts. Unset strings stay null and unset counts stay 0.
 */
public class EggCollectionRecord {

    @c9.c_2("uid")
    private String uid;

    @c9.c_2("flock_id")
    private String flockId;

    /**
     * The annotation texts "good" and "bad" differ from the field names, so renaming a field
     * leaves them unchanged.
     */
    @c9.c_2("good")
    private int goodEggs;

    @c9.c_2("bad")
    private int badEggs;

    @c9.c_2("collection_type")
    private String collectionType;

    @c9.c_2("remark")
    private String remark;

    /**
     * The date is kept as text and never parsed here.
     */
    @c9.c_2("date")
    private String date;

    @c9.c_2("description")
    private String description;

    public int getBadEggs() {
        return badEggs;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getFlockId() {
        return flockId;
    }

    public int getGoodEggs() {
        return goodEggs;
    }

    public String getRemark() {
        return remark;
    }

    public String getUid() {
        return uid;
    }

    public void setBadEggs(int badEggs) {
        this.badEggs = badEggs;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFlockId(String flockId) {
        this.flockId = flockId;
    }

    public void setGoodEggs(int goodEggs) {
        this.goodEggs = goodEggs;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
