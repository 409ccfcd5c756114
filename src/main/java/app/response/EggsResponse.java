package app.response;

import app.sync.EggCollectionRecord;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of egg collections from the server. last_sync is the marker to send on the next sync; it is
 * kept only from the page marked complete.
 */
public class EggsResponse {

    @SerializedName("data")
    private List<EggCollectionRecord> records;

    @SerializedName("last_sync")
    private String lastSync;

    @SerializedName("complete")
    private boolean complete;

    public List<EggCollectionRecord> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
