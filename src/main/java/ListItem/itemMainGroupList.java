/*
 * Holds one main product group as a mutable bean with an id, a manual id, a name and two icon
 * strings. The five-argument constructor fills all fields in one call. The no-argument constructor
 * leaves the ints at 0 and the strings null until the setters fill them.
 */
package ListItem;

public class itemMainGroupList {
    private int Id;
    private int ManualId;
    private String Name;
    private String Icon;
    private String IconName;

    public itemMainGroupList(int id, int manualId, String name, String icon, String iconName) {
        this.Id = id;
        this.ManualId = manualId;
        this.Name = name;
        this.Icon = icon;
        this.IconName = iconName;
    }
    /**
     * Needed wherever the object is built first and filled field by field through the setters.
     */
    public itemMainGroupList() {

    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getManualId() {
        return ManualId;
    }

    public void setManualId(int manualId) {
        this.ManualId = manualId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }

    public String getIconName() {
        return IconName;
    }

    public void setIconName(String iconName) {
        this.IconName = iconName;
    }
}
