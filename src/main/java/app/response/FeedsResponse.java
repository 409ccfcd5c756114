package app.response;

import app.sync.FeedPurchase;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of feed purchases from the server. last_sync is the marker to send on the next sync; it is
 * kept only from the page marked complete.
 */
public class FeedsResponse {

    @SerializedName("data")
    private List<FeedPurchase> records;

    @SerializedName("last_sync")
    private String lastSync;

    @SerializedName("complete")
    private boolean complete;

    public List<FeedPurchase> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
