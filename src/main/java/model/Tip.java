/*
 * Holds one tip as a mutable bean whose setters store their values without checks.
 */
package model;

/**
 * A farming tip, one row of the tips table.
 */
public class Tip {

    private String title;
    private String message;
    private String date;
    /**
     * seen has a setter but no getter, so it can be written through this class but not read back.
     * If it is never set, it stays 0.
     */
    private int seen;
    private String uid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
