/*
 * Holds one province as an id and a name; the name fills the province spinner and the id is used
 * to look up that province's cities.
 */
package ListItem;

/**
 * One province.
 */
public class Item_ostan {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }
}
