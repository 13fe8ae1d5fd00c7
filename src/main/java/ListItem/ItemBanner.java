/*
 * Holds one banner entry as three mutable fields, an int Type and the Img and Link strings, read
 * and written through plain accessors without checks.
 */
package ListItem;

public class ItemBanner {

    private int Type;
    private String Img;
    private String Link;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }
}
