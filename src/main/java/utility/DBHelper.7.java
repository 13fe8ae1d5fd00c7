package utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;
import com.kaopiz.kprogresshud.KProgressHUD;

public class DBHelper extends SQLiteOpenHelper {
    private final Context context;
    private SQLiteDatabase db;

    public boolean getLastLeftChildCategory(int categoryId) {
        int lastLeft = 0;
        try {
            db = getWritableDatabase();
            String query = "select a.maxLevel - level as lastLeft from (SELECT level , (select MAX(level) from tbl_category) as maxLevel FROM tbl_category where id = " + categoryId + ") as a";
            Cursor cursor = getData(query);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    int g = cursor.getColumnIndex("lastLeft");
                    lastLeft = cursor.getInt(g);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastLeft <= 1;
    }

    public String getKalaTags(int kalaId) {
        db = getWritableDatabase();
        String q = "SELECT tags FROM tbl_kalaTags where kalaId = " + kalaId;
        Cursor cursor = getData(q);
        String t = "";
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    int g = cursor.getColumnIndex("tags");
                    t = cursor.getString(g);
                }
            } catch (Exception e) {

            }
        }
        cursor.close();
        t = tools.makesTagsQuery(t);
        return t;
    }

    public String getKalaIdByTags(String selectedTagID) {
        db = getWritableDatabase();
        String q = "SELECT kalaId FROM tbl_kalaTags where " + selectedTagID;
        Cursor cursor = getData(q);
        String kalaId = "";
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        kalaId = kalaId + "," + cursor.getString(cursor.getColumnIndex("kalaId"));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

            }
        }
        cursor.close();
        if (kalaId.length() > 1) {
            kalaId = kalaId.substring(1);
        } else {
            kalaId = "";
        }
        return kalaId;
    }

    public int getFactorState(long serverId) {
        SQLiteDatabase db = this.getWritableDatabase();
        WebService webService = new WebService(context);
        int factorState = webService.getFactorState(Constant.settings.getdbName(), serverId + "");

        ContentValues cv = new ContentValues();
        cv.put("factorState", factorState);
        db.update("tbl_factor", cv, "serverId = " + serverId, null);
        return factorState;
    }

    public void deleteKalaFromFactor(int id) {
        db = getWritableDatabase();
        db.delete("tbl_factorKalaTEMP", "id = " + id, null);
        db.close();
    }


    //<editor-fold desc="************************ Insert Bulk ************************">
    public void insertKalaItemToDB(int start, int i, String[][] items, long inNum, long allItemCount, final KProgressHUD hud, Handler h, WebService webService) {
        String sql = "INSERT INTO tbl_kala " +
                "(kalaId ,manualId ,kalaName, unit ,price ,addedValue ,count ,mainGroupId ,AnbarId , sellCount, suggested, kalaDesc, consumerPrice, shortKalaDesc,consumerPercent, unitType, giftState, offerPercent, priceType, categoryParentId, kalaNameEN, kalaNameAR) " +
                "VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'," +
                "'" + items[start][3] + "'," +
                "'" + items[start][4] + "'," +
                "'" + items[start][5] + "'," +
                "'" + items[start][6] + "'," +
                "'" + items[start][7] + "'," +
                "'" + items[start][8] + "'," +
                "'" + items[start][9] + "'," +
                "'" + items[start][10] + "'," +
                "'" + items[start][11] + "'," +
                "'" + items[start][12] + "'," +
                "'" + items[start][13] + "'," +
                "'" + items[start][14] + "'," +
                "'" + items[start][15] + "'," +
                "'" + items[start][16] + "'," +
                "'" + items[start][17] + "'," +
                "'" + items[start][18] + "'," +
                "'" + items[start][19] + "'," +
                "'" + items[start][20] + "'," +
                "'" + items[start][21] + "'" +
                ")";

        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",('" + items[j][0] + "'," +
                    "'" + items[j][1] + "'," +
                    "'" + items[j][2] + "'," +
                    "'" + items[j][3] + "'," +
                    "'" + items[j][4] + "'," +
                    "'" + items[j][5] + "'," +
                    "'" + items[j][6] + "'," +
                    "'" + items[j][7] + "'," +
                    "'" + items[j][8] + "'," +
                    "'" + items[j][9] + "'," +
                    "'" + items[j][10] + "'," +
                    "'" + items[j][11] + "'," +
                    "'" + items[j][12] + "'," +
                    "'" + items[j][13] + "'," +
                    "'" + items[j][14] + "'," +
                    "'" + items[j][15] + "'," +
                    "'" + items[j][16] + "'," +
                    "'" + items[j][17] + "'," +
                    "'" + items[j][18] + "'," +
                    "'" + items[j][19] + "'," +
                    "'" + items[j][20] + "'," +
                    "'" + items[j][21] + "'" +
                    ")";
            sql += s;
            inNum += 1;
            long p = (inNum * 100) / allItemCount;
            h.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
    }

    public void insertCategoryToDB(int start, int i, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_category " +
                "(id,name,parent, manualId,level) " +
                "VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'," +
                "'" + items[start][3] + "'," +
                "'" + items[start][4] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",('" + items[j][0] + "'," +
                    "'" + items[j][1] + "'," +
                    "'" + items[j][2] + "'," +
                    "'" + items[j][3] + "'," +
                    "'" + items[j][4] + "'" +
                    ")";
            sql += s;
            inNum += 1;
            long p = (inNum * 100) / allItemCount;
        }
        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);


    }

    public void insertFactorItemToDB(int start, int i, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_factor " +
                "(customerId,date,time,factorDesc,sum,payable,factorState,serverId,payType,signature) " +
                "VALUES " +
                "('" + Constant.settings.getcustomerId() + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'," +
                "'" + items[start][3] + "'," +
                "'" + items[start][4] + "'," +
                "'" + items[start][5] + "'," +
                "'" + items[start][6] + "'," +
                "'" + items[start][0] + "'," +
                "'" + items[start][7] + "'," +
                "'" + items[start][8] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",('" + Constant.settings.getcustomerId() + "'," +
                    "'" + items[j][1] + "'," +
                    "'" + items[j][2] + "'," +
                    "'" + items[j][3] + "'," +
                    "'" + items[j][4] + "'," +
                    "'" + items[j][5] + "'," +
                    "'" + items[j][6] + "'," +
                    "'" + items[j][0] + "'," +
                    "'" + items[j][7] + "'," +
                    "'" + items[j][8] + "'" +
                    ")";
            sql += s;
            inNum += 1;
            long p = (inNum * 100) / allItemCount;
        }

        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
    }

    public void insertFactorKalaItemToDB(int start, int i, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_factorKala " +
                "(factorId,kalaId,kalaName,unit1,unit2,count,price,kalaDesc,sum,addedValue,payable,sendState, kalaNameEN, kalaNameAR) " +
                "VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'," +
                "'" + items[start][3] + "'," +
                "'" + items[start][4] + "'," +
                "'" + items[start][5] + "'," +
                "'" + items[start][6] + "'," +
                "'" + items[start][7] + "'," +
                "'" + items[start][8] + "'," +
                "'" + items[start][9] + "'," +
                "'" + items[start][10] + "'," +
                "'1'," +
                "'" + items[start][11] + "'," +
                "'" + items[start][12] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",('" + items[j][0] + "'," +
                    "'" + items[j][1] + "'," +
                    "'" + items[j][2] + "'," +
                    "'" + items[j][3] + "'," +
                    "'" + items[j][4] + "'," +
                    "'" + items[j][5] + "'," +
                    "'" + items[j][6] + "'," +
                    "'" + items[j][7] + "'," +
                    "'" + items[j][8] + "'," +
                    "'" + items[j][9] + "'," +
                    "'" + items[j][10] + "'," +
                    "'1'," +
                    "'" + items[j][11] + "'," +
                    "'" + items[j][12] + "'" +
                    ")";
            sql += s;
            inNum += 1;
            long p = (inNum * 100) / allItemCount;
        }
        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
    }

    public void insertCompanyInfoToDB(int start, int i, String[][] items, long inNum, long allItemCount) {

        String sql = "INSERT INTO tbl_companyInfo (name,phone,address,logo,ads,visitorId) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'," +
                "'" + items[start][3] + "'," +
                "'" + items[start][4] + "'," +
                "'" + items[start][5] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",('" + items[j][0] + "'," +
                    "'" + items[j][1] + "'," +
                    "'" + items[j][2] + "'," +
                    "'" + items[j][3] + "'," +
                    "'" + items[j][4] + "'," +
                    "'" + items[j][5] + "'" +
                    ")";
            sql += s;
            inNum += 1;
            long p = (inNum * 100) / allItemCount;
        }

        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);

    }

    public void insertNotificationToDB(int start, int i, String[][] items, long inNum, long allItemCount) {

        String sql = "INSERT INTO tbl_notification (id ,title ,description, type ,date) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'," +
                "'" + items[start][3] + "'," +
                "'" + items[start][4] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",('" + items[j][0] + "'," +
                    "'" + items[j][1] + "'," +
                    "'" + items[j][2] + "'," +
                    "'" + items[j][3] + "'," +
                    "'" + items[j][4] + "'" +
                    ")";
            sql += s;
            inNum += 1;
            long p = (inNum * 100) / allItemCount;
        }
        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
    }

    public void insertOstanToDB(int start, int i, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_ostan VALUES (" + items[start][0] + ",'" + items[start][1] + "')";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",(" + items[j][0] + ",'" + items[j][1] + "')";
            sql += s;
            inNum += 1;
            if (allItemCount != 0) {
                long p = (inNum * 100) / allItemCount;
            }
        }
        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
        db.close();
    }

    public void insertCitiesToDB(int start, int i, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_city VALUES (" + items[start][0] + ",'" + items[start][1] + "'," + items[start][2] + ")";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",(" + items[j][0] + ",'" + items[j][1] + "'," + items[j][2] + ")";
            sql += s;
            inNum += 1;
            if (allItemCount != 0) {
                long p = (inNum * 100) / allItemCount;
            }
        }

        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
        db.close();
    }

    public void insertCustomerInfoToDB(int start, int i, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_customer " +
                "(id ,name ,rate ,idOstan ,idCity ,idPart ," +
                "nationalCode ,economicCode ,postalCode ,idGroup ," +
                "address ,tell1 ,tell2 ,credit, lat, lng) " +
                "VALUES (" + items[start][0] + ",'" + items[start][1] + "'," +
                "" + items[start][2] + ",'" + items[start][3] + "','" + items[start][4] + "','" + items[start][5] + "'," +
                "'" + items[start][6] + "','" + items[start][7] + "','" + items[start][8] + "','" + items[start][9] + "'," +
                "'" + items[start][10] + "','" + items[start][11] + "','" + items[start][12] + "','" + items[start][13] + "'," +
                "'" + items[start][14] + "','" + items[start][15] + "')";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + (inNum + 1));

        for (int j = start + 1; j < i; j++) {
            String s = ",(" + items[j][0] + ",'" + items[j][1] + "'," +
                    "" + items[j][2] + ",'" + items[j][3] + "','" + items[j][4] + "','" + items[j][5] + "'," +
                    "'" + items[j][6] + "','" + items[j][7] + "','" + items[j][8] + "','" + items[j][9] + "'," +
                    "'" + items[j][10] + "','" + items[j][11] + "','" + items[j][12] + "','" + items[j][13] + "'," +
                    "'" + items[j][14] + "','" + items[j][15] + "')";
            sql += s;
        }

        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
        db.close();
    }

    private void insertKalaGiftToDB(int start, int i, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_kalaGift (idKala ,count ,idKalaGift ,countGift ,grouping , " +
                "customerGroupsId, progressive , expire, applyProgressive, kalaName, unitKala, unitKalaGift) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'," +
                "'" + items[start][3] + "'," +
                "'" + items[start][4] + "'," +
                "'" + items[start][5] + "'," +
                "'" + items[start][6] + "'," +
                "'" + items[start][7] + "'," +
                "'" + 1 + "'," +
                "'" + items[start][9] + "'," +
                "'" + items[start][10] + "'," +
                "'" + items[start][11] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",('" + items[j][0] + "'," +
                    "'" + items[j][1] + "'," +
                    "'" + items[j][2] + "'," +
                    "'" + items[j][3] + "'," +
                    "'" + items[j][4] + "'," +
                    "'" + items[j][5] + "'," +
                    "'" + items[j][6] + "'," +
                    "'" + items[j][7] + "'," +
                    "'" + items[j][8] + "'," +
                    "'" + items[j][9] + "'," +
                    "'" + items[j][10] + "'," +
                    "'" + items[j][11] + "'" +
                    ")";
            sql += s;
        }
        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
        db.close();
    }

    private void insertKalaSabadOfferToDB(int start, int i, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_kalaSabadOffer (kalaId, sabadId ," +
                "count ,offer , customerGroupsId) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'," +
                "'" + items[start][3] + "'," +
                "'" + items[start][4] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",('" + items[j][0] + "'," +
                    "'" + items[j][1] + "'," +
                    "'" + items[j][2] + "'," +
                    "'" + items[j][3] + "'," +
                    "'" + items[j][4] + "'" +
                    ")";
            sql += s;
        }
        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
        db.close();
    }

    private void insertKalaTagsToDB(int start, int i, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_kalaTags (kalaId ,tags) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",('" + items[j][0] + "'," +
                    "'" + items[j][1] + "'" +
                    ")";
            sql += s;
        }
        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
        db.close();
    }

    private void insertBestTagsToDB(int start, int i, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_BestTags (id ,tagName, tagCount) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",('" + items[j][0] + "'," +
                    "'" + items[j][1] + "'," +
                    "'" + items[j][2] + "'" +
                    ")";
            sql += s;
        }
        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
        db.close();
    }

    private void insertFestivalToDB(int start, int i, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_festival (festivalName,targetType,startDate,endDate,startTarget,endTarget,giftName,imageName) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'," +
                "'" + items[start][3] + "'," +
                "'" + items[start][4] + "'," +
                "'" + items[start][5] + "'," +
                "'" + items[start][6] + "'," +
                "'" + items[start][7] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",('" + items[j][0] + "'," +
                    "'" + items[j][1] + "'," +
                    "'" + items[j][2] + "'," +
                    "'" + items[j][3] + "'," +
                    "'" + items[j][4] + "'," +
                    "'" + items[j][5] + "'," +
                    "'" + items[j][6] + "'," +
                    "'" + items[j][7] + "'" +
                    ")";
            sql += s;
        }
        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
        db.close();
    }

    private void insertCustomerStateToDB(int start, int i, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_customerState (amount,targetType) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",('" + items[j][0] + "'," +
                    "'" + items[j][1] + "'" +
                    ")";
            sql += s;
        }
        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
        db.close();
    }

    private void insertBannerItemsToDB(int start, int i, String[][] items, long inNum, long allItemCount) {

        String sql = "INSERT INTO tbl_banner (image ,link ,type) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + i + " inNum:" + inNum);
        for (int j = start + 1; j < i; j++) {
            String s = ",('" + items[j][0] + "'," +
                    "'" + items[j][1] + "'," +
                    "'" + items[j][2] + "'" +
                    ")";
            sql += s;
        }

        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
        db.close();

    }

    //</editor-fold>

}
