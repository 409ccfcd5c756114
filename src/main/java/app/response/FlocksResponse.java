package app.response;

import app.sync.FlockAcquisition;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of flocks from the server. last_sync is the marker to send on the next sync; it is
 * kept only from the page marked complete.
 */
public class FlocksResponse {

    @SerializedName("data")
    private List<FlockAcquisition> records;

    @SerializedName("last_sync")
    private String lastSync;

    @SerializedName("complete")
    private boolean complete;

    public List<FlockAcquisition> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
