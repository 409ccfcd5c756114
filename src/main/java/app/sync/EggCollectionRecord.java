/*
 * Holds one egg collection entry as a plain Gson data object. Each field is bound to a fixed JSON
 * key by its annotation, and Gson reads and writes the fields directly, so the getters and setters
 * serve only Java callers.
 */
package app.sync;

import com.google.gson.annotations.SerializedName;

public class EggCollectionRecord {

    @SerializedName("uid")
    private String uid;

    @SerializedName("flock_id")
    private String flockId;

    /**
     * The Java name differs from the wire key: JSON "good" fills goodEggs. Renaming the field
     * keeps the JSON unchanged, but changing the key string stops existing data from mapping. A
     * missing key leaves 0.
     */
    @SerializedName("good")
    private int goodEggs;

    /**
     * Bound to "bad". Like the good count it stays 0 when the key is absent, so 0 cannot tell a
     * missing value from a real zero.
     */
    @SerializedName("bad")
    private int badEggs;

    @SerializedName("collection_type")
    private String collectionType;

    @SerializedName("remark")
    private String remark;

    /**
     * Kept as raw text, with no parsing or format check here.
     */
    @SerializedName("date")
    private String date;

    @SerializedName("description")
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
