package utility;
import ListItem.ItemCategory;
import ListItem.ItemKalaGift;
import ListItem.Item_city;
import ListItem.Item_ostan;
import ListItem.itemCompanyInfo;
import ListItem.itemCustomer;
import ListItem.itemNotification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    private SQLiteDatabase db;
    private final Context context;

    /**
     * Fills a single customer from the web service rows; each row overwrites the previous one, so
     * the result reflects the last row. Any parse or lookup failure returns the object as filled
     * so far rather than throwing.
     */
    public itemCustomer getCustomersOnline() {
        Cursor c = null;
        itemCustomer oCustomer = new itemCustomer();
        try {
            WebService ws = new WebService(context);
            // Column positions used below: 0 id, 1 name, 3 ostan, 4 city, 5 part, 6 national code,
            // 7 economic code, 8 postal code, 9 group, 10 address, 11 and 12 phones, 13 credit, 14
            // lat, 15 lng.
            String[][] _String = ws.getCustomerInfo(Constant.settings.getdbName(), Constant.settings.getcustomerId());
            if (_String != null) {
                c = getData("select * from tbl_customer");
                for (int i = 0; i < _String.length; i++) {
                    // The cursor is reset on every pass, so visitPattern, visit, pointState, type
                    // and sendState always come from the first tbl_customer row. An empty table
                    // makes these reads throw, which lands in the catch.
                    c.moveToFirst();
                    oCustomer.setId(Integer.parseInt(_String[i][0]));
                    // The server id is stored as both id and manualId.
                    oCustomer.setManualId(Integer.parseInt(_String[i][0]));
                    oCustomer.setName(_String[i][1]);
                    oCustomer.setAddress(_String[i][10]);
                    oCustomer.setCredit(Double.parseDouble(_String[i][13]));
                    oCustomer.setEconomicCode(_String[i][7]);
                    oCustomer.setIdCity(Integer.parseInt(_String[i][4]));
                    oCustomer.setIdGroup(Integer.parseInt(_String[i][9]));
                    oCustomer.setIdOstan(Integer.parseInt(_String[i][3]));
                    oCustomer.setIdPart(Integer.parseInt(_String[i][5]));
                    oCustomer.setNationalCode(_String[i][6]);
                    oCustomer.setPostalCode(_String[i][8]);
                    // A null phone leaves the earlier value in place instead of clearing it.
                    if (_String[i][11] != null) {
                        oCustomer.setTell1(_String[i][11]);
                    }
                    if (_String[i][12] != null) {
                        oCustomer.setTell2(_String[i][12]);
                    }
                    oCustomer.setVisitPattern(c.getInt(c.getColumnIndex("visitPattern")));
                    oCustomer.setVisit(c.getInt(c.getColumnIndex("visit")));
                    oCustomer.setLat(Double.parseDouble(_String[i][14]));
                    oCustomer.setLng(Double.parseDouble(_String[i][15]));
                    oCustomer.setPointState(c.getInt(c.getColumnIndex("pointState")));
                    oCustomer.setType(c.getInt(c.getColumnIndex("type")));
                    oCustomer.setSendState(c.getInt(c.getColumnIndex("sendState")));
                    c.moveToNext();
                }
            }
            return oCustomer;
        } catch (Exception e) {
            return oCustomer;
        }
    }

    /**
     * When several rows exist, the last non-null tell2 wins; with no rows or only nulls the result
     * is "".
     */
    public String getCustomerMobile() {
        String Mobile = "";
        Cursor c = null;
        try {
            c = getData("select tell2 from tbl_customer");
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    if (c.getString(c.getColumnIndex("tell2")) != null) {
                        Mobile = c.getString(c.getColumnIndex("tell2"));
                    }
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null && c != null) {
                c.close();
            }
        }
        return Mobile;
    }

    public String getDbName() {
        String dbName = "";
        Cursor c = getData("select dbName from tbl_settings");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                dbName = c.getString(c.getColumnIndex("dbName"));
                c.moveToNext();
            }
        }
        return dbName;
    }

    /**
     * Starts at the last row, so the value read is that row's moein; a null moein leaves the
     * result at 0.
     */
    public double getOfflineMoein() {
        double moein = 0;
        Cursor c = getData("select moein from tbl_settings");
        if (c != null && c.getCount() > 0) {
            c.moveToLast();
            for (int i = 0; i < c.getCount(); i++) {
                if (c.getString(c.getColumnIndex("moein")) != null) {
                    moein = c.getDouble(c.getColumnIndex("moein"));
                }
                c.moveToNext();
            }
        }
        return moein;
    }

    /**
     * In online mode the list comes from the web service and tbl_ostan is not read.
     */
    public ArrayList<Item_ostan> getOstan() {
        if(Constant.settings.isOnline()){
            return getOstanOnline();
        }else {
            ArrayList<Item_ostan> array = new ArrayList<Item_ostan>();
            Cursor c = null;
            try {
                c = getData("select * from tbl_ostan");
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();

                    for (int i = 0; i < c.getCount(); i++) {
                        Item_ostan o = new Item_ostan();
                        o.setId(c.getInt(c.getColumnIndex("id")));
                        o.setname(c.getString(c.getColumnIndex("name")));
                        array.add(o);
                        c.moveToNext();
                    }
                }
                return array;
            } catch (Exception e) {
                return array;
            } finally {
                if (c != null && c != null) {
                    c.close();
                }
            }
        }
    }

    public ArrayList<Item_ostan> getOstanOnline() {
        ArrayList<Item_ostan> array = new ArrayList<Item_ostan>();
        try {
            WebService ws = new WebService(context);
            // Row columns: 0 id, 1 name. A parse failure keeps the provinces read so far and logs
            // the message.
            String[][] _String =ws.getDefine_OstanByJson(Constant.settings.getdbName(), Constant.settings.getVisitorId()+"");

                if (_String != null) {
                    for (int i = 0; i < _String.length; i++) {
                        Item_ostan o = new Item_ostan();
                        o.setId(Integer.parseInt(_String[i][0]));
                        o.setname(_String[i][1]);
                        array.add(o);
                    }
                }

        } catch (Exception e) {
            Log.e("error",e.getMessage());
        }
        return array;

    }

    /**
     * An idOstan of zero or less lists every city offline.
     */
    public ArrayList<Item_city> getCity(int idOstan) {
        if(Constant.settings.isOnline()){
            return getCityOnline(idOstan);
        }else {
            ArrayList<Item_city> array = new ArrayList<Item_city>();
            Cursor c = null;
            String where = "";
            try {
                if (idOstan > 0) {
                    where += " where idOstan = " + idOstan;
                }
                c = getData("select * from tbl_city" + where);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();

                    for (int i = 0; i < c.getCount(); i++) {
                        Item_city o = new Item_city();
                        o.setId(c.getInt(c.getColumnIndex("id")));
                        o.setname(c.getString(c.getColumnIndex("name")));
                        o.setidOstan(c.getInt(c.getColumnIndex("idOstan")));
                        array.add(o);
                        c.moveToNext();
                    }
                }

            } catch (Exception e) {
            } finally {
                if (c != null && c != null) {
                    c.close();
                }
            }
            return array;
        }
    }

    /**
     * Unlike the offline path, only cities whose ostan column (index 2) equals idOstan are kept,
     * so an idOstan of zero or less returns an empty list. A non-numeric column ends the loop
     * through the catch, keeping the cities added so far.
     */
    public ArrayList<Item_city> getCityOnline(int idOstan) {
        ArrayList<Item_city> array = new ArrayList<Item_city>();
        try {
            WebService ws = new WebService(context);
            String[][] _String = ws.getDefine_CityByJson(Constant.settings.getdbName(),Constant.settings.getVisitorId()+"");
                if (_String != null) {
                    for (int i = 0; i < _String.length; i++) {
                        if(idOstan>0 && Integer.parseInt(_String[i][2])==idOstan) {
                        Item_city o = new Item_city();
                        o.setId(Integer.parseInt(_String[i][0]));
                        o.setname(_String[i][1]);
                        o.setidOstan(Integer.parseInt(_String[i][2]));
                        array.add(o);
                    }
                }
            }


        } catch (Exception e) {
        }
        return array;
    }

    /**
     * Returns "" for a non-positive id or an unknown one.
     */
    public String getOstanName(int idOstan) {
        String name = "";
        Cursor c = null;
        String where = "";
        try {
            if (idOstan > 0) {
                where += " where id = " + idOstan;
                c = getData("select name from tbl_ostan" + where);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();

                    name = c.getString(c.getColumnIndex("name"));
                }
            }

        } catch (Exception e) {
        } finally {
            if (c != null && c != null) {
                c.close();
            }
        }
        return name;
    }

    /**
     * The name comes back prefixed with " - " so it can be appended to another label; an unknown
     * or non-positive id gives "" without the dash.
     */
    public String getCityName(int idCity) {
        String name = "";
        Cursor c = null;
        String where = "";
        try {
            if (idCity > 0) {
                where += " where id = " + idCity;
                c = getData("select name from tbl_city" + where);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();

                    name = " - " + c.getString(c.getColumnIndex("name"));
                }
            }

        } catch (Exception e) {
        } finally {
            if (c != null && c != null) {
                c.close();
            }
        }
        return name;
    }

    /**
     * Reads from tbl_part; same " - " prefix and empty-string rules as getCityName.
     */
    public String getPathName(int idPath) {
        String name = "";
        Cursor c = null;
        String where = "";
        try {
            if (idPath > 0) {
                where += " where id = " + idPath;
                c = getData("select name from tbl_part" + where);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();

                    name = " - " + c.getString(c.getColumnIndex("name"));
                }
            }

        } catch (Exception e) {
        } finally {
            if (c != null && c != null) {
                c.close();
            }
        }
        return name;
    }


    /**
     * Only the first settings row is used; with no rows the id is 0.
     */
    public long getCustomerId() {
        long customerId = 0;
        Cursor c = getData("select * from tbl_settings");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            customerId = c.getInt(c.getColumnIndex("customerId"));
        }
        return customerId;
    }

    /**
     * With several rows, each one overwrites the fields, so the last row wins. The logo name is
     * always "Zlogo" regardless of the row.
     */
    public itemCompanyInfo getCompanyInfo() {
        itemCompanyInfo oCompany = new itemCompanyInfo();
        Cursor c = getData("select * from tbl_companyInfo ");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            for (int i = 0; i < c.getCount(); i++) {
                oCompany.setcompanyName(c.getString(c.getColumnIndex("name")));
                oCompany.setphone(c.getString(c.getColumnIndex("phone")));
                oCompany.setads(c.getString(c.getColumnIndex("ads")));
                oCompany.setaddress(c.getString(c.getColumnIndex("address")));
                oCompany.setlogo(c.getString(c.getColumnIndex("logo")));
                oCompany.setlogoName("Zlogo");
                c.moveToNext();
            }
        }
        return oCompany;
    }

    /**
     * Only the first companyInfo row is read; "" when the table is empty.
     */
    public String getVisitorId() {
        String id = "";
        itemCompanyInfo oCompany = new itemCompanyInfo();
        Cursor c = getData("select visitorId from tbl_companyInfo ");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            id = c.getString(c.getColumnIndex("visitorId"));
        }
        return id;
    }

    /**
     * Offline icon names are "Cat_" followed by the category id, matching the online path.
     */
    public ArrayList<ItemCategory> getCategory() {
        if(Constant.settings.isOnline()){
            return getCategoryOnline();
        }else {
            ArrayList<ItemCategory> array = new ArrayList<ItemCategory>();
            Cursor c = getData("select * from tbl_category");
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();

                for (int i = 0; i < c.getCount(); i++) {
                    ItemCategory o = new ItemCategory();
                    o.setId(c.getInt(c.getColumnIndex("id")));
                    o.setManualId(c.getInt(c.getColumnIndex("manualId")));
                    o.setParent(c.getInt(c.getColumnIndex("parent")));
                    o.setLevel(c.getInt(c.getColumnIndex("level")));
                    o.setName(c.getString(c.getColumnIndex("name")));
                    o.setIconName("Cat_" + c.getInt(c.getColumnIndex("id")));
                    array.add(o);
                    c.moveToNext();
                }
            }
            return array;
        }
    }

    public ArrayList<ItemCategory> getCategoryOnline() {
        ArrayList<ItemCategory> array = new ArrayList<ItemCategory>();
        WebService ws = new WebService(context);
        // The JSON setting decides between the two web service formats; both fill the same list
        // type.
        if(Constant.settings.isJSON()){
            array = ws.getCategoryJson(Constant.settings.getdbName(), Constant.settings.getVisitorId() );
        }else {
            // Column positions: 0 id, 1 name, 2 parent, 3 manualId, 4 level.
            String[][] _String = ws.getCategory(Constant.settings.getdbName(), Constant.settings.getVisitorId() );
                if (_String != null) {
                    for (int i = 0; i < _String.length; i++) {
                        ItemCategory o = new ItemCategory();
                        o.setId(Integer.parseInt(_String[i][0]));
                        o.setName(_String[i][1]);
                        o.setParent(Integer.parseInt(_String[i][2]));
                        o.setLevel(Integer.parseInt(_String[i][4]));

                        // An empty manualId column leaves manualId unset; a non-numeric one is
                        // logged and the category is still added.
                        try {
                            if (!_String[i][3].equals(""))
                                o.setManualId(Integer.parseInt(_String[i][3]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        o.setIconName("Cat_" + Integer.parseInt(_String[i][0]));
                        array.add(o);
                    }
                }
        }
        return array;
    }

    /**
     * Builds a count over tbl_kala from optional filters; zero or negative group ids and existance
     * leave that filter out, while selectedGroup and suggested apply only when equal to 1. The
     * "kalaId > 0" base condition lets every filter start with AND.
     */
    public long getKalaCount(int mainGroupId, int secondaryGroupId, int existance, int selectedGroup, int suggested, int type) {
        Cursor c = null;
        String where = "", group = "", suggestedWhere = "";
        if (mainGroupId > 0) {
            where += " AND mainGroupId = " + mainGroupId;
        }
        if (secondaryGroupId > 0) {
            where += " AND secondaryGroupId = " + secondaryGroupId;
        }
        if (selectedGroup == 1) {
            where += " AND kalaId in(select kalaId from tbl_favoriteKala) ";
        }
        if (existance > 0) {
            where += " AND count > 0";
        }
        if (suggested == 1) {
            suggestedWhere = " AND suggested = 1 ";
        }
        // type 11 replaces the suggested filter with the offer filter
        if (type == 11) {
            suggestedWhere = " AND offerPercent > 0 ";
            // With group by there is one result row per kalaId, and only the first row's count is
            // read below.
            group += " group by kalaId";
        }
        c = getData("select count(kalaId) from tbl_kala where kalaId > 0 " + where + suggestedWhere + group);
        // moveToFirst returning false (no rows) falls through to 0.
        if (c != null && c.moveToFirst()) {
            return c.getLong(0);
        } else {
            return 0;
        }
    }

    /**
     * Returns exactly two entries in fixed order: index 0 holds the serverIds with factorState 2,
     * index 1 those with factorState 0. Other states are left out. For example, rows (5,0), (7,2),
     * (9,0) give ["7", "5,9"]; an empty list for a state becomes "".
     */
    public List<String> getIdFactorString() {
        List<String> array = new ArrayList<String>();
        String idNew = "", idSent = "";
        Cursor cursor = getData("SELECT serverId, factorState FROM tbl_factor");
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(1) == 0) {
                    // Each id is added with a leading comma, and the first character is cut off
                    // after the loop.
                    idNew += "," + cursor.getString(0);
                } else if (cursor.getInt(1) == 2) {
                    idSent += "," + cursor.getString(0);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The strip only runs when something was added, so substring(1) never sees an empty
        // string.
        if (!idSent.equals("")) {
            idSent = idSent.substring(1);
        }
        if (!idNew.equals("")) {
            idNew = idNew.substring(1);
        }
        array.add(idSent);
        array.add(idNew);
        return array;
    }

    /**
     * Joins all notification ids with commas, for example "3,4,8", or returns "" when the table is
     * empty.
     */
    public String getIdNotificationString() {
        String idNew = "";
        Cursor cursor = getData("SELECT id FROM tbl_notification");
        if (cursor.moveToFirst()) {
            do {
                idNew += "," + cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // When no rows were read, idNew still holds the initial literal, so this matches and the
        // comma strip is skipped.
        if (idNew == "") {
            return idNew;
        }
        idNew = idNew.substring(1);
        return idNew;
    }

    /**
     * Marks every notification as seen; there is no where clause.
     */
    public void updateNotificationSeen() {
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("seen", "1");

        db.update("tbl_notification", values, null, null);
    }
    /**
     * A seen of 0 counts only unseen notifications; any other value counts all of them.
     */
    public int getNotificationCount(int seen) {
        int count = 0;
        String where = "";
        if (seen == 0) {
            where = " where seen = 0";
        }
        Cursor c = getData("select count(*) from tbl_notification" + where);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            count = c.getInt(0);
        }
        return count;
    }

    /**
     * Newest first, ordered by descending id.
     */
    public ArrayList<itemNotification> getNotification() {
        ArrayList<itemNotification> array = new ArrayList<itemNotification>();
        Cursor c = getData("select * from tbl_notification order by id desc");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            for (int i = 0; i < c.getCount(); i++) {
                itemNotification o = new itemNotification();
                o.setid(c.getInt(c.getColumnIndex("id")));
                o.settitle(c.getString(c.getColumnIndex("title")));
                o.setdesc(c.getString(c.getColumnIndex("description")));
                o.settype(c.getInt(c.getColumnIndex("type")));
                o.setDate(c.getString(c.getColumnIndex("date")));
                array.add(o);
                c.moveToNext();
            }
        }
        return array;
    }

    public String getkalaName(int idKala) {
        String name = "";
        Cursor c = null;
        String where = "select kalaName from tbl_kala where kalaId = " + idKala;
        try {
            c = getData(where);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                name = c.getString(c.getColumnIndex("kalaName"));
            }
        } catch (Exception e) {
        } finally {
            if (c != null && c != null) {
                c.close();
            }
        }
        return name;
    }

    /**
     * Only gifts whose expire is on or after today's date, as a string compared against
     * tools.getDate in the configured calendar, are returned. An idKala of zero or less returns
     * gifts for all goods.
     */
    public ArrayList<ItemKalaGift> getKalaGift(int idKala) {
        ArrayList<ItemKalaGift> array = new ArrayList<ItemKalaGift>();
        Cursor c = null;
        String where = "";
        if (idKala > 0) {
            where += " AND idKala = " + idKala;
        }
        try {
            c = getData("select * from tbl_kalaGift where expire >= '" + tools.getDate(Constant.settings.getIsMiladi()) + "' " + where);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();

                for (int i = 0; i < c.getCount(); i++) {
                    ItemKalaGift o = new ItemKalaGift();
                    o.setId(c.getInt(c.getColumnIndex("id")));
                    o.setIdKala(c.getInt(c.getColumnIndex("idKala")));
                    o.setCount(c.getDouble(c.getColumnIndex("count")));
                    o.setIdKalaGift(c.getInt(c.getColumnIndex("idKalaGift")));
                    o.setKalaGiftName(c.getString(c.getColumnIndex("kalaName")));
                    o.setCountGift(c.getDouble(c.getColumnIndex("countGift")));
                    o.setGrouping(c.getString(c.getColumnIndex("grouping")));
                    o.setCustomerGroupsId(c.getInt(c.getColumnIndex("customerGroupsId")));
                    o.setProgressive(c.getInt(c.getColumnIndex("progressive")));
                    o.setApplyProgressive(c.getInt(c.getColumnIndex("applyProgressive")));
                    o.setExpire(c.getString(c.getColumnIndex("expire")));
                    // The icon name uses the gift item's id, for example idKalaGift 42 gives
                    // "Img_42_1".
                    o.setIconName("Img_" + c.getString(c.getColumnIndex("idKalaGift")) + "_1");
                    o.setUnitKala(c.getDouble(c.getColumnIndex("unitKala")));
                    o.setUnitKalaGift(c.getDouble(c.getColumnIndex("unitKalaGift")));
                    array.add(o);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return array;
    }
}
