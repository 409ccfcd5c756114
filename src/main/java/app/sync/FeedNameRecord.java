package app.sync;

import com.google.gson.annotations.SerializedName;

/**
 * A feed name as sent to and received from the server: its name and uid.
 */
public class FeedNameRecord {

    @SerializedName("name")
    private String name;

    @SerializedName("uid")
    private String uid;

    public FeedNameRecord(String name, String uid) {
        this.name = name;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }
}
