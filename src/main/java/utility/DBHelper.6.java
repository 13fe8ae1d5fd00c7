package utility;
import ListItem.ItemPayment;
import ListItem.itemCustomer;
import ListItem.itemFactorKalaList;
import ListItem.itemFactorList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    // Logcat tag
    private final static String TAG = DBHelper.class.getSimpleName();

    private final Context context;

    private SQLiteDatabase db;

    /**
     * A positive payId takes precedence over factorId. When neither is positive, all payments are
     * returned. Rows come newest first, and the result is an empty list when nothing matches.
     */
    public ArrayList<ItemPayment> getPaymentTransaction(long factorId, long payId) {
        ArrayList<ItemPayment> list = new ArrayList<ItemPayment>();
        String selectQuery = "select * from tbl_payment";
        if (payId > 0) {
            selectQuery += " where id = " + payId;
        } else if (factorId > 0) {
            selectQuery += " where factorId = " + factorId;
        }
        selectQuery += " order by id desc";
        Cursor c = getData(selectQuery);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                ItemPayment temp = new ItemPayment();
                temp.setId(c.getInt((c.getColumnIndex("id"))));
                temp.setDate(c.getString((c.getColumnIndex("date"))));
                temp.setTime(c.getString((c.getColumnIndex("time"))));
                temp.setTransactionId(c.getString((c.getColumnIndex("transactionId"))));
                temp.setAmount(c.getDouble((c.getColumnIndex("amount"))));
                temp.setOffer(c.getDouble((c.getColumnIndex("offer"))));
                temp.setSumFactor(c.getDouble((c.getColumnIndex("sumFactor"))));
                temp.setSendState(c.getInt((c.getColumnIndex("sendState"))));
                temp.setFactorId(c.getInt((c.getColumnIndex("factorId"))));
                temp.setServerId(c.getInt((c.getColumnIndex("serverId"))));
                list.add(temp);
                c.moveToNext();
            }
        }
        return list;
    }

    /**
     * MAX over an empty table gives NULL, so "0" is kept in that case. Errors are logged and also
     * yield "0".
     */
    private String getKalaImagelatestId() {
        String latestId = "0";
        String maxquery = "select max(id) from tbl_kala";
        Cursor c = null;
        try {
            c = getData(maxquery);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (c.getString(0) != null) {
                    latestId = c.getString(0);
                }
            }
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return latestId;
    }

    /**
     * MAX over no rows still returns one row holding NULL, and getLong reads that NULL as 0, so 0
     * means no factor. With isNew the search is limited to factors whose serverId is still 0.
     */
    public long getMaxFactorId(boolean isNew) {
        String maxquery = "select MAX(factorId) as id from tbl_factor";

        if (isNew) {
            maxquery += " where serverId = " + 0;
        }
        Cursor c = getData(maxquery);
        long factorId = 0;
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                factorId = c.getLong((c.getColumnIndex("id")));
                c.moveToNext();
            }
        }
        return factorId;
    }

    public long insertPrePayment(ItemPayment item) {
        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("date", item.getDate());
        values.put("time", item.getTime());
        values.put("sumFactor", item.getSumFactor());
        values.put("offer", item.getOffer());
        values.put("amount", item.getAmount());
        values.put("transactionId", item.getTransactionId());

        // Returns the new row id, or -1 if the insert fails.
        long id = db.insert("tbl_PrePayment", null, values);
        db.close();

        Log.d(TAG, "an PrePayment inserted into sqlite: " + id);
        return id;
    }

    public long insertPayment(long factorId, ItemPayment item) {
        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("date", item.getDate());
        values.put("time", item.getTime());
        values.put("sumFactor", item.getSumFactor());
        values.put("factorId", factorId);
        values.put("offer", item.getOffer());
        values.put("amount", item.getAmount());
        values.put("transactionId", item.getTransactionId());
        values.put("sendState", 0);

        // Inserting Row
        long id = db.insert("tbl_payment", null, values);

        if (id > 0) {
            // The whole tbl_prePayment table is cleared, not only a matching row.
            db.delete("tbl_prePayment", null, null);
        }
        Log.d(TAG, "New payment inserted into sqlite: " + id);
        return id;
    }

    /**
     * With update > 0 the existing basket row for this kalaId is overwritten instead of a new row
     * being added. In that case id holds the number of rows changed, not a row id.
     */
    public void InsertKalaToFactor(itemFactorKalaList kala, int update) {
        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("kalaId", kala.getKalaId());
        values.put("kalaName", kala.getKalaName());
        values.put("unit1", kala.getUnit1());
        values.put("unit2", kala.getUnit2());
        values.put("count", kala.getCount());
        values.put("price", kala.getPrice());
        values.put("kalaDesc", kala.getKalaDesc());
        values.put("sum", kala.getSum());
        values.put("addedValue", kala.getAddedValue());
        values.put("payable", kala.getPayable());
        values.put("offer", kala.getOffer());
        values.put("giftState", kala.getGiftState());
        values.put("grouping", kala.getGrouping());
        values.put("imageName", kala.getimageName());
        values.put("unit", kala.getUnit());
        values.put("anbarId", kala.getAnbarId());
        values.put("isStock", kala.isStock());
        long id = 0;
        // Inserting Row
        if (update > 0)
            id = db.update("tbl_factorKalaTEMP", values, "kalaId = " + kala.getKalaId(), null);
        else
            id = db.insert("tbl_factorKalaTEMP", null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "New user inserted into sqlite: " + id);
    }

    /**
     * Writes the factor header with sendState, factorState and serverId all 0, which is what
     * getMaxFactorId(true) treats as unsent.
     */
    public long insertFactor(itemFactorList factor, ArrayList<itemFactorKalaList> kalaList, int stockMode, boolean isPrePayment) {
        db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("customerId", factor.getCustomerId());
        values.put("date", factor.getDate());
        values.put("time", factor.getTime());
        values.put("factorDesc", factor.getFactorDesc());
        values.put("signature", factor.getSignature());
        values.put("document", factor.getDocument());
        values.put("sum", factor.getFactorSum());
        values.put("payable", factor.getFactorPayable());
        values.put("payType", factor.getpayType());
        values.put("payTime", factor.getpayTime());
        values.put("delivery", factor.getdelivery());
        values.put("sendState", 0);
        values.put("factorState", 0);
        values.put("serverId", 0);

        // Inserting Row
        long factorId = db.insert("tbl_factor", null, values);

        // db.insert returns -1 on failure, so no line rows, stock changes or payment are written
        // for a header that was not stored.
        if (factorId > 0) {
            for (int i = 0; i < kalaList.size(); i++) {
                ContentValues valuesKala = new ContentValues();
                valuesKala.put("factorId", factorId);
                valuesKala.put("kalaId", kalaList.get(i).getKalaId());
                valuesKala.put("kalaName", kalaList.get(i).getKalaName());
                valuesKala.put("unit1", kalaList.get(i).getUnit1());
                valuesKala.put("unit2", kalaList.get(i).getUnit2());
                valuesKala.put("count", kalaList.get(i).getCount());
                valuesKala.put("price", kalaList.get(i).getPrice());
                valuesKala.put("kalaDesc", kalaList.get(i).getKalaDesc());
                valuesKala.put("sum", kalaList.get(i).getSum());
                valuesKala.put("addedValue", kalaList.get(i).getAddedValue());
                valuesKala.put("payable", kalaList.get(i).getPayable());
                valuesKala.put("offer", kalaList.get(i).getOffer());
                valuesKala.put("giftState", kalaList.get(i).getGiftState());
                valuesKala.put("sendState", 0);
                valuesKala.put("imageName", kalaList.get(i).getimageName());
                valuesKala.put("anbarId", kalaList.get(i).getAnbarId());

                // Inserting Row
                db.insert("tbl_factorKala", null, valuesKala);
                // With stockMode 1 each line lowers the stored count of its kala by the line
                // count.
                if (stockMode == 1) {
                    decMojoodiInAnbar(kalaList.get(i).getKalaId(), kalaList.get(i).getCount());
                }
            }
            if (isPrePayment) {
                ItemPayment payItem = getPrePayment();
                // insertPayment clears tbl_prePayment once the payment row is stored, so a
                // pre-payment is moved to tbl_payment only once.
                insertPayment(factorId, payItem);
            }
        }
        // insertPayment does not close the database itself, so this close covers the payment write
        // too.
        db.close(); // Closing database connection
        Log.d(TAG, "New factor inserted into sqlite: " + factorId);
        return factorId;
    }

    /**
     * Sends the newest local factor, whatever its serverId, together with the current
     * tbl_factorKalaTEMP basket. Local rows are rewritten only when the server returns a positive
     * id, so after a failed send everything stays in place and the send can be repeated.
     */
    public long sendFactor() {
        long factorId = getMaxFactorId(false);

        ArrayList<itemFactorList> factorList = getFactorList("", factorId, -1, true, true);
        itemFactorList factor = factorList.get(0);
        List<String> kalaListStr = getFactorsKalaToStringList(factorId);
        long serverFactorId = 0;

        WebService ws = new WebService(context);
        serverFactorId = ws.sendFactor(Constant.settings.getdbName(), factor, kalaListStr, "" + Constant.settings.getVisitorId(), Constant.settings.getcustomerId(),
                Constant.settings.getIsDecimal(), Constant.settings.getIsMiladi(),
                Constant.settings.getGiftCalculate());

        // Any exception while sending the SMS is caught here, so the local updates below still
        // run.
        if (Constant.settings.getFactorSms() == 1) {
            try {
                if (serverFactorId > 0) {
                    if (tools.isNetworkConnected(context)) {
                        String response = "";
                        if (Constant.settings.getServiceNumberFactor() == 0) {
                            String msgBody = "\u0645\u0634\u062a\u0631\u06cc \u06af\u0631\u0627\u0645\u06cc \u0641\u0627\u06a9\u062a\u0648\u0631 \u0634\u0645\u0627 \u0628\u0627 \u0634\u0645\u0627\u0631\u0647 " + serverFactorId + " \u062b\u0628\u062a \u0634\u062f \n \n" +
                                    "\u0645\u0628\u0644\u063a: " + tools.Currency(factor.getFactorPayable(), Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal());
                            response = ws.sendSMS(Constant.settings.getdbName(), getCustomerMobile(), msgBody);
                        }
                        else {
                            // Arrays.toString gives "[a, b, c, d]". Removing the brackets leaves
                            // the values joined by comma and space; for example {"X", "12",
                            // "500.0", "R"} becomes "X, 12, 500.0, R". A bracket inside any value
                            // is removed as well.
                            String[] body = {Constant.settings.getcustomerName(), serverFactorId + "", factor.getFactorPayable() + "",
                                    Constant.settings.getCurrencyType()};
                            String msgBody = Arrays.toString(body);
                            msgBody = msgBody.replace("[", "");
                            msgBody = msgBody.replace("]", "");

                            response = ws.sendSMSService(Constant.settings.getdbName(), getCustomerMobile(),
                                    Constant.settings.getServiceNumberFactor() + "", msgBody);
                        }

                        Log.i("SMSSENT", response);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (serverFactorId > 0) {
            ContentValues cv = new ContentValues();
            cv.put("serverId", serverFactorId);
            db.update("tbl_factor", cv, "factorId = " + factorId, null);

            ContentValues values = new ContentValues();
            // tbl_factor keeps its local factorId and stores the server id beside it. The line
            // rows instead have their factorId replaced by the server id and are marked sent, so
            // after this they no longer match the local factorId.
            values.put("factorId", serverFactorId);
            values.put("sendState", 1);

            // Only rows still at sendState 0 are re-keyed, so lines already marked sent are left
            // untouched.
            db.update("tbl_factorKala", values, "factorId = " + factorId + " AND sendState = " + 0, null);
            // The basket is cleared only after a successful send. On failure the TEMP rows remain
            // for the next attempt.
            db.delete("tbl_factorKalaTEMP", null, null);

            // For payType 0 or 3 the first payment attached to the factor is sent. get(0) requires
            // that list to hold at least one payment.
            if (factor.getpayType() == 0 || factor.getpayType() == 3) {
                ItemPayment payItem = (ItemPayment) factor.getItemPayment().get(0);
                sendPayment(serverFactorId, payItem);
            }
        }
        return serverFactorId;
    }

    /**
     * Does nothing for a null payItem. The local payment row takes sendState 1 and the server id
     * only when the returned id is positive.
     */
    public long sendPayment(long factorId, ItemPayment payItem) {
        WebService ws = new WebService(context);
        long serverId = 0;
        if (payItem != null) {
            serverId = ws.sendPayment(payItem, Constant.settings, factorId, "" + Constant.settings.getVisitorId());
            if (serverId > 0) {
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("sendState", 1);
                values.put("serverId", serverId);
                db.update("tbl_payment", values, "id = " + payItem.getId(), null);
            }
        }
        return serverId;
    }

    /**
     * Sends a stored payment with factor id 0. It is marked sent locally only when the server
     * returns a positive id.
     */
    public long sendPaymentWithoutFactor(long id) {
        WebService ws = new WebService(context);
        long serverId = 0;
        ArrayList<ItemPayment> list = getPaymentTransaction(0, id);
        if (list.size() > 0) {
            serverId = ws.sendPayment(list.get(0), Constant.settings, 0, "" + Constant.settings.getVisitorId());
            if (serverId > 0) {
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("sendState", 1);
                values.put("serverId", serverId);
                db.update("tbl_payment", values, "id = " + list.get(0).getId(), null);
            }
        }
        return serverId;
    }

    /**
     * The customer row is marked sent with the server id only when the server returns a positive
     * id. A null item returns 0.
     */
    public long sendCustomer(itemCustomer item, long factorId) {
        WebService ws = new WebService(context);
        long serverId = 0;
        if (item != null) {
            serverId = ws.sendCustomer(Constant.settings.getdbName(), item, factorId);
            if (serverId > 0) {
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("sendState", 1);
                values.put("serverId", serverId);
                db.update("tbl_customer", values, "id = " + item.getId(), null);
            }
        }
        return serverId;
    }

    /**
     * Sets transactionId on every tbl_prePayment row. Returns the number of rows changed, or 0 if
     * the update throws.
     */
    public long updateTransactionId(String value) {
        db = this.getWritableDatabase();
        long result = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("transactionId", value);
            result = db.update("tbl_prePayment", cv, null, null);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * This is a read then a write: the count is read, reduced by amount, and written back. A
     * missing kala reads as 0, so the result can go negative. Exceptions are swallowed.
     */
    public void decMojoodiInAnbar(int kalaID, double amount) {
        db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            double mojodi = getkalaMojoodi(kalaID);
            cv.put("count", mojodi - amount);
            db.update("tbl_kala", cv, "kalaId = " + "'" + kalaID + "'", null);
        } catch (Exception e) {

        }
    }

    /**
     * Returns 0 when no tbl_kala row has this kalaId.
     */
    public double getkalaMojoodi(int kalaId) {
        String selectQuery = "select count from tbl_kala";

        selectQuery += " where kalaId = " + kalaId;
        Cursor c = getData(selectQuery);
        double count = 0;
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            count = (c.getDouble((c.getColumnIndex("count"))));
        }
        return count;
    }

    /**
     * Removes the lines of a factor first and then its header.
     */
    public void deleteFactorWhenBugOccur(long factorId) {
        db = this.getWritableDatabase();
        db.delete("tbl_factorKala", "factorId = " + factorId, null);
        db.delete("tbl_factor", "factorId = " + factorId, null);
    }

    /**
     * Removes only the gift lines (giftState 1) from the basket.
     */
    public void deleteFactorKalaGift() {
        db = this.getWritableDatabase();
        db.delete("tbl_factorKalaTEMP", "giftState = 1", null);
    }

    /**
     * Builds one comma-separated string per basket line, always from tbl_factorKalaTEMP. In
     * decimal mode the sum field is added after the second price. The description is wrapped in
     * N'...', and every string ends with the fixed values -1 and 0. Returns null, not an empty
     * list, when the basket is empty.
     */
    public List<String> getFactorsKalaToStringList(long id) {

        List<String> list = null;
        db = this.getWritableDatabase();

        String selectQuery = "SELECT  kalaId, unit1 ,unit2 ,count ,price, kalaDesc, sum, payable,anbarId ,unit, offer FROM tbl_factorKalaTEMP";

        Cursor c = getData(selectQuery);

        if (c != null && c.getCount() > 0) {

            list = new ArrayList<String>(c.getCount());

            String str = "";
            try {
                if (c.moveToFirst()) {
                    do {
                        // The settings are read again for every row, so the format follows the
                        // current setting per line.
                        if (getSettings().getIsDecimal()) {
                            str = c.getString((c.getColumnIndex("kalaId"))) + ","
                                    + tools.CalKol(c.getString((c.getColumnIndex("unit1"))), c.getString((c.getColumnIndex("unit2"))),
                                    c.getDouble((c.getColumnIndex("unit")))) + ","
                                    + tools.CalJoz(c.getString((c.getColumnIndex("unit1"))), c.getString((c.getColumnIndex("unit2"))),
                                    c.getDouble((c.getColumnIndex("unit")))) + ","
                                    + c.getString((c.getColumnIndex("price"))) + ","
                                    + c.getString((c.getColumnIndex("offer"))) + "," + c.getString((c.getColumnIndex("price"))) + ","
                                    + c.getString((c.getColumnIndex("sum"))) + ",N'" + c.getString((c.getColumnIndex("kalaDesc"))) + "',"
                                    + c.getString((c.getColumnIndex("anbarId"))) + "," + -1 + "," + 0;
                            list.add(str);
                        } else {
                            str = c.getString((c.getColumnIndex("kalaId"))) + ","
                                    + tools.CalKol(c.getString((c.getColumnIndex("unit1"))), c.getString((c.getColumnIndex("unit2"))),
                                    c.getDouble((c.getColumnIndex("unit")))) + ","
                                    + tools.CalJoz(c.getString((c.getColumnIndex("unit1"))), c.getString((c.getColumnIndex("unit2"))),
                                    c.getDouble((c.getColumnIndex("unit")))) + ","
                                    + c.getString((c.getColumnIndex("price"))) + ","
                                    + c.getString((c.getColumnIndex("offer"))) + "," + c.getString((c.getColumnIndex("price"))) + ",N'"
                                    + c.getString((c.getColumnIndex("kalaDesc"))) + "'," + c.getString((c.getColumnIndex("anbarId"))) + "," + -1 + "," + 0;
                            list.add(str);
                        }
                    } while (c.moveToNext());
                }
            } catch (Exception ex) {
            }
        }
        c.close();
        return list;
    }

    /**
     * Returns the favourite kala ids joined by commas, for example "4,7". It returns "0" when
     * there are none, so the result is never empty.
     */
    public String getKalaFavoriteToStringList() {


        db = this.getWritableDatabase();

        String selectQuery = "SELECT  kalaId FROM tbl_favoriteKala where favorite = 1";

        Cursor c = getData(selectQuery);
        String str = "";
        if (c != null && c.getCount() > 0) {
            try {
                if (c.moveToFirst()) {
                    do {
                        str = str + c.getString((c.getColumnIndex("kalaId"))) + ",";
                    } while (c.moveToNext());
                }
            } catch (Exception ex) {
            }
        }
        c.close();
        // Removes the trailing comma left by the loop.
        if (str.equals(""))
            str = "0";
        else
            str = str.substring(0, str.length() - 1);
        return str;
    }

    /**
     * Returns kala ids that have a positive offer. Each id appears once because of the group by,
     * and the result is "0" when there are none.
     */
    public String getKalaIdInSabadOfferList() {


        db = this.getWritableDatabase();

        String selectQuery = "SELECT  kalaId FROM tbl_kalaSabadOffer where offer > 0  group by kalaId";

        Cursor c = getData(selectQuery);
        String str = "";
        if (c != null && c.getCount() > 0) {
            try {
                if (c.moveToFirst()) {
                    do {
                        str = str + c.getString((c.getColumnIndex("kalaId"))) + ",";
                    } while (c.moveToNext());
                }
            } catch (Exception ex) {
            }
        }
        c.close();
        if (str.equals(""))
            str = "0";
        else
            str = str.substring(0, str.length() - 1);
        return str;
    }

    /**
     * The recursive query walks down from parentId through every level of tbl_category. The result
     * is parentId followed by all descendant ids; for example, parent 3 with children 5 and 8
     * gives "3,5,8".
     */
    public String getAllChildCategory(int parentId) {
        String str = null;
        try {
            db = this.getWritableDatabase();
            str = "";

            // Recursive query collecting the ids of all descendant categories
            String selectQuery = "WITH tree (id, parentid, level, name) AS " +
                    "( " +
                    "SELECT id, Parent, 0 AS level, name FROM tbl_category WHERE Parent = " + parentId +
                    " UNION ALL " +
                    "SELECT c2.id, c2.Parent, tree.level + 1, c2.name FROM tbl_category c2 " +
                    "INNER JOIN tree ON tree.id = c2.Parent " +
                    ") " +
                    "SELECT id FROM tree;";

            Cursor c = getData(selectQuery);
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        str += "," + c.getString((c.getColumnIndex("id")));
                    } while (c.moveToNext());
                }
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each id is added with a leading comma, so a length above 1 means at least one descendant
        // was found. Otherwise only parentId is returned, for example "3".
        if (str.length() > 1) {
            return parentId + str;
        }
        return parentId + "";
    }

}
