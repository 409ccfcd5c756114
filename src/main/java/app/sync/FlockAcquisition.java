package app.sync;

import com.google.gson.annotations.SerializedName;

public class FlockAcquisition {

    @SerializedName("uid")
    private String uid;

    @SerializedName("acquisition_type")
    private String acquisitionType;

    @SerializedName("name")
    private String name;

    /**
     * An int count, so a fractional JSON number fails to parse, and an absent key leaves 0.
     */
    @SerializedName("quantity")
    private int quantity;

    /**
     * Uses the key "date_acquired" rather than the plain "date" of the other record classes, so
     * code that reads dates across records must call getDateAcquired here.
     */
    @SerializedName("date_acquired")
    private String dateAcquired;

    @SerializedName("purpose")
    private String purpose;

    /**
     * status and purpose are open strings, and no fixed set of values is enforced here.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("description")
    private String description;

    public String getAcquisitionType() {
        return acquisitionType;
    }

    public String getDateAcquired() {
        return dateAcquired;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getPurpose() {
        return purpose;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public void setAcquisitionType(String acquisitionType) {
        this.acquisitionType = acquisitionType;
    }

    public void setDateAcquired(String dateAcquired) {
        this.dateAcquired = dateAcquired;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
