package utility;
import ListItem.ItemPayment;
import ListItem.itemFactorKalaList;
import ListItem.itemFactorList;
import ListItem.itemKalaList;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    private final Context context;

    /**
     * Returns the grouping of the gift rows for one kala, or "" when there are none or the query
     * fails.
     */
    public String getKalaGiftGrouping(int id){
        String grouping = "";
        Cursor cursor = null;
        try{
            cursor = getData( "select grouping from tbl_kalaGift where idKala = "+id);

            if (cursor != null && cursor.getCount()>0){
                // Reading starts at the last row. With more than one row, the next pass reads past
                // the end, that throws into the catch, and the value kept is the last row's
                // grouping.
                cursor.moveToLast();
                for (int i = 0;i<cursor.getCount();i++){

                    grouping = cursor.getString(cursor.getColumnIndex("grouping"));
                    cursor.moveToNext();
                }
            }

        }catch (Exception e){
            // ignored; the cursor is closed below
        }finally {

            if (cursor!=null)
                cursor.close();

        }

        return grouping;
    }

    /**
     * Online, this returns null when the server sends no kala. Offline, it returns a new, empty
     * item when no row matches, so callers must handle both.
     */
    public itemKalaList getKalaById( int id) {
        itemKalaList item;

        if (Constant.settings.isOnline()){
            // The id is the only filter that is set here; the other arguments are neutral values.
            ArrayList<itemKalaList> kalaList = getKalaOnline(0,"", 0, -1,0,0,0,id,0,0);

            if (kalaList.size() > 0)
                item = kalaList.get(0);
            else
                item = null;
        }else {
            item = new itemKalaList();
            Cursor res = getData( "select * from tbl_kala where kalaId = '" + id + "'");
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                for (int i = 0; i < res.getCount(); i++) {

                    item.setKalaId(res.getInt(res.getColumnIndex("kalaId")));
                    item.setManualId(res.getString(res.getColumnIndex("manualId")));
                    item.setKalaName(res.getString(res.getColumnIndex("kalaName")));
                    item.setKalaNameEN(res.getString(res.getColumnIndex("kalaNameEN")));
                    item.setKalaNameAR(res.getString(res.getColumnIndex("kalaNameAR")));
                    item.setUnit(res.getDouble(res.getColumnIndex("unit")));
                    item.setPrice(res.getDouble(res.getColumnIndex("price")));
                    item.setAddedValue(res.getDouble(res.getColumnIndex("addedValue")));
                    item.setCount(res.getDouble(res.getColumnIndex("count")));
                    item.setkalaDesc(res.getString(res.getColumnIndex("kalaDesc")));
                    item.setMainGroupId(res.getInt(res.getColumnIndex("mainGroupId")));
                    item.setSecondaryGroupId(res.getInt(res.getColumnIndex("secondaryGroupId")));
                    item.setAnbarId(res.getInt(res.getColumnIndex("AnbarId")));
                    // Names are built from ids. For example, secondaryGroupId 3 and kalaId 15 give
                    // "Icon_3_15", and line 75 gives "Img_15_1".
                    item.setIconName("Icon_" + res.getInt(res.getColumnIndex("secondaryGroupId")) + "_" + res.getString(res.getColumnIndex("kalaId")));
                    item.setImageName("Img_" + res.getString(res.getColumnIndex("kalaId")) + "_" + "1");
                    item.setUnitType(res.getString(res.getColumnIndex("unitType")));
                    item.setGiftState(res.getInt(res.getColumnIndex("giftState")));
                    // The gift grouping is looked up only when giftState is positive; otherwise it
                    // is "".
                    if (item.getGiftState() > 0)
                        item.setGiftGrouping(getKalaGiftGrouping(item.getKalaId()));
                    else
                        item.setGiftGrouping("");
                    // This value is overwritten two lines down by the basket offer, so the stored
                    // offerPercent column has no effect on the result.
                    item.setOfferPercent(res.getDouble(res.getColumnIndex("offerPercent")));
                    item.setSabadOffer(getKalaSabadOffer(item.getKalaId()));
                    item.setOfferPercent(item.getSabadOffer().getOffer());
                    res.moveToNext();
                }
            }
        }

        return item;
    }

    /**
     * Returns 0 when the kala has no favorite row.
     */
    public int getFavoriteKalaById(int id){
        int item = 0;
        Cursor res = getData( "select favorite from tbl_favoriteKala where kalaId = '" + id + "'");
        if (res != null && res.getCount() > 0) {
            res.moveToFirst();
            // The cursor is not advanced, so every pass reads the first row.
            for (int i = 0; i < res.getCount(); i++) {
                item = res.getInt(res.getColumnIndex("favorite"));
            }
        }
        return item;
    }

    /**
     * Returns "" when no row matches.
     */
    public String getKalaImageById( int id){
        String item = "";
        Cursor res = getData( "select Image from tbl_kala where kalaId = '" + id + "'");
        if (res != null && res.getCount() > 0) {
            res.moveToFirst();
            for (int i = 0; i < res.getCount(); i++) {
                item = res.getString(res.getColumnIndex("Image"));
            }
        }
        return item;
    }

    /**
     * Returns every row of the temporary invoice table; the list is empty, never null, when there
     * are none.
     */
    public ArrayList<itemFactorKalaList> getFactorKalaTemp(){
        ArrayList<itemFactorKalaList> itemKalaLists = new ArrayList<>();

        Cursor res = getData( "select * from tbl_factorKalaTEMP");
        if (res != null && res.getCount() > 0) {
            res.moveToFirst();
            for (int i = 0; i < res.getCount(); i++) {
                itemFactorKalaList item = new itemFactorKalaList();
                item.setId(res.getInt(res.getColumnIndex("id")));
                item.setKalaId(res.getInt(res.getColumnIndex("kalaId")));
                item.setKalaName(res.getString(res.getColumnIndex("kalaName")));
                item.setUnit1(res.getDouble(res.getColumnIndex("unit1")));
                item.setUnit2(res.getDouble(res.getColumnIndex("unit2")));
                item.setCount(res.getDouble(res.getColumnIndex("count")));
                item.setPrice(res.getDouble(res.getColumnIndex("price")));
                item.setKalaDesc(res.getString(res.getColumnIndex("kalaDesc")));
                item.setOffer(res.getDouble(res.getColumnIndex("offer")));
                item.setSum(res.getDouble(res.getColumnIndex("sum")));
                item.setAddedValue(res.getDouble(res.getColumnIndex("addedValue")));
                item.setPayable(res.getDouble(res.getColumnIndex("payable")));
                item.setimageName(res.getString(res.getColumnIndex("imageName")));
                item.setGrouping(res.getString(res.getColumnIndex("grouping")));
                item.setGiftState(res.getInt(res.getColumnIndex("giftState")));
                item.setUnit(res.getDouble(res.getColumnIndex("unit")));
                item.setAnbarId(res.getInt(res.getColumnIndex("anbarId")));
                item.setStock(res.getInt(res.getColumnIndex("isStock")));
                itemKalaLists.add(item);
                res.moveToNext();
            }
        }
        return itemKalaLists;
    }

    /**
     * Counts the rows in the temporary invoice table; 0 when it is empty.
     */
    public int getFactorKalaTempCount(){
        int count = 0;

        Cursor res = getData( "select id from tbl_factorKalaTEMP");
        if (res != null && res.getCount() > 0) {
            count = res.getCount();
        }
        return count;
    }

    /**
     * Only non-gift rows (giftState 0) are returned, so gift lines for the same kala are never
     * reported as duplicates.
     */
    public ArrayList<itemFactorKalaList> getduplicatedFactorKalaTemp(int kalaId) {
        ArrayList<itemFactorKalaList> itemKalaLists = new ArrayList<>();

        Cursor res = getData( "select * from tbl_factorKalaTEMP where kalaId = " + kalaId + " AND giftState = 0");
        if (res != null && res.getCount() > 0) {
            res.moveToFirst();
            for (int i = 0; i < res.getCount(); i++) {
                itemFactorKalaList item = new itemFactorKalaList();
                item.setId(res.getInt(res.getColumnIndex("id")));
                item.setKalaId(res.getInt(res.getColumnIndex("kalaId")));
                item.setKalaName(res.getString(res.getColumnIndex("kalaName")));
                item.setUnit1(res.getDouble(res.getColumnIndex("unit1")));
                item.setUnit2(res.getDouble(res.getColumnIndex("unit2")));
                item.setCount(res.getDouble(res.getColumnIndex("count")));
                item.setPrice(res.getDouble(res.getColumnIndex("price")));
                item.setKalaDesc(res.getString(res.getColumnIndex("kalaDesc")));
                item.setSum(res.getDouble(res.getColumnIndex("sum")));
                item.setAddedValue(res.getDouble(res.getColumnIndex("addedValue")));
                item.setPayable(res.getDouble(res.getColumnIndex("payable")));
                item.setOffer(res.getDouble(res.getColumnIndex("offer")));
                item.setGiftState(res.getInt(res.getColumnIndex("giftState")));
                item.setGrouping(res.getString(res.getColumnIndex("grouping")));
                item.setimageName(res.getString(res.getColumnIndex("imageName")));
                item.setUnit(res.getDouble(res.getColumnIndex("unit")));
                item.setStock(res.getInt(res.getColumnIndex("isStock")));
                // Each row carries its basket offer, fetched with one extra query per row.
                item.setSabadOffer(getKalaSabadOffer(item.getKalaId()));
                itemKalaLists.add(item);
                res.moveToNext();
            }
        }
        return itemKalaLists;
    }

    /**
     * The server is used when the app is online and isRequestOnline is false; otherwise the local
     * table is read.
     */
    public ArrayList<itemFactorList> getFactorList(String date, long factorNo, int factorState, boolean isRequestOnline, boolean needItemFactorKala){
        ArrayList<itemFactorList> itemFactorLists = new ArrayList<>();
        if (Constant.settings.isOnline() && !isRequestOnline){
            itemFactorLists = getFactorListOnline(date, factorNo, factorState, needItemFactorKala);
        }else {

            // A factorState of -1 means no state filter. In that case this clause must open the
            // WHERE itself; otherwise it follows the state filter with AND.
            String condition = factorNo > 0
                    ? (factorState == -1 ? " WHERE factorId = '" + factorNo + "'" : " AND factorId = '" + factorNo + "'")
                    : "";
            // a date filter replaces the factorId filter
            String condition_2 = !date.equals("")
                    ? (factorState == -1 ? " WHERE date = " + DatabaseUtils.sqlEscapeString(date) : " AND date = " + DatabaseUtils.sqlEscapeString(date))
                    : condition;

            // For example, factorState 2 and date "d" give: select * from tbl_factor Where
            // factorState = '2' AND date = 'd' order by serverId desc.
            Cursor allFactor = getData("select * from tbl_factor "
                    + (factorState > -1 ? " Where factorState = '" + factorState + "'" : "")
                    + condition_2 + " order by serverId desc");
            // The returned string is discarded. moveToFirst below resets the position, so this
            // walk does not change which rows are read.
            DatabaseUtils.dumpCursorToString(allFactor);
            if (allFactor != null && allFactor.getCount() > 0) {
                allFactor.moveToFirst();
                for (int i = 0; i < allFactor.getCount(); i++) {
                    itemFactorList item = new itemFactorList();

                    item.setFactorId(allFactor.getInt(allFactor.getColumnIndex("factorId")));
                    item.setDate(allFactor.getString(allFactor.getColumnIndex("date")));
                    item.setTime(allFactor.getString(allFactor.getColumnIndex("time")));
                    item.setFactorDesc(allFactor.getString(allFactor.getColumnIndex("factorDesc")));
                    item.setSignature(allFactor.getString(allFactor.getColumnIndex("signature")));
                    item.setDocument(allFactor.getString(allFactor.getColumnIndex("document")));
                    item.setFactorSum(allFactor.getDouble(allFactor.getColumnIndex("sum")));
                    item.setFactorPayable(allFactor.getDouble(allFactor.getColumnIndex("payable")));
                    item.setSendState(allFactor.getInt(allFactor.getColumnIndex("sendState")));
                    item.setFactorState(allFactor.getInt(allFactor.getColumnIndex("factorState")));
                    item.setServerId(allFactor.getLong(allFactor.getColumnIndex("serverId")));
                    // serverId is read as int here but as long just above. A serverId beyond the
                    // int range would count lines of a different factorId.
                    item.setkalaCount(getFactorKalaCountBy(allFactor.getInt(allFactor.getColumnIndex("serverId"))));
                    item.setpayType(allFactor.getInt(allFactor.getColumnIndex("payType")));
                    item.setpayTime(allFactor.getInt(allFactor.getColumnIndex("payTime")));

                    if (needItemFactorKala) {

                        try {
                            // The limit of 10000 lines is used as an upper bound for the lines of
                            // one invoice.
                            item.setItemFactorKalaLists(getFactorKalaById(allFactor.getInt(allFactor.getColumnIndex("serverId")), 10000, allFactor.getInt(allFactor.getColumnIndex("factorState"))));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A payment is attached to every invoice, keyed by factorId.
                    item.setItemPayment(getPaymentTransaction(allFactor.getInt(allFactor.getColumnIndex("factorId")),0L));
                    itemFactorLists.add(item);
                    allFactor.moveToNext();
                }
            }
        }
        return itemFactorLists;
    }

    /**
     * Each row's columns are expected in this order: 0 id, 1 date, 2 time, 3 desc, 4 sum, 5
     * payable, 6 state, 7 payType, 8 signature.
     */
    public ArrayList<itemFactorList> getFactorListOnline(String date, long factorNo, int factorState, boolean needItemFactorKala){
        ArrayList<itemFactorList> itemFactorLists = new ArrayList<>();
        List<String> kalaGroup = new ArrayList<String>();

        // Two "0" entries are passed as the group list for the request.
        kalaGroup.add("0");
        kalaGroup.add("0");

        WebService webService = new WebService(context);
        String[][] allFactor = webService.getFactorList( Constant.settings.getdbName(),""+Constant.settings.getcustomerId(), kalaGroup, factorState, date, factorNo);

        if (allFactor != null){
            try{

                // A number that fails to parse ends the whole loop. Invoices already added are
                // kept and the rest are dropped.
                for (int i = 0;i<allFactor.length;i++){
                    itemFactorList item = new itemFactorList();

                    item.setFactorId(Integer.parseInt(allFactor[i][0]));
                    item.setDate(allFactor[i][1]);
                    item.setTime(allFactor[i][2]);
                    item.setFactorDesc(allFactor[i][3]);
                    item.setSignature("");
                    item.setDocument("");
                    item.setFactorSum(Double.parseDouble(allFactor[i][4]));
                    item.setFactorPayable(Double.parseDouble(allFactor[i][5]));
                    item.setSendState(0);
                    item.setFactorState(Integer.parseInt(allFactor[i][6]));
                    // The server's invoice id serves as both factorId and serverId.
                    item.setServerId(Integer.parseInt(allFactor[i][0]));
                    item.setkalaCount(0);
                    item.setpayType(Integer.parseInt(allFactor[i][7]));
                    // This replaces the "" set above, so online invoices carry the signature from
                    // column 8.
                    item.setSignature(allFactor[i][8]);

                    if (needItemFactorKala) {

                        try {
                            item.setItemFactorKalaLists(getFactorKalaById(Integer.parseInt(allFactor[i][0]), 10000, Integer.parseInt(allFactor[i][6])));

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    item.setItemPayment(getPaymentTransaction(Integer.parseInt(allFactor[i][0]),0L));
                    itemFactorLists.add(item);

                }

            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        return itemFactorLists;
    }

    /**
     * Produces one entry per date, with payable summed as a double. Only date and payable are
     * filled in.
     */
    public ArrayList<itemFactorList> getFactorLisForChart(){
        ArrayList<itemFactorList> itemFactorLists = new ArrayList<>();

        Cursor allFactor = getData( "select SUM(CAST(payable AS double)) as p, date from tbl_factor group by date");
        DatabaseUtils.dumpCursorToString(allFactor);
        if (allFactor != null && allFactor.getCount() > 0) {
            allFactor.moveToFirst();
            for (int i = 0; i < allFactor.getCount(); i++) {
                itemFactorList item = new itemFactorList();
                item.setDate(allFactor.getString(allFactor.getColumnIndex("date")));
                    item.setFactorPayable(allFactor.getDouble(allFactor.getColumnIndex("p")));
                itemFactorLists.add(item);
                allFactor.moveToNext();
            }
        }
        return itemFactorLists;
    }

    /**
     * Returns the number of line rows stored for the invoice id; 0 when there are none.
     */
    public int getFactorKalaCountBy(int id){
        int count;
        Cursor kalaFactor = getData( "select * from tbl_factorKala where factorId = " + id);
        count = kalaFactor.getCount();
        kalaFactor.moveToNext();
        return count;
    }

    /**
     * Online mode always goes to the server, and the local table is not read.
     */
    public ArrayList<itemFactorKalaList> getFactorKalaById(long id, int limitCount, int factorState){
        if (Constant.settings.isOnline())
            return getFactorKalaByIdOnline(id,limitCount,factorState);

        ArrayList<itemFactorKalaList> itemFactorKalaLists = new ArrayList<>();

        Cursor kalaFactor = getData( "select * from tbl_factorKala where factorId = " + id + " limit " + limitCount);
        if (kalaFactor != null && kalaFactor.getCount() > 0) {
            kalaFactor.moveToFirst();
            for (int i = 0; i < kalaFactor.getCount(); i++) {
                itemFactorKalaList item = new itemFactorKalaList();
                item.setId(kalaFactor.getInt(kalaFactor.getColumnIndex("id")));
                item.setKalaId(kalaFactor.getInt(kalaFactor.getColumnIndex("kalaId")));
                item.setKalaName(kalaFactor.getString(kalaFactor.getColumnIndex("kalaName")));
                item.setKalaNameEN(kalaFactor.getString(kalaFactor.getColumnIndex("kalaNameEN")));
                item.setKalaNameAR(kalaFactor.getString(kalaFactor.getColumnIndex("kalaNameAR")));
                item.setUnit1(kalaFactor.getDouble(kalaFactor.getColumnIndex("unit1")));
                item.setUnit2(kalaFactor.getDouble(kalaFactor.getColumnIndex("unit2")));
                item.setCount(kalaFactor.getDouble(kalaFactor.getColumnIndex("count")));
                item.setPrice(kalaFactor.getDouble(kalaFactor.getColumnIndex("price")));
                item.setKalaDesc(kalaFactor.getString(kalaFactor.getColumnIndex("kalaDesc")));
                item.setSum(kalaFactor.getDouble(kalaFactor.getColumnIndex("sum")));
                item.setOffer(kalaFactor.getDouble(kalaFactor.getColumnIndex("offer")));
                item.setAddedValue(kalaFactor.getDouble(kalaFactor.getColumnIndex("addedValue")));
                item.setPayable(kalaFactor.getDouble(kalaFactor.getColumnIndex("payable")));
                item.setimageName("Img_" + kalaFactor.getString(kalaFactor.getColumnIndex("kalaId")) + "_" + "1");
                item.setGiftState(kalaFactor.getInt(kalaFactor.getColumnIndex("giftState")));
                item.setAnbarId(kalaFactor.getInt(kalaFactor.getColumnIndex("anbarId")));

                // The displayed name is replaced by the English name only when the language is
                // "en" and that name is non-empty; "ps" uses the AR name the same way.
                if (tools.getLanguage(context).equals("en") && item.getKalaNameEN()!= null && !item.getKalaNameEN().equals(""))
                    item.setKalaName(item.getKalaNameEN());

                if (tools.getLanguage(context).equals("ps") && item.getKalaNameAR()!= null && !item.getKalaNameAR().equals(""))
                    item.setKalaName(item.getKalaNameAR());

                itemFactorKalaLists.add(item);
                kalaFactor.moveToNext();
            }
        }
        return itemFactorKalaLists;
    }

    /**
     * Each row's columns are expected in this order: 0 factorId, 1 kalaId, 2 name, 3 unit1, 4
     * unit2, 5 count, 6 price, 7 desc, 8 sum, 9 addedValue, 10 payable, 11 anbarId, 12 EN name, 13
     * AR name.
     */
    public ArrayList<itemFactorKalaList> getFactorKalaByIdOnline(long id, int limitCount, int factorState){
        ArrayList<itemFactorKalaList> itemFactorKalaLists = new ArrayList<>();

        WebService webService = new WebService(context);

        String[][] kalaFactor = webService.getFactorKalaListByFactorId(Constant.settings.getdbName() , id ,factorState );

        if (kalaFactor != null){
            try {
                for (int i = 0;i<kalaFactor.length;i++){
                    itemFactorKalaList item = new itemFactorKalaList();

                    // Ids are positional, starting at 1, not taken from the server.
                    item.setId(i+1);
                    item.setFactorId(Integer.parseInt(kalaFactor[i][0]));
                    item.setKalaId(Integer.parseInt(kalaFactor[i][1]));
                    item.setKalaName(kalaFactor[i][2]);
                    item.setUnit1(Double.parseDouble(kalaFactor[i][3]));
                    item.setUnit2(Double.parseDouble(kalaFactor[i][4]));
                    item.setCount(Double.parseDouble(kalaFactor[i][5]));
                    item.setPrice(Double.parseDouble(kalaFactor[i][6]));
                    item.setKalaDesc(kalaFactor[i][7]);
                    item.setSum(Double.parseDouble(kalaFactor[i][8]));
                    item.setOffer(0);
                    // Empty strings in columns 9, 10 and 11 are read as 0, so that parsing
                    // succeeds on them.
                    item.setAddedValue(Double.parseDouble(kalaFactor[i][9].equals("") ? "0" : kalaFactor[i][9]));
                    item.setPayable(Double.parseDouble(kalaFactor[i][10].equals("") ? "0" : kalaFactor[i][10]));
                    item.setimageName("Img_" + Integer.parseInt(kalaFactor[i][1]) + "_" + "1");
                    // Offer and giftState are always 0 for lines that come from the server.
                    item.setGiftState(0);
                    item.setAnbarId(Integer.parseInt(kalaFactor[i][11].equals("") ? "0" : kalaFactor[i][11]));
                    item.setKalaNameEN(kalaFactor[i][12]);
                    item.setKalaNameAR(kalaFactor[i][13]);

                    // Unlike the local path, there is no null check here. A null EN or AR name
                    // from the server would throw rather than fall back.
                    if (tools.getLanguage(context).equals("en") && !item.getKalaNameEN().equals(""))
                        item.setKalaName(item.getKalaNameEN());

                    if (tools.getLanguage(context).equals("ps") && !item.getKalaNameAR().equals(""))
                        item.setKalaName(item.getKalaNameAR());

                    itemFactorKalaLists.add(item);
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }

        }

        return itemFactorKalaLists;
    }

    /**
     * When there are several rows, the last row's values win. With no rows, a new, empty item is
     * returned.
     */
    public ItemPayment getPrePayment(){
        ItemPayment item = new ItemPayment();

        Cursor payment = getData( "select * from tbl_prePayment");
        if (payment != null && payment.getCount() > 0) {
            payment.moveToFirst();
            for (int i = 0; i < payment.getCount(); i++) {
                item.setDate(payment.getString(payment.getColumnIndex("date")));
                item.setTime(payment.getString(payment.getColumnIndex("time")));
                item.setTransactionId(payment.getString(payment.getColumnIndex("transactionId")));
                item.setAmount(payment.getDouble(payment.getColumnIndex("amount")));
                item.setOffer(payment.getDouble(payment.getColumnIndex("offer")));
                item.setSumFactor(payment.getDouble(payment.getColumnIndex("sumFactor")));
                payment.moveToNext();
            }
        }

        return item;
    }


}
