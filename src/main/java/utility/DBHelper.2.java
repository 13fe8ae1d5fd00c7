package utility;

import ListItem.ItemBanner;
import ListItem.itemCustomer;
import ListItem.itemSettingsList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = DBHelper.class.getSimpleName();
    private final Context context;
    private SQLiteDatabase db;

    public long updateSettings(String[][] s) {
        db = this.getWritableDatabase();

        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("showPrice", s[0][0]);
        // Each index of s[0] maps to one tbl_settings column, so the order of the server row must
        // match these positions exactly; a row shorter than 59 entries throws
        // ArrayIndexOutOfBoundsException before anything is written.
        contentValues.put("showCount", s[0][1]);
        contentValues.put("forceUpdate", s[0][2]);
        contentValues.put("updateTime", s[0][3]);
        contentValues.put("showProfit", s[0][4]);
        contentValues.put("showBanner1", s[0][5]);
        contentValues.put("showBanner2", s[0][6]);
        contentValues.put("showCategory", s[0][7]);
        contentValues.put("showBestProfit", s[0][8]);
        contentValues.put("showBestSeller", s[0][9]);
        contentValues.put("showRecommender", s[0][10]);
        contentValues.put("showNew", s[0][11]);
        contentValues.put("showFavorite", s[0][12]);
        contentValues.put("banner1", s[0][13]);
        contentValues.put("banner2", s[0][14]);
        contentValues.put("unit2Permission", s[0][15]);
        contentValues.put("currencyType", s[0][16]);
        contentValues.put("color", s[0][17]);
        contentValues.put("payNaghdi", s[0][18]);
        contentValues.put("payHybird", s[0][19]);
        contentValues.put("payNesie", s[0][20]);
        contentValues.put("payCheque", s[0][21]);
        contentValues.put("offerPercent", s[0][22]);
        contentValues.put("minPayAmount", s[0][23]);
        contentValues.put("maxPromiseDayNesie", s[0][24]);
        contentValues.put("maxPromiseDayCheque", s[0][25]);
        contentValues.put("merchentIdZarinPal", s[0][26]);
        contentValues.put("customerPoint", s[0][27]);
        contentValues.put("customerEditable", s[0][28]);
        contentValues.put("rolls", s[0][29]);
        contentValues.put("payOnDelivery", s[0][30]);
        contentValues.put("giftCalculate", s[0][31]);
        contentValues.put("forceDoc", s[0][32]);
        contentValues.put("videoUrl", s[0][33]);
        contentValues.put("updateUrl", s[0][34]);
        contentValues.put("telegramUrl", s[0][35]);
        contentValues.put("websiteUrl", s[0][36]);
        contentValues.put("applyOffer", s[0][37]);
        contentValues.put("instagramUrl", s[0][38]);
        contentValues.put("defaultSortState", s[0][39]);
        contentValues.put("factorSms", s[0][40]);
        contentValues.put("unit1Label", s[0][41]);
        contentValues.put("unit2Label", s[0][42]);
        contentValues.put("categoryType", s[0][43]);
        contentValues.put("serviceNumberFactor", s[0][44]);
        contentValues.put("splashLogo", s[0][45]);
        contentValues.put("splashBackgroundColor", s[0][46]);
        contentValues.put("splashText1", s[0][47]);
        contentValues.put("splashText2", s[0][48]);
        contentValues.put("splashText3", s[0][49]);
        contentValues.put("customSplash", s[0][50]);
        contentValues.put("whatsAppNumber", s[0][51]);
        contentValues.put("quickAddType", s[0][52]);
        contentValues.put("streamCount", s[0][53]);
        contentValues.put("inquiryStock", s[0][54]);
        // An empty language list from the server is replaced by the fixed default list, so the
        // column never stores an empty string; a null entry here throws NullPointerException
        // instead.
        if (s[0][55].equals("")) {
            contentValues.put("supportedLanguages", "fa,ku,ar,en");
        } else
            contentValues.put("supportedLanguages", s[0][55]);
        contentValues.put("dbName", s[0][56]);
        contentValues.put("catalogImagesFormat", s[0][57]);
        contentValues.put("DeliveryTimeBox", s[0][58]);
        // iconType is always overwritten with 2 on every settings update, whatever the server
        // sent.
        contentValues.put("iconType", 2);
        // A null where clause updates every row of tbl_settings, so the table is treated as
        // holding a single settings row; the result is the number of rows changed, 0 if the table
        // is empty.
        long result = db.update("tbl_settings", contentValues, null, null);
        db.close();
        Log.d(TAG, "setting updated into sqlite: " + result);
        // The cached settings are reloaded only after the write and close, so Constant.settings
        // reflects what was actually stored, including the iconType and language defaults.
        Constant.settings = getSettings();

        return result;
    }

    public void updateMaxInsertedCatalog(long maxInserted) {
        db = this.getWritableDatabase();

        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("maxInsertedCatalog", maxInserted);
        // The update's row count is not checked; with an empty tbl_settings nothing is stored and
        // the reloaded settings keep their defaults.
        db.update("tbl_settings", contentValues, null, null);
        db.close();
        Constant.settings = getSettings();

    }


    /**
     * 更新favorite信息
     */
    public long updateFavoriteKala(int kalaId) {
        long result;
        db = this.getWritableDatabase();
        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("favorite", 1);
        contentValues.put("kalaId", kalaId);

        // The favorite acts as a toggle: an existing row for this kalaId is deleted, otherwise one
        // is inserted. The lookup runs before close, so the two calls must share a usable
        // database.
        if (getFavoriteKalaById(kalaId) > 0)
            result = db.delete("tbl_favoriteKala", "kalaId = " + kalaId, null);
        else
            result = db.insert("tbl_favoriteKala", null, contentValues);
        db.close();
        Log.d(TAG, "favorite kala updated into sqlite: " + result);
        return result;
    }


    /**
     * 更新password信息
     */
    public long updatePasswordInSettings(String password) throws Exception {
        db = this.getWritableDatabase();
        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("password", AESCrypt.encrypt(password));
        long result = db.update("tbl_settings", contentValues, null, null);
        db.close();
        Log.d(TAG, "setting updated into sqlite: " + result);
        return result;
    }


    /**
     * Like the other single-column setters, this does not refresh Constant.settings, so the cache
     * keeps the old value until getSettings runs again.
     */
    public long updateMoeinInSettings(double qtyMoein) {
        db = this.getWritableDatabase();
        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("moein", qtyMoein);
        long result = db.update("tbl_settings", contentValues, null, null);
        db.close();
        Log.d(TAG, "setting updated into sqlite: " + result);
        return result;
    }


    public long updateMobileInSettings(String mobile) {
        db = this.getWritableDatabase();
        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("mobile", mobile);
        long result = db.update("tbl_settings", contentValues, null, null);
        db.close();
        Log.d(TAG, "setting updated into sqlite: " + result);
        return result;
    }


    /**
     * 更新customer信息
     */
    public long updateSettingsCustomer(int isGuest, long customerId, String customerName) {

        // Guest flag, id and name are written together, then the cache is reloaded so later online
        // checks and customer lookups see the new customer.
        db = this.getWritableDatabase();
        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("guest", isGuest);
        contentValues.put("customerId", customerId);
        contentValues.put("customerName", customerName);
        long result = db.update("tbl_settings", contentValues, null, null);
        db.close();
        Log.d(TAG, "setting updated into sqlite: " + result);
        Constant.settings = getSettings();
        return result;
    }

    /**
     * 返回设置
     */
    public itemSettingsList getSettings() {
        itemSettingsList settings = new itemSettingsList();
        // The loop below overwrites the same object for every row, so with more than one row the
        // last row wins; with no rows every field keeps its default.
        Cursor cursor = getData("select * from tbl_settings");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                settings.setip(cursor.getString(cursor.getColumnIndex("ip")));
                settings.setdbName(cursor.getString(cursor.getColumnIndex("dbName")));
                settings.setcustomerId(cursor.getInt(cursor.getColumnIndex("customerId")));
                // A password that fails to decrypt, for example one never set, is logged and
                // skipped, leaving the password unset instead of aborting the whole settings read.
                try {
                    settings.setPassword(AESCrypt.decrypt(cursor.getString(cursor.getColumnIndex("password"))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                settings.setcustomerName(cursor.getString(cursor.getColumnIndex("customerName")));
                settings.setShowPrice(cursor.getInt(cursor.getColumnIndex("showPrice")));
                settings.setShowCount(cursor.getInt(cursor.getColumnIndex("showCount")));
                settings.setForceUpdate(cursor.getInt(cursor.getColumnIndex("forceUpdate")));
                settings.setUpdateTime(cursor.getInt(cursor.getColumnIndex("updateTime")));
                settings.setBanner1(cursor.getString(cursor.getColumnIndex("banner1")));
                settings.setBanner2(cursor.getString(cursor.getColumnIndex("banner2")));
                settings.setShowProfit(cursor.getInt(cursor.getColumnIndex("showProfit")));
                settings.setShowBanner1(cursor.getInt(cursor.getColumnIndex("showBanner1")));
                settings.setShowBanner2(cursor.getInt(cursor.getColumnIndex("showBanner2")));
                settings.setShowCategory(cursor.getInt(cursor.getColumnIndex("showCategory")));
                settings.setShowBestProfit(cursor.getInt(cursor.getColumnIndex("showBestProfit")));
                settings.setShowBestSeller(cursor.getInt(cursor.getColumnIndex("showBestSeller")));
                settings.setShowRecommender(cursor.getInt(cursor.getColumnIndex("showRecommender")));
                settings.setShowNew(cursor.getInt(cursor.getColumnIndex("showNew")));
                settings.setShowFavorite(cursor.getInt(cursor.getColumnIndex("showFavorite")));
                settings.setBanner1(cursor.getString(cursor.getColumnIndex("banner1")));
                settings.setBanner2(cursor.getString(cursor.getColumnIndex("banner2")));
                settings.setUnit2Permission(cursor.getInt(cursor.getColumnIndex("unit2Permission")));

                settings.setOfferPercent(cursor.getFloat(cursor.getColumnIndex("offerPercent")));
                settings.setMinPayAmmount(cursor.getLong(cursor.getColumnIndex("minPayAmount")));
                settings.setMaxPromiseDayNesie(cursor.getInt(cursor.getColumnIndex("maxPromiseDayNesie")));
                settings.setMaxPromiseDayCheque(cursor.getInt(cursor.getColumnIndex("maxPromiseDayCheque")));
                settings.setMerchentIdZarinPal(cursor.getString(cursor.getColumnIndex("merchentIdZarinPal")));
                settings.setPayNaghdi(cursor.getInt(cursor.getColumnIndex("payNaghdi")));
                settings.setPayHybird(cursor.getInt(cursor.getColumnIndex("payHybird")));
                settings.setPayNesie(cursor.getInt(cursor.getColumnIndex("payNesie")));
                settings.setPayCheque(cursor.getInt(cursor.getColumnIndex("payCheque")));
                settings.setIconType(cursor.getInt(cursor.getColumnIndex("iconType")));
                settings.setColor(cursor.getInt(cursor.getColumnIndex("color")));
                settings.setRolls(cursor.getString(cursor.getColumnIndex("rolls")));
                settings.setPayOnDelivery(cursor.getInt(cursor.getColumnIndex("payOnDelivery")));
                settings.setForceDoc(cursor.getInt(cursor.getColumnIndex("forceDoc")));

                settings.setGiftCalculate(cursor.getInt(cursor.getColumnIndex("giftCalculate")));
                settings.setVisitorId(cursor.getInt(cursor.getColumnIndex("visitorId")));
                settings.setIsMiladi(cursor.getInt(cursor.getColumnIndex("isMiladi")));
                settings.setIsDecimal(cursor.getInt(cursor.getColumnIndex("isDecimal")));
                settings.setDecimalDigit(cursor.getInt(cursor.getColumnIndex("decimalDigit")));
                settings.setSellPolicy(cursor.getInt(cursor.getColumnIndex("sellPolicy")));
                settings.setCurrencyType(cursor.getString(cursor.getColumnIndex("currencyType")));

                // Integer flags are turned into booleans: 0 is false and any other value, not only
                // 1, is true.
                if (cursor.getInt(cursor.getColumnIndex("guest")) == 0)
                    settings.setGuest(false);
                else
                    settings.setGuest(true);


                if (cursor.getInt(cursor.getColumnIndex("customerPoint")) == 0)
                    settings.setCustomerPoint(false);
                else
                    settings.setCustomerPoint(true);


                if (cursor.getInt(cursor.getColumnIndex("customerEditable")) == 0)
                    settings.setCustomerEditable(false);
                else
                    settings.setCustomerEditable(true);

                if (cursor.getInt(cursor.getColumnIndex("online")) == 0)
                    settings.setOnline(false);
                else
                    settings.setOnline(true);


                if (cursor.getInt(cursor.getColumnIndex("applyOffer")) == 0)
                    settings.setApplyOffer(false);
                else
                    settings.setApplyOffer(true);


                settings.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                settings.setUpdateUrl(cursor.getString(cursor.getColumnIndex("updateUrl")));
                settings.setTelegramUrl(cursor.getString(cursor.getColumnIndex("telegramUrl")));
                settings.setWebsiteUrl(cursor.getString(cursor.getColumnIndex("websiteUrl")));
                settings.setInstagramUrl(cursor.getString(cursor.getColumnIndex("instagramUrl")));
                settings.setDefaultSortState(cursor.getInt(cursor.getColumnIndex("defaultSortState")));

                settings.setFactorSms(cursor.getInt(cursor.getColumnIndex("factorSms")));
                if (cursor.getInt(cursor.getColumnIndex("json")) == 0)
                    settings.setJSON(false);
                else
                    settings.setJSON(true);

                settings.setUnit1Label(cursor.getString(cursor.getColumnIndex("unit1Label")));
                settings.setUnit2Label(cursor.getString(cursor.getColumnIndex("unit2Label")));
                settings.setCategoryType(cursor.getInt(cursor.getColumnIndex("categoryType")));
                settings.setServiceNumberFactor(cursor.getInt(cursor.getColumnIndex("serviceNumberFactor")));
                settings.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                settings.setSplashLogo(cursor.getString(cursor.getColumnIndex("splashLogo")));
                settings.setSplashBackgroundColor(cursor.getInt(cursor.getColumnIndex("splashBackgroundColor")));
                settings.setSplashText1(cursor.getString(cursor.getColumnIndex("splashText1")));
                settings.setSplashText2(cursor.getString(cursor.getColumnIndex("splashText2")));
                settings.setSplashText3(cursor.getString(cursor.getColumnIndex("splashText3")));
                settings.setMaxInsertedCatalog(cursor.getLong(cursor.getColumnIndex("maxInsertedCatalog")));
                settings.setQuickAddType(cursor.getInt(cursor.getColumnIndex("quickAddType")));
                settings.setWhatsAppNumber(cursor.getString(cursor.getColumnIndex("whatsAppNumber")));
                settings.setCustomSplash(cursor.getInt(cursor.getColumnIndex("customSplash")));
                settings.setStreamCount(cursor.getInt(cursor.getColumnIndex("streamCount")));
                settings.setInquiryStock(cursor.getInt(cursor.getColumnIndex("inquiryStock")));
                settings.setSupportedLanguages(cursor.getString(cursor.getColumnIndex("supportedLanguages")));
                // The stored format has no dot, so a value such as "jpg" becomes ".jpg" for use as
                // a file suffix; a null column yields ".null".
                settings.setCatalogImagesFormat("." + cursor.getString(cursor.getColumnIndex("catalogImagesFormat")));
                settings.setDeliveryTimeBox(cursor.getInt(cursor.getColumnIndex("DeliveryTimeBox")));
                cursor.moveToNext();
            }
        }

        // The static cache is replaced even when the table was empty, so callers then see a
        // default settings object rather than the previous one.
        Constant.colorType = settings.getColor();
        Constant.settings = settings;
        return settings;
    }

    public ArrayList<ItemBanner> getBannerItems() {
        // In online mode the local tbl_banner is ignored and banners come from the web service
        // instead; this needs Constant.settings already loaded or it throws.
        if (Constant.settings.isOnline())
            return getBannerItemsOnline();
        ArrayList<ItemBanner> banners = new ArrayList<ItemBanner>();
        Cursor cursor = getData("select * from tbl_banner");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                ItemBanner item = new ItemBanner();
                item.setImg(cursor.getString(cursor.getColumnIndex("image")));
                item.setLink(cursor.getString(cursor.getColumnIndex("link")));
                item.setType(cursor.getInt(cursor.getColumnIndex("type")));
                banners.add(item);
                cursor.moveToNext();
            }
        }

        return banners;
    }

    /**
     * Each server row is expected as image, link, type in that order; a non-numeric type throws
     * NumberFormatException and a null response gives an empty list.
     */
    public ArrayList<ItemBanner> getBannerItemsOnline() {
        // A new WebService is built on every call with the helper's context.
        WebService webService = new WebService(context);
        ArrayList<ItemBanner> bannerOnline = new ArrayList<>();
        String[][] banner = webService.getBannerItems(Constant.settings.getdbName());
        if (banner != null)
            for (int i = 0; i < banner.length; i++) {
                ItemBanner item = new ItemBanner();
                item.setImg(banner[i][0]);
                item.setLink(banner[i][1]);
                item.setType(Integer.parseInt(banner[i][2]));
                bannerOnline.add(item);
            }

        return bannerOnline;
    }

    /**
     * Only one local customer is kept: the table is emptied and then the new row inserted, so a
     * failed insert leaves the table empty. type is always stored as 0.
     */
    public long insertCustomer(itemCustomer customer) {
        db = this.getWritableDatabase();

        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("name", customer.getName());
        contentValues.put("password", customer.getPassword());
        contentValues.put("rate", customer.getRate());
        contentValues.put("idCity", customer.getIdCity());
        contentValues.put("idOstan", customer.getIdOstan());
        contentValues.put("address", customer.getAddress());
        contentValues.put("tell1", customer.getTell1());
        contentValues.put("tell2", customer.getTell2());
        contentValues.put("credit", customer.getCredit());
        contentValues.put("manualId", customer.getManualId());
        contentValues.put("nationalCode", customer.getNationalCode());
        contentValues.put("postalCode", customer.getPostalCode());
        contentValues.put("economicCode", customer.getEconomicCode());
        contentValues.put("lat", customer.getLat());
        contentValues.put("lng", customer.getLng());
        // credit is put twice with the same value; the second put simply replaces the first.
        contentValues.put("credit", customer.getCredit());
        contentValues.put("pointState", customer.getPointState());
        contentValues.put("serverId", customer.getServerId());
        contentValues.put("sendState", customer.getSendState());
        contentValues.put("type", 0);

        //开始插入
        //先删除该表,再插入
        db.delete("tbl_customer", null, null);
        // Returns the new row id, or -1 if the insert failed.
        long result = db.insert("tbl_customer", null, contentValues);
        db.close();
        return result;
    }

    /**
     * The null where clause updates every customer row, which matches insertCustomer keeping at
     * most one. rate, credit, pointState, serverId and sendState are left as they were.
     */
    public long updateCustomer(itemCustomer customer) {
        db = this.getWritableDatabase();

        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("name", customer.getName());
        contentValues.put("password", customer.getPassword());
        contentValues.put("idCity", customer.getIdCity());
        contentValues.put("idOstan", customer.getIdOstan());
        contentValues.put("idPart", customer.getIdPart());
        contentValues.put("idGroup", customer.getIdGroup());
        contentValues.put("address", customer.getAddress());
        contentValues.put("tell1", customer.getTell1());
        contentValues.put("tell2", customer.getTell2());
        contentValues.put("nationalCode", customer.getNationalCode());
        contentValues.put("postalCode", customer.getPostalCode());
        contentValues.put("economicCode", customer.getEconomicCode());
        contentValues.put("lat", customer.getLat());
        contentValues.put("lng", customer.getLng());

        //开始更新
        long result = db.update("tbl_customer", contentValues, null, null);
        db.close();
        return result;
    }


    /**
     * sendState 1 is set only for the row whose local id matches; an unknown id changes nothing.
     */
    public void updateCustomerSendState(long id) {
        db = this.getWritableDatabase();

        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("sendState", 1);

        //开始更新
        db.update("tbl_customer", contentValues, "id = " + id, null);

        db.close();

    }

    /**
     * The local id is replaced by the server id, so any earlier reference to the old local id no
     * longer finds this row afterwards.
     */
    public void updateCustomerServerId(long id, int serverId) {
        db = this.getWritableDatabase();

        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("id", serverId);
        // id and serverId end up equal after this update.
        contentValues.put("serverId", serverId);

        //开始更新
        db.update("tbl_customer", contentValues, "id = " + id, null);

        db.close();

    }

    /**
     * In online mode the customer is fetched from the web service and the local table is not read.
     */
    public itemCustomer getCustomers() {
        if (Constant.settings.isOnline())
            return getCustomersOnline();

        itemCustomer customer = new itemCustomer();
        Cursor cursor = null;
        try {
            cursor = getData("select * from tbl_customer");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // All rows are written into the same object, so only the last row survives; with
                // an empty table a blank customer is returned, never null.
                for (int i = 0; i < cursor.getCount(); i++) {

                    customer.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    customer.setManualId(cursor.getInt(cursor.getColumnIndex("manualId")));
                    customer.setName(cursor.getString(cursor.getColumnIndex("name")));
                    customer.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    customer.setCredit(cursor.getDouble(cursor.getColumnIndex("credit")));
                    customer.setEconomicCode(cursor.getString(cursor.getColumnIndex("economicCode")));
                    customer.setIdCity(cursor.getInt(cursor.getColumnIndex("idCity")));
                    customer.setIdGroup(cursor.getInt(cursor.getColumnIndex("idGroup")));
                    customer.setIdOstan(cursor.getInt(cursor.getColumnIndex("idOstan")));
                    customer.setIdPart(cursor.getInt(cursor.getColumnIndex("idPart")));
                    customer.setNationalCode(cursor.getString(cursor.getColumnIndex("nationalCode")));
                    customer.setPostalCode(cursor.getString(cursor.getColumnIndex("postalCode")));

                    // tell1 and tell2 are set only when not null, so a blank customer keeps its
                    // own default for them.
                    if (cursor.getString(cursor.getColumnIndex("tell1")) != null)
                        customer.setTell1(cursor.getString(cursor.getColumnIndex("tell1")));

                    if (cursor.getString(cursor.getColumnIndex("tell2")) != null)
                        customer.setTell2(cursor.getString(cursor.getColumnIndex("tell2")));

                    customer.setVisitPattern(cursor.getInt(cursor.getColumnIndex("visitPattern")));
                    customer.setVisit(cursor.getInt(cursor.getColumnIndex("visit")));
                    customer.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                    customer.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                    customer.setPointState(cursor.getInt(cursor.getColumnIndex("pointState")));
                    customer.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    customer.setSendState(cursor.getInt(cursor.getColumnIndex("sendState")));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // a failed read returns whatever was filled in so far
        } finally {
            // The cursor is closed in every case, including after an exception mid-read.
            if (cursor != null) {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return customer;
    }

}
