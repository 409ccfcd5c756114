package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A record deleted on the server, as listed in the deletions answer. Only its uid is used: the
 * adapters delete the local row with that uid.
 */
public class DeletableRecord {

    @SerializedName("uid")
    private String uid;

    public String getUid() {
        return uid;
    }
}
