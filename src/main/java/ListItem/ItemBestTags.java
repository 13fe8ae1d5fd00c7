/*
 * Holds one tag row: an int Id, the TagName string and an int TagCount, each set and read through
 * plain accessors with no validation.
 */
package ListItem;

public class ItemBestTags {

    private int Id;
    private String TagName;
    private int TagCount;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTagName() {
        return TagName;
    }

    public void setTagName(String tagName) {
        TagName = tagName;
    }

    public int getTagCount() {
        return TagCount;
    }

    public void setTagCount(int tagCount) {
        TagCount = tagCount;
    }
}
