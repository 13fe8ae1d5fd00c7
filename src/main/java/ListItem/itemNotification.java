/*
 * Holds one notification: an id, a title, a description text, a numeric type and a date kept as a
 * String, so any date format or ordering is left to the code that reads it. Accessors use
 * lower-case names such as getid and settitle, except getDate and setDate.
 */
package ListItem;

/**
 * One notification from the company (type 1 to 3), as tbl_notification holds it.
 */
public class itemNotification {

    private int id;
    private String title;
    private String desc;
    private int type;
    private String date;

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }

    public String gettitle() {
        return title;
    }

    public void settitle(String title) {
        this.title = title;
    }

    public String getdesc() {
        return desc;
    }

    public void setdesc(String desc) {
        this.desc = desc;
    }

    public int gettype() {
        return type;
    }

    public void settype(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
