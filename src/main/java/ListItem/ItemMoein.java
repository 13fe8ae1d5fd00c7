/*
 * Holds one row with an int Id, a date string, a description and two doubles, Cost and Res, each
 * exposed through plain accessors.
 */
package ListItem;

public class ItemMoein {


    private int Id;
    private String Date;
    private String Desc;
    /**
     * Res is stored as given and is not derived from Cost or from any other row here.
     */
    private double Cost;
    private double Res;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public double getCost() {
        return Cost;
    }

    public void setCost(double cost) {
        Cost = cost;
    }

    public double getRes() {
        return Res;
    }

    public void setRes(double res) {
        Res = res;
    }
}
