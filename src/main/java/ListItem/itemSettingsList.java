/*
 * Carries one set of app and store settings as a mutable bean. It covers connection strings,
 * display switches, payment options, contact links, splash-screen text, and assorted ints that
 * callers read as codes or flags. Each setter stores its argument unchanged, and most getters
 * return their field as is. The exceptions are getIsMiladi and getIsDecimal, which turn a stored
 * int into a boolean, and getCurrencyType, which dereferences its string. Fields never set keep
 * the Java defaults of 0, false and null, so a getter called before its setter reports those.
 */
package ListItem;

public class itemSettingsList {

    /**
     * ip, dbName, customerName and Password are kept as strings exactly as passed in. No trimming,
     * formatting or checking happens here.
     */
    private String ip ;
    private String dbName ;
    private String customerName ;
    /**
     * customerId is a long, unlike visitorId further down, which is an int. An id beyond the int
     * range fits only here.
     */
    private long customerId ;
    private String Password ;

    /**
     * These values are all ints. Only IsDecimal and IsMiladi get boolean getters, and the rest
     * come back as raw ints for callers to interpret.
     */
    private int showPrice, showCount, forceUpdate, updateTime, IsDecimal, DecimalDigit, IsMiladi, SellPolicy;
    private String CurrencyType, CatalogImagesFormat;
    private int DeliveryTimeBox;

    private String banner1, banner2;
    /**
     * Each Show* switch and unit2Permission is returned unchanged as an int. A caller must pick
     * its own test, and the choice matters: a stored 2 passes != 0 but fails == 1.
     */
    private int ShowProfit, ShowBanner1, ShowBanner2, ShowCategory, ShowBestProfit, ShowBestSeller, ShowRecommender, ShowNew, ShowFavorite, unit2Permission;
    /**
     * offerPercent is a float here, while the per-item offer percent in itemKalaList is a double.
     */
    private float offerPercent;
    /**
     * The payment-method switches and the maximum promise days are independent ints. Nothing ties
     * a MaxPromiseDay value to its payment switch or limits its range.
     */
    private int PayNaghdi, PayCheque, PayNesie, PayHybird, MaxPromiseDayCheque, MaxPromiseDayNesie;
    /**
     * MinPayAmmount is a long, which leaves room for amounts above the int limit of 2147483647.
     */
    private long MinPayAmmount;
    private String MerchentIdZarinPal;
    private int IconType;
    private int Color;
    /**
     * Guest, CustomerPoint, CustomerEditable, Online, ApplyOffer and JSON are real booleans that
     * default to false. Their getters use mixed naming (getGuest, isCustomerPoint, ApplyOffer),
     * which matters to anything that looks them up by name.
     */
    private boolean Guest;
    private boolean CustomerPoint;
    private boolean CustomerEditable;
    private String Rolls;
    private double moein;
    private int payOnDelivery, visitorId, forceDoc,  giftCalculate;
    private boolean Online;
    private boolean ApplyOffer;
    private String Mobile;
    /**
     * These link fields are plain strings that are neither parsed nor validated. Any value is
     * accepted, including null or an empty string.
     */
    private String VideoUrl, UpdateUrl, TelegramUrl, WebsiteUrl, InstagramUrl;
    /**
     * DefaultSortState, FactorSms and CategoryType are int codes that are stored and returned
     * untouched. Nothing here restricts their range.
     */
    private int DefaultSortState, FactorSms;
    private boolean JSON;
    private String Unit1Label, Unit2Label;
    private int CategoryType;
    private long ServiceNumberFactor;
    /**
     * SplashLogo is set through a parameter named url but is stored as a plain string. The same
     * holds for the splash text fields below it.
     */
    private String SplashLogo;
    private int SplashBackgroundColor;
    private String SplashText1, SplashText2, SplashText3;
    private long MaxInsertedCatalog;
    private int QuickAddType;
    private String WhatsAppNumber;
    private int CustomSplash;
    /**
     * StreamCount and InquiryStock are ints that are returned as stored. An InquiryStock of 0 is
     * both the default and a settable state.
     */
    private int StreamCount;
    private int InquiryStock;
    private String SupportedLanguages;


    public String getip() {
        return ip;
    }
    public void setip(String ip) {
        this.ip = ip;
    }

