/*
 * Holds an offer record tied to a KalaId and a SabadId, with a double Count, a double Offer and a
 * customer group id. itemFactorKalaList keeps one of these through its sabadOffer field.
 */
package ListItem;

public class ItemKalaSabadOffer {
    private int Id;
    private int KalaId;
    private int SabadId;
    /**
     * Count and Offer are independent doubles; nothing here computes the offer from the count.
     */
    private double Count;
    private double Offer;
    private int CustomerGroupsId;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getKalaId() {
        return KalaId;
    }

    public void setKalaId(int kalaId) {
        KalaId = kalaId;
    }

    public int getSabadId() {
        return SabadId;
    }

    public void setSabadId(int sabadId) {
        SabadId = sabadId;
    }

    public double getCount() {
        return Count;
    }

    public void setCount(double count) {
        Count = count;
    }

    public double getOffer() {
        return Offer;
    }

    public void setOffer(double offer) {
        Offer = offer;
    }

    public int getCustomerGroupsId() {
        return CustomerGroupsId;
    }

    public void setCustomerGroupsId(int customerGroupsId) {
        CustomerGroupsId = customerGroupsId;
    }
}
