/*
 * Models a category node that can carry its own child categories in itemCategoriesSub, beside int
 * Parent and Level fields. Nothing here links the child list to Parent or Level, so callers must
 * keep the three consistent.
 */
package ListItem;

import java.util.ArrayList;

public class ItemCategory {
    private int Id;
    private int ManualId;
    private String Name = "";
    private String IconName;
    private int Parent;
    private int Level;
    /**
     * Starts as an empty list, so getItemCategoriesSub returns null only if the setter is given
     * null.
     */
    private ArrayList<ItemCategory> itemCategoriesSub = new ArrayList<>();

    public ItemCategory() {

    }

    /**
     * Parameters run id, manualId, parent, level, name, iconName, which is not the field order; a
     * null name replaces the empty-string default.
     */
    public ItemCategory(int id, int manualId, int parent, int level, String name, String iconName) {
        Id = id;
        ManualId = manualId;
        Parent = parent;
        Level = level;
        Name = name;
        IconName = iconName;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getManualId() {
        return ManualId;
    }

    public void setManualId(int manualId) {
        ManualId = manualId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIconName() {
        return IconName;
    }

    public void setIconName(String iconName) {
        IconName = iconName;
    }

    public int getParent() {
        return Parent;
    }

    public void setParent(int parent) {
        Parent = parent;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    /**
     * Returns the list itself, so adding to it changes this category's children.
     */
    public ArrayList<ItemCategory> getItemCategoriesSub() {
        return itemCategoriesSub;
    }

    public void setItemCategoriesSub(ArrayList<ItemCategory> itemCategoriesSub) {
        this.itemCategoriesSub = itemCategoriesSub;
    }
}
