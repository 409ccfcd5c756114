/*
 * Mutable holder for one flock, set and read through plain accessors that store and return values
 * unchanged. Other records, such as egg collections, expenses and feeds, point at an instance of
 * it.
 */
package model;

/**
 * A flock of birds, one row of the flocks table.
 */
public class FlockRecord {

    private String name;
    /**
     * Date kept as text in the caller's format.
     */
    private String dateAcquired;
    private String description;
    /**
     * Bird count as an int, 0 until set; nothing here keeps it at or above zero.
     */
    private int quantity;
    /**
     * Acquisition and purpose are plain Strings, so nothing in this class limits them to
     * AcquisitionSource or AnimalType names.
     */
    private String acquisitionType;
    private String purpose;
    private String status;
    private String uid;
    private String syncStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateAcquired() {
        return dateAcquired;
    }

    public void setDateAcquired(String dateAcquired) {
        this.dateAcquired = dateAcquired;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getAcquisitionType() {
        return acquisitionType;
    }

    public void setAcquisitionType(String acquisitionType) {
        this.acquisitionType = acquisitionType;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
