/*
 * Holds one line of a factor: item ids, three name fields KalaName, KalaNameEN and KalaNameAR,
 * units, count, price, sum, offer, payable amount, added value, AnbarId, images, gift state,
 * grouping, stock and an optional ItemKalaSabadOffer. itemFactorList groups these lines in its
 * itemFactorKalaLists. Every amount is stored as given, so whatever fills the line must keep the
 * figures consistent.
 */
package ListItem;

public class itemFactorKalaList {
    private int id;
    private int FactorId;
    private int KalaId;
    private String KalaName;
    private String KalaNameEN;
    private String KalaNameAR;
    /**
     * unit1, unit2 and unit are separate doubles; no conversion between them or into count happens
     * here.
     */
    private double unit1;
    private double unit2;
    private double unit;
    private double count;
    private double Price;
    private String KalaDesc;
    /**
     * Sum, Offer and Payable are independent fields: setting Sum to 100 and Offer to 10 leaves
     * Payable at whatever it held, 0 by default, rather than 90.
     */
    private double Sum;
    private double Offer;
    private double Payable;
    private int AnbarId;
    /**
     * imageName and image are two different String fields, reached through getimageName and
     * getImage respectively.
     */
    private String imageName;
    /**
     * AddedValue is stored independently of Sum and Payable.
     */
    private double AddedValue;
    private String image;
    private int GiftState;
    private String Grouping;
    /**
     * GiftCalculated stays false until setGiftCalculated(true) is called; GiftState is a separate
     * int.
     */
    private boolean GiftCalculated;
    private int Stock;
    /**
     * Null until setSabadOffer runs; the getter hands back the same object, so changes to it show
     * through this line.
     */
    private ItemKalaSabadOffer sabadOffer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFactorId() {
        return FactorId;
    }

    public void setFactorId(int factorId) {
        FactorId = factorId;
    }

    public int getKalaId() {
        return KalaId;
    }

    public void setKalaId(int kalaId) {
        KalaId = kalaId;
    }

    public String getKalaName() {
        return KalaName;
    }

    public void setKalaName(String kalaName) {
        KalaName = kalaName;
    }

    public String getKalaNameEN() {
        return KalaNameEN;
    }

    public void setKalaNameEN(String kalaNameEN) {
        KalaNameEN = kalaNameEN;
    }

    public String getKalaNameAR() {
        return KalaNameAR;
    }

    public void setKalaNameAR(String kalaNameAR) {
        KalaNameAR = kalaNameAR;
    }

    public double getUnit1() {
        return unit1;
    }

    public void setUnit1(double unit1) {
        this.unit1 = unit1;
    }

    public double getUnit2() {
        return unit2;
    }

    public void setUnit2(double unit2) {
        this.unit2 = unit2;
    }

    public double getUnit() {
        return unit;
    }

    public void setUnit(double unit) {
        this.unit = unit;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getKalaDesc() {
        return KalaDesc;
    }

    public void setKalaDesc(String kalaDesc) {
        KalaDesc = kalaDesc;
    }

    public double getSum() {
        return Sum;
    }

    public void setSum(double sum) {
        Sum = sum;
    }

    public double getOffer() {
        return Offer;
    }

    public void setOffer(double offer) {
        Offer = offer;
    }

    public double getPayable() {
        return Payable;
    }

    public void setPayable(double payable) {
        Payable = payable;
    }

    public int getAnbarId() {
        return AnbarId;
    }

    public void setAnbarId(int anbarId) {
        AnbarId = anbarId;
    }

    public double getAddedValue() {
        return AddedValue;
    }

    public void setAddedValue(double addedValue) {
        AddedValue = addedValue;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getimageName() {
        return imageName;
    }

    public void setimageName(String imageName) {
        this.imageName = imageName;
    }

    public int getGiftState() {
        return GiftState;
    }

    public void setGiftState(int giftState) {
        GiftState = giftState;
    }

    public String getGrouping() {
        return Grouping;
    }

    public void setGrouping(String grouping) {
        Grouping = grouping;
    }

    /**
     * Returns the int Stock despite the is- prefix; there is no getStock, and the value is not a
     * boolean.
     */
    public int isStock() {
        return Stock;
    }

    public void setStock(int stock) {
        Stock = stock;
    }

    public ItemKalaSabadOffer getSabadOffer() {
        return sabadOffer;
    }

    public void setSabadOffer(ItemKalaSabadOffer sabadOffer) {
        this.sabadOffer = sabadOffer;
    }

    public boolean isGiftCalculated() {
        return GiftCalculated;
    }

    public void setGiftCalculated(boolean giftCalculated) {
        GiftCalculated = giftCalculated;
    }
}
