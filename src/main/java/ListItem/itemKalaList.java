/*
 * Holds one product record as a plain mutable bean. Each field is private and reached only through
 * its own getter and setter pair. None of these validates, converts or derives anything, so each
 * getter returns exactly the last value passed to its setter. Until a setter runs, numeric fields
 * read as 0, and the String, Bitmap and offer fields read as null, by Java defaults. No method
 * depends on another, so the calls can come in any order.
 */
package ListItem;

import android.graphics.Bitmap;

public class itemKalaList {
    private int KalaId;
    /**
     * ManualId is a String here, while KalaId is an int. The group classes keep their ManualId as
     * an int instead, so the two ids are not interchangeable across classes.
     */
    private String ManualId;
    private String KalaName;
    private String KalaNameEN;
    private String KalaNameAR;
    /**
     * Price, PriceConsumer, MarginPercent, AddedValue and OfferPercent are stored independently.
     * Nothing here computes one from another or checks that they agree, so any consistency must
     * come from whoever fills the object.
     */
    private double Price;
    private double PriceConsumer;
    /**
     * Count, Unit and SellCount are doubles, so a fractional quantity such as 2.5 is stored as set
     * rather than rounded to a whole number.
     */
    private double Count;
    private double Unit;
    private double MarginPercent;
    private double AddedValue;
    /**
     * AnbarId, MainGroupId, secondaryGroupId and CategoryParentId are plain ints with no lookup or
     * range check. Because 0 is also their value before any setter runs, a stored 0 cannot be told
     * apart from an unset id.
     */
    private int AnbarId;
    private int MainGroupId;
    private int secondaryGroupId;
    private String IconName;
    private String ImageName;
    private String kalaDesc;
    private String kalaDescShort;
    private String UnitType;
    /**
     * Favorite, GiftState, PriceType and suggest are ints, not booleans. No mapping to true or
     * false happens in this class, so callers compare them against their own codes.
     */
    private int Favorite;
    private int GiftState;
    private String GiftGrouping;
    private double OfferPercent;
    /**
     * Bmp keeps the reference given to setBmp, so the image stays reachable for as long as this
     * item is. Passing null clears it.
     */
    private Bitmap Bmp;
    private int PriceType;
    private int CategoryParentId;
    private double SellCount;
    private int suggest;
    /**
     * sabadOffer stays null until setSabadOffer is called, so readers must handle a missing offer.
     */
    private ItemKalaSabadOffer sabadOffer;

    public int getKalaId() {
        return KalaId;
    }

    public void setKalaId(int kalaId) {
        this.KalaId = kalaId;
    }

    public String getManualId() {
        return ManualId;
    }

    public void setManualId(String manualId) {
        this.ManualId = manualId;
    }

    public String getKalaName() {
        return KalaName;
    }

    public void setKalaName(String kalaName) {
        this.KalaName = kalaName;
    }

    public String getKalaNameEN() {
        return KalaNameEN;
    }

    public void setKalaNameEN(String kalaNameEN) {
        this.KalaNameEN = kalaNameEN;
    }

    public String getKalaNameAR() {
        return KalaNameAR;
    }

    public void setKalaNameAR(String kalaNameAR) {
        this.KalaNameAR = kalaNameAR;
    }

    public double getUnit() {
        return Unit;
    }

    public void setUnit(double unit) {
        this.Unit = unit;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        this.Price = price;
    }

    public double getPriceConsumer() {
        return PriceConsumer;
    }

    public void setPriceConsumer(double priceConsumer) {
        this.PriceConsumer = priceConsumer;
    }

    public double getMarginPercent() {
        return MarginPercent;
    }

    public void setMarginPercent(double marginPercent) {
        this.MarginPercent = marginPercent;
    }

    public double getAddedValue() {
        return AddedValue;
    }

    public void setAddedValue(double addedValue) {
        this.AddedValue = addedValue;
    }

    public double getCount() {
        return Count;
    }

    public void setCount(double count) {
        this.Count = count;
    }

    public int getAnbarId() {
        return AnbarId;
    }

    public void setAnbarId(int anbarId) {
        this.AnbarId = anbarId;
    }

    public int getMainGroupId() {
        return MainGroupId;
    }

    public void setMainGroupId(int mainGroupId) {
        this.MainGroupId = mainGroupId;
    }

    public int getSecondaryGroupId() {
        return secondaryGroupId;
    }

    public void setSecondaryGroupId(int secondaryGroupId) {
        this.secondaryGroupId = secondaryGroupId;
    }

    public String getIconName() {
        return IconName;
    }

    public void setIconName(String iconName) {
        this.IconName = iconName;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        this.ImageName = imageName;
    }

    /**
     * The names getkalaDesc and setkalaDesc begin with a lower-case k, unlike getKalaDescShort. A
     * search or reflective lookup that uses the usual capitalisation will miss them.
     */
    public String getkalaDesc() {
        return kalaDesc;
    }

    public void setkalaDesc(String kalaDesc) {
        this.kalaDesc = kalaDesc;
    }

    public String getKalaDescShort() {
        return kalaDescShort;
    }

    public void setKalaDescShort(String kalaDescShort) {
        this.kalaDescShort = kalaDescShort;
    }

    public int getFavorite() {
        return Favorite;
    }

    public void setFavorite(int favorite) {
        this.Favorite = favorite;
    }

    public String getUnitType() {
        return UnitType;
    }

    public void setUnitType(String unitType) {
        this.UnitType = unitType;
    }

    public int getGiftState() {
        return GiftState;
    }

    public void setGiftState(int giftState) {
        this.GiftState = giftState;
    }

    public String getGiftGrouping() {
        return GiftGrouping;
    }

    public void setGiftGrouping(String giftGrouping) {
        this.GiftGrouping = giftGrouping;
    }

    public double getOfferPercent() {
        return OfferPercent;
    }

    public void setOfferPercent(double offerPercent) {
        this.OfferPercent = offerPercent;
    }

    public Bitmap getBmp() {
        return Bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.Bmp = bmp;
    }

    public int getPriceType() {
        return PriceType;
    }

    public void setPriceType(int priceType) {
        this.PriceType = priceType;
    }

    public int getCategoryParentId() {
        return CategoryParentId;
    }

    public void setCategoryParentId(int categoryParentId) {
        this.CategoryParentId = categoryParentId;
    }

    public double getSellCount() {
        return SellCount;
    }

    public void setSellCount(double sellCount) {
        this.SellCount = sellCount;
    }

    public int getSuggest() {
        return suggest;
    }

    public void setSuggest(int suggest) {
        this.suggest = suggest;
    }

    public ItemKalaSabadOffer getSabadOffer() {
        return sabadOffer;
    }

    public void setSabadOffer(ItemKalaSabadOffer sabadOffer) {
        this.sabadOffer = sabadOffer;
    }
}
