package app.response;

import app.sync.FlockSale;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of flock reductions from the server. last_sync is the marker to send on the next sync; it is
 * kept only from the page marked complete.
 */
public class ReducedFlocksResponse {

    @SerializedName("data")
    private List<FlockSale> records;

    @SerializedName("last_sync")
    private String lastSync;

    @SerializedName("complete")
    private boolean complete;

    public List<FlockSale> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
