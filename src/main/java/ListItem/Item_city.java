/*
 * Holds one city: its id, the name shown in the city spinner and the id of the province it belongs
 * to, each filled through plain setters.
 */
package ListItem;

/**
 * One city of a province.
 */
public class Item_city {

    private int id;
    private String name;
    private int idOstan;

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

    public void setidOstan(int idOstan) {
        this.idOstan = idOstan;
    }
}
