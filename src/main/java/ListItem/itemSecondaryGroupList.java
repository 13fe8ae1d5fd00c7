/*
 * Holds one secondary product group as a mutable bean. It carries its own Id, a ManualId and a
 * MainGroupId int, plus a name and two icon strings. The getters return exactly what the
 * constructor or the setters stored.
 */
package ListItem;

public class itemSecondaryGroupList {
    private int Id;
    private int MainGroupId;
    private int ManualId;
    private String Name;
    private String Icon;
    private String IconName;

    /**
     * The parameters run id, manualId, mainGroupId, which differs from the field order Id,
     * MainGroupId, ManualId. All three are ints, so swapping the last two still compiles but
     * silently stores each value in the wrong field.
     */
    public itemSecondaryGroupList(int id, int manualId, int mainGroupId, String name, String icon, String iconName) {
        this.Id = id;
        this.ManualId = manualId;
        this.MainGroupId = mainGroupId;
        this.Name = name;
        this.Icon = icon;
        this.IconName = iconName;
    }

    /**
     * Leaves the ints at 0 and the strings null until the setters run.
     */
    public itemSecondaryGroupList() {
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

    public int getMainGroupId() {
        return MainGroupId;
    }

    public void setMainGroupId(int MainGroupId) {
        this.MainGroupId = MainGroupId;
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
