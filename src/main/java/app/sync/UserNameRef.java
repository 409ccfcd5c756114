package app.sync;

/**
 * Same two fields as UserRef. Both start null, and the setters accept null.
 */
public class UserNameRef {

    @c9.c_2("name")
    private String name;

    @c9.c_2("uid")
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
