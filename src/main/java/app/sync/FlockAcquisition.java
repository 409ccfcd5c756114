package app.sync;

/**
 * Every field is settable with no checks, so quantity may be negative or zero and any string may
 * be null. Fields start as null or 0.
 */
public class FlockAcquisition {

    @c9.c_2("uid")
    private String uid;

    @c9.c_2("acquisition_type")
    private String acquisitionType;

    @c9.c_2("name")
    private String name;

    /**
     * An int quantity tops out at 2,147,483,647.
     */
    @c9.c_2("quantity")
    private int quantity;

    /**
     * dateAcquired is plain text, with no parsing or format check here.
     */
    @c9.c_2("date_acquired")
    private String dateAcquired;

    @c9.c_2("purpose")
    private String purpose;

    @c9.c_2("status")
    private String status;

    @c9.c_2("description")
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
