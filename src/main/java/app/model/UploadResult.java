package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer for one uploaded record: its uid and whether it was stored.
 */
public class UploadResult {

    @SerializedName("id")
    private String id;

    @SerializedName("synced")
    private boolean synced;

    public String getId() {
        return id;
    }

    public boolean isSynced() {
        return synced;
    }
}
