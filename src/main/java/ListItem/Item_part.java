/*
 * Holds an id, a name, a city id and an address, filled either by the four-argument constructor or
 * through setters after the empty one.
 */
package ListItem;

public class Item_part {
    private int id;
    private String name;
    private int idCity;
    private String address;

    public Item_part(int id, String name, int idCity, String address) {
        this.id = id;
        this.name = name;
        this.idCity = idCity;
        this.address = address;
    }

    /**
     * Leaves id and idCity at 0 and name and address null.
     */
    public Item_part() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    /**
     * Accessors keep the property lowercase after get/set, so callers must use getname, setidCity
     * and the like.
     */
    public void setname(String name) {
        this.name = name;
    }

    public String getname() {
        return name;
    }

    public int getidCity() {
        return idCity;
    }

    public void setidCity(int idCity) {
        this.idCity = idCity;
    }

    public void setaddress(String address) {
        this.address = address;
    }

    public String getaddress() {
        return address;
    }







}
