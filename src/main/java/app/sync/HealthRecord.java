package app.sync;

import com.google.gson.annotations.SerializedName;

public class HealthRecord {

    @SerializedName("uid")
    private String uid;

    @SerializedName("flock_id")
    private String flockId;

    @SerializedName("disease")
    private String disease;

    //tells if the disease is known
    @SerializedName("disease_known")
    private String diseaseKnown;

    @SerializedName("medicine_name")
    private String medicineName;

    /**
     * An int, so a dose like 2.5 in the JSON fails to parse, and an absent key leaves 0.
     */
    @SerializedName("quantity")
    private int quantity;

    /**
     * Two separate kind fields are kept: "type" and "record_type" are distinct keys, and Gson
     * fills each one independently.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("record_type")
    private String recordType;

    /**
     * Free text naming who medicated, not an id.
     */
    @SerializedName("medicated_by")
    private String medicatedBy;

    @SerializedName("date")
    private String date;

    @SerializedName("description")
    private String description;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getDisease() {
        return disease;
    }

    public String getDiseaseKnown() {
        return diseaseKnown;
    }

    public String getFlockId() {
        return flockId;
    }

    public String getMedicatedBy() {
        return medicatedBy;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getRecordType() {
        return recordType;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public void setDiseaseKnown(String diseaseKnown) {
        this.diseaseKnown = diseaseKnown;
    }

    public void setFlockId(String flockId) {
        this.flockId = flockId;
    }

    public void setMedicatedBy(String medicatedBy) {
        this.medicatedBy = medicatedBy;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
