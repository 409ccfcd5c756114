package app.sync;

import com.google.gson.annotations.SerializedName;

/**
 * Same two fields as UserRef. Both start null, and the setters accept null.
 */
public class UserNameRef {

    @SerializedName("name")
    private String name;

    @SerializedName("uid")
    private String uid;

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
