package model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the avatar upload: the path of the stored picture, relative to the host.
 */
public class AvatarResponse {

    @SerializedName("avatar")
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