    public String getdbName() {
        return dbName;
    }
    public void setdbName(String dbName) {
        this.dbName = dbName;
    }
    public String getcustomerName() {
        return customerName;
    }
    public void setcustomerName(String customerName) {
        this.customerName = customerName;
    }

    public long getcustomerId() {
        return customerId;
    }
    public void setcustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getPassword() {
        return Password;
    }
    public void setPassword(String password) {
        this.Password = password;
    }

    /**
     * This value is returned as a raw int, unlike the IsDecimal and IsMiladi getters below, which
     * convert to boolean.
     */
    public int getShowPrice() {
        return showPrice;
    }
    public void setShowPrice(int showPrice) {
        this.showPrice = showPrice;
    }

    public int getShowCount() {
        return showCount;
    }
    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Only the exact value 1 counts as true: a stored 1 gives true, while 0, 2 or -1 give false.
     * getIsDecimal uses a different rule, so the same stored number can read differently in the
     * two flags.
     */
    public boolean getIsMiladi() {
        return IsMiladi == 1;
    }
    public void setIsMiladi(int isMiladi) {
        this.IsMiladi = isMiladi;
    }

    /**
     * Any non-zero value counts as true: a stored 2 or -1 returns true, and only 0 returns false.
     * The setter still takes the raw int.
     */
    public boolean getIsDecimal() {
        return IsDecimal != 0;
    }
    public void setIsDecimal(int isDecimal) {
        this.IsDecimal = isDecimal;
    }

    public int getDecimalDigit() {
        return DecimalDigit;
    }
    public void setDecimalDigit(int decimalDigit) {
        this.DecimalDigit = decimalDigit;
    }

    public int getSellPolicy() {
        return SellPolicy;
    }
    public void setSellPolicy(int sellPolicy) {
        this.SellPolicy = sellPolicy;
    }

    /**
     * This calls length() on CurrencyType, so setCurrencyType must first store a non-null string,
     * or a NullPointerException is thrown. An empty string passes the call and comes back
     * unchanged, and so does any other value.
     */
    public String getCurrencyType() {
        if (CurrencyType.length() > 0)
            return CurrencyType;
        else
            return CurrencyType;
    }
    public void setCurrencyType(String currencyType) {
        this.CurrencyType = currencyType;
    }

    public String getBanner1() {
        return banner1;
    }
    public void setBanner1(String banner1) {
        this.banner1 = banner1;
    }

    public String getBanner2() {
        return banner2;
    }
    public void setBanner2(String banner2) {
        this.banner2 = banner2;
    }

    public int getShowProfit() {
        return ShowProfit;
    }
    public void setShowProfit(int showProfit) {
        this.ShowProfit = showProfit;
    }

    public int getShowBanner1() {
        return ShowBanner1;
    }
    public void setShowBanner1(int showBanner1) {
        this.ShowBanner1 = showBanner1;
    }

    public int getShowBanner2() {
        return ShowBanner2;
    }
    public void setShowBanner2(int showBanner2) {
        this.ShowBanner2 = showBanner2;
    }

    public int getShowCategory() {
        return ShowCategory;
    }
    public void setShowCategory(int showCategory) {
        this.ShowCategory = showCategory;
    }

    public int getShowBestProfit() {
        return ShowBestProfit;
    }
    public void setShowBestProfit(int showBestProfit) {
        this.ShowBestProfit = showBestProfit;
    }

    public int getShowBestSeller() {
        return ShowBestSeller;
    }
    public void setShowBestSeller(int showBestSeller) {
        this.ShowBestSeller = showBestSeller;
    }

    public int getShowRecommender() {
        return ShowRecommender;
    }
    public void setShowRecommender(int showRecommender) {
        this.ShowRecommender = showRecommender;
    }

    public int getShowNew() {
        return ShowNew;
    }
    public void setShowNew(int showNew) { this.ShowNew = showNew; }

    public int getShowFavorite() {
        return ShowFavorite;
    }
    public void setShowFavorite(int showFavorite) {
        this.ShowFavorite = showFavorite;
    }

    public int getUnit2Permission() {
        return unit2Permission;
    }
    public void setUnit2Permission(int unit2Permission) {
        this.unit2Permission = unit2Permission;
    }

