/*
 * Holds one gift record pairing a base item idKala and its count with a gift item idKalaGift and
 * countGift, plus grouping, customer group, two progressive ints, an expiry string, an icon name
 * and two unit values. Values are stored as given with no checks, and nothing here derives one
 * field from another.
 */
package ListItem;

public class ItemKalaGift {


    /**
     * Fields mix lowercase and capitalized names, but every accessor uses getX/setX with the first
     * letter capitalized, for example KalaGiftName through getKalaGiftName.
     */
    private int id;
    private int idKala;
    /**
     * count and countGift are doubles, so fractional quantities such as 2.5 are stored unchanged.
     */
    private double count;
    private int idKalaGift;
    private String KalaGiftName;
    private double countGift;
    private String grouping;
    private int customerGroupsId;
    /**
     * progressive and applyProgressive are separate ints; setting one does not change the other.
     */
    private int progressive;
    /**
     * expire is a raw String that is never parsed or compared here.
     */
    private String expire;
    private int applyProgressive;
    private String IconName;
    /**
     * UnitKala and UnitKalaGift are doubles held apart from count and countGift; no conversion
     * between them happens in this class.
     */
    private double UnitKala;
    private double UnitKalaGift;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdKala() {
        return idKala;
    }

    public void setIdKala(int idKala) {
        this.idKala = idKala;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public int getIdKalaGift() {
        return idKalaGift;
    }

    public void setIdKalaGift(int idKalaGift) {
        this.idKalaGift = idKalaGift;
    }

    public String getKalaGiftName() {
        return KalaGiftName;
    }

    public void setKalaGiftName(String kalaGiftName) {
        KalaGiftName = kalaGiftName;
    }

    public double getCountGift() {
        return countGift;
    }

    public void setCountGift(double countGift) {
        this.countGift = countGift;
    }

    public String getGrouping() {
        return grouping;
    }

    public void setGrouping(String grouping) {
        this.grouping = grouping;
    }

    public int getCustomerGroupsId() {
        return customerGroupsId;
    }

    public void setCustomerGroupsId(int customerGroupsId) {
        this.customerGroupsId = customerGroupsId;
    }

    public int getProgressive() {
        return progressive;
    }

    public void setProgressive(int progressive) {
        this.progressive = progressive;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public int getApplyProgressive() {
        return applyProgressive;
    }

    public void setApplyProgressive(int applyProgressive) {
        this.applyProgressive = applyProgressive;
    }

    public String getIconName() {
        return IconName;
    }

    public void setIconName(String iconName) {
        IconName = iconName;
    }

    public double getUnitKala() {
        return UnitKala;
    }

    public void setUnitKala(double unitKala) {
        UnitKala = unitKala;
    }

    public double getUnitKalaGift() {
        return UnitKalaGift;
    }

    public void setUnitKalaGift(double unitKalaGift) {
        UnitKalaGift = unitKalaGift;
    }
}
