package app.response;

import app.sync.DiseaseRecord;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of diseases from the server. last_sync is the marker to send on the next sync; it is
 * kept only from the page marked complete.
 */
public class DiseasesResponse {

    @SerializedName("data")
    private List<DiseaseRecord> records;

    @SerializedName("last_sync")
    private String lastSync;

    @SerializedName("complete")
    private boolean complete;

    public List<DiseaseRecord> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
