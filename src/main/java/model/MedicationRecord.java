/*
 * Mutable holder for one medication or vaccination, set and read through accessors that neither
 * check nor convert. It links a Disease and a FlockRecord by reference, and the quantity defaults
 * to 0 while every other field starts null.
 */
package model;

/**
 * A medication or vaccination, one row of the medications table. The type holds the scope
 * (AnimalGroupType name), the record type MEDICATION or VACCINATION.
 */
public class MedicationRecord {

    private Disease disease;
    /**
     * Text, not a boolean; this class does not compare it with whether disease is set.
     */
    private String diseaseKnown;
    private String medicineName;
    private String date;
    /**
     * Amount of medicine as a whole int, so a dose of 2.5 cannot be held; 0 until set.
     */
    private int quantity;
    /**
     * Who gave the medicine, kept as free text.
     */
    private String medicatedBy;
    private String type;
    /**
     * A String, so any value is accepted; nothing here restricts it to MEDICATION or VACCINATION.
     */
    private String recordType;
    private FlockRecord flock;
    private String description;
    private String uid;
    private String syncStatus;

    /**
     * Returns the stored Disease object itself, so changes to it affect this record too.
     */
    public Disease getDisease() {
        return disease;
    }

    public void setDisease(Disease disease) {
        this.disease = disease;
    }

    public String getDiseaseKnown() {
        return diseaseKnown;
    }

    public void setDiseaseKnown(String diseaseKnown) {
        this.diseaseKnown = diseaseKnown;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getMedicatedBy() {
        return medicatedBy;
    }

    public void setMedicatedBy(String medicatedBy) {
        this.medicatedBy = medicatedBy;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public FlockRecord getFlock() {
        return flock;
    }

    public void setFlock(FlockRecord flock) {
        this.flock = flock;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
