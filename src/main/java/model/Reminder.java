/*
 * Holds one reminder as a mutable bean. Each getter returns exactly what its setter last stored,
 * with no checks or conversion, so null and empty text pass through unchanged.
 */
package model;

/**
 * A reminder, one row of the reminders table.
 */
public class Reminder {

    /**
     * Every field except nextFireTime is a String, so values such as repeatNo and active are kept
     * as text, and any parsing is left to the code that reads them.
     */
    private String date;
    private String title;
    private String message;
    private String time;
    private String repeat;
    private String repeatNo;
    private String repeatType;
    private String active;
    /**
     * This is the only numeric field. As a primitive long it reads 0 until setNextFireTime is
     * called, while the String fields read null until set.
     */
    private long nextFireTime;
    private String uid;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getRepeatNo() {
        return repeatNo;
    }

    public void setRepeatNo(String repeatNo) {
        this.repeatNo = repeatNo;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public long getNextFireTime() {
        return nextFireTime;
    }

    public void setNextFireTime(long nextFireTime) {
        this.nextFireTime = nextFireTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