    public float getOfferPercent() {
        return offerPercent;
    }
    public void setOfferPercent(float offerPercent) {
        this.offerPercent = offerPercent;
    }

    public int getPayNaghdi() {
        return PayNaghdi;
    }
    public void setPayNaghdi(int payNaghdi) {
        this.PayNaghdi = payNaghdi;
    }

    public int getPayHybird() {
        return PayHybird;
    }
    public void setPayHybird(int payHybird) {
        this.PayHybird = payHybird;
    }

    public int getPayNesie() {
        return PayNesie;
    }
    public void setPayNesie(int payNesie) {
        this.PayNesie = payNesie;
    }

    public int getPayCheque() {
        return PayCheque;
    }
    public void setPayCheque(int payCheque) {
        this.PayCheque = payCheque;
    }

    public long getMinPayAmmount() {
        return MinPayAmmount;
    }
    public void setMinPayAmmount(long minPayAmmount) {
        this.MinPayAmmount = minPayAmmount;
    }

    public int getMaxPromiseDayNesie() {
        return MaxPromiseDayNesie;
    }
    public void setMaxPromiseDayNesie(int maxPromiseDayNesie) {
        this.MaxPromiseDayNesie = maxPromiseDayNesie;
    }

    public int getMaxPromiseDayCheque() {
        return MaxPromiseDayCheque;
    }
    public void setMaxPromiseDayCheque(int maxPromiseDayCheque) {
        this.MaxPromiseDayCheque = maxPromiseDayCheque;
    }

    public String getMerchentIdZarinPal() {
        return MerchentIdZarinPal;
    }
    public void setMerchentIdZarinPal(String merchentIdZarinPal) {
        this.MerchentIdZarinPal = merchentIdZarinPal;
    }

    public int getIconType() {
        return IconType;
    }
    public void setIconType(int iconType) {this.IconType = iconType;}

    public int getColor() {
        return Color;
    }
    public void setColor(int color) {
        this.Color = color;
    }

    /**
     * The Guest getter uses the get prefix, while the other boolean getters use is. Search for
     * getGuest when tracing this flag.
     */
    public boolean getGuest() {
        return Guest;
    }
    public void setGuest(boolean guest) {
        this.Guest = guest;
    }

    public boolean isCustomerPoint() { return CustomerPoint; }
    public void setCustomerPoint(boolean customerPoint) {
        this.CustomerPoint = customerPoint;
    }

    public boolean isCustomerEditable() { return CustomerEditable; }
    public void setCustomerEditable(boolean customerEditable) {
        this.CustomerEditable = customerEditable;
    }

    public String getRolls() {
        return Rolls;
    }
    public void setRolls(String rolls) {
        this.Rolls = rolls;
    }

    public double getMoein() { return moein; }
    public void setMoein(double moein) {
        this.moein = moein;
    }

    public int getPayOnDelivery() {
        return payOnDelivery;
    }
    /**
     * The parameter is named OnDelivery, but it is stored into payOnDelivery.
     */
    public void setPayOnDelivery(int OnDelivery) {
        this.payOnDelivery = OnDelivery;
    }

    public int getVisitorId() {
        return visitorId;
    }
    public void setVisitorId(int visitorId) {
        this.visitorId = visitorId;
    }


    public int getForceDoc() {
        return forceDoc;
    }
    public void setForceDoc(int forceDoc) {
        this.forceDoc = forceDoc;
    }

    public int getGiftCalculate() {
        return giftCalculate;
    }
    public void setGiftCalculate(int calculate) {
        this.giftCalculate = calculate;
    }

    public boolean isOnline() { return Online; }
    public void setOnline(boolean online) { this.Online = online;
    }

    /**
     * This getter has no get or is prefix, so JavaBeans introspection will not pair it with
     * setApplyOffer as one property.
     */
    public boolean ApplyOffer() { return ApplyOffer; }
    public void setApplyOffer(boolean applyOffer) { this.ApplyOffer = applyOffer; }

    public String getMobile() { return Mobile; }
    public void setMobile(String mobile) { this.Mobile = mobile; }

    public String getVideoUrl() { return VideoUrl; }
    public void setVideoUrl(String url) { this.VideoUrl = url; }

    public String getUpdateUrl() { return UpdateUrl; }
    public void setUpdateUrl(String url) { this.UpdateUrl = url; }

    public String getTelegramUrl() { return TelegramUrl; }
    public void setTelegramUrl(String url) { this.TelegramUrl = url; }

    public String getWebsiteUrl() { return WebsiteUrl; }
    public void setWebsiteUrl(String url) { this.WebsiteUrl = url; }

    public String getInstagramUrl() { return InstagramUrl; }
    public void setInstagramUrl(String url) { this.InstagramUrl = url; }

    public int getDefaultSortState() { return DefaultSortState; }
    public void setDefaultSortState(int sortState) { this.DefaultSortState = sortState; }

    public int getFactorSms() { return FactorSms; }
    public void setFactorSms(int factorSms) { this.FactorSms = factorSms; }

    public boolean isJSON() { return JSON; }
    public void setJSON(boolean json) { this.JSON = json; }

    public String getUnit1Label() { return Unit1Label; }
    public void setUnit1Label(String unit1Label) { this.Unit1Label = unit1Label; }

    public String getUnit2Label() { return Unit2Label; }
    public void setUnit2Label(String unit2Label) { this.Unit2Label = unit2Label; }

    public int getCategoryType() { return CategoryType; }
    public void setCategoryType(int categoryType) { this.CategoryType = categoryType; }

    /**
     * ServiceNumberFactor and MaxInsertedCatalog are longs, so values above the int limit can be
     * stored without overflow.
     */
    public long getServiceNumberFactor() { return ServiceNumberFactor; }
    public void setServiceNumberFactor(long number) { this.ServiceNumberFactor = number; }

    public String getSplashLogo() { return SplashLogo; }
    public void setSplashLogo(String url) { this.SplashLogo = url; }

    public int getSplashBackgroundColor() { return SplashBackgroundColor; }
    public void setSplashBackgroundColor(int color) { this.SplashBackgroundColor = color; }

    public String getSplashText1() { return SplashText1; }
    public void setSplashText1(String text) { this.SplashText1 = text; }

    public String getSplashText2() { return SplashText2; }
    public void setSplashText2(String text) { this.SplashText2 = text; }

    public String getSplashText3() { return SplashText3; }
    public void setSplashText3(String text) { this.SplashText3 = text; }

    public long getMaxInsertedCatalog() { return MaxInsertedCatalog; }
    public void setMaxInsertedCatalog(long number) { this.MaxInsertedCatalog = number; }

    /**
     * getQuickOrderType reads QuickAddType, the field written by setQuickAddType. Because the
     * getter and setter names differ, search for both when tracing this value.
     */
    public int getQuickOrderType() { return QuickAddType; }
    public void setQuickAddType(int state) { this.QuickAddType = state; }

    public String getWhatsAppNumber() { return WhatsAppNumber; }
    public void setWhatsAppNumber(String whatsAppNumber) { this.WhatsAppNumber = whatsAppNumber; }

    public int getCustomSplash() { return CustomSplash; }
    public void setCustomSplash(int state) { this.CustomSplash = state; }

    public int getStreamCount() { return StreamCount; }
    public void setStreamCount(int streamCount) { this.StreamCount = streamCount; }

    public int getInquiryStock() { return InquiryStock; }
    public void setInquiryStock(int state) { this.InquiryStock = state; }

    /**
     * SupportedLanguages is kept as one string. No splitting into separate languages or checking
     * of its contents happens here.
     */
    public String getSupportedLanguages() { return SupportedLanguages; }
    public void setSupportedLanguages(String supportedLanguages) { this.SupportedLanguages = supportedLanguages; }

    /**
     * CatalogImagesFormat is declared beside CurrencyType but has no length check, so null is
     * returned as is.
     */
    public String getCatalogImagesFormat() { return CatalogImagesFormat; }
    public void setCatalogImagesFormat(String catalogImagesFormat) { this.CatalogImagesFormat = catalogImagesFormat; }

    /**
     * DeliveryTimeBox is an int returned unchanged. A value of 0 is both its default and a
     * settable value.
     */
    public int getDeliveryTimeBox() { return DeliveryTimeBox; }
    public void setDeliveryTimeBox(int deliveryTimeBox) { this.DeliveryTimeBox = deliveryTimeBox; }

}
