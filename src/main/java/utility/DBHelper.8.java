package utility;
import ListItem.itemFactorKalaList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.lorlelia.majid.core.DownloadManagerPro;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    // Database Info
    private SQLiteDatabase db;
    private final Context context;

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    // Downloads all data from the server and refreshes the local tables
    public long updateAll(WebService ws, KProgressHUD pdg, Handler handler) throws java.sql.SQLException {

        new ArrayList<>();

        // One slot per table, and the index fixes which insert method handles it in the loop below
        // (0 = kala, 1 = category, ... 15 = kalaSabadOffer).
        String[][][] sqls = new String[16][][];
        int i;


        /*-------------tbl_kala-----------------*/
        List<String> items = getIdFactorString();
        // Each web-service call sets the row count that ws.getRowNum() reads next. So each
        // getRowNum() must follow its own fetch immediately.
        sqls[0] = ws.getKala(Constant.settings.getdbName(), Constant.settings.isOnline(), Constant.settings.getcustomerId(),
                0, "0", 0, 0, 0, 0, "0", 0, "0", 0);
        long counter = 0;
        // numOfSends totals the rows reported by every fetch. It is the denominator passed to each
        // insert call and the value returned to the caller.
        long numOfSends = ws.getRowNum();

        /*-------------tbl_category-----------------*/
        sqls[1] = ws.getCategory(Constant.settings.getdbName(), Constant.settings.getVisitorId());
        numOfSends += ws.getRowNum();

        /*-------------tbl_factor-----------------*/

        sqls[2] = ws.getFactorList(Constant.settings.getdbName(), Constant.settings.getcustomerId() + "", items, -1, "", 0L);
        numOfSends += ws.getRowNum();

        /*-------------tbl_factorkala-----------------*/
        sqls[3] = ws.getFactorKalaList(Constant.settings.getdbName(), Constant.settings.getcustomerId() + "", items);
        numOfSends += ws.getRowNum();


        /*-------------tbl_companyinfo-----------------*/

        sqls[4] = ws.getCompanyInfo(Constant.settings.getdbName(), Constant.settings.getcustomerId() + "");
        numOfSends += ws.getRowNum();

        /*-------------tbl_ostan-----------------*/

        sqls[5] = ws.getDefine_OstanByJson(Constant.settings.getdbName(), Constant.settings.getVisitorId() + "");
        numOfSends += ws.getRowNum();

        /*-------------tbl_city-----------------*/

        sqls[6] = ws.getDefine_CityByJson(Constant.settings.getdbName(), Constant.settings.getVisitorId() + "");
        numOfSends += ws.getRowNum();

        /*-------------tbl_settings-----------------*/

        sqls[7] = ws.getSettings(Constant.settings.getdbName(), Constant.settings.getcustomerId());
        numOfSends += ws.getRowNum();

        /*-------------tbl_customer-----------------*/

        sqls[8] = ws.getCustomerInfo(Constant.settings.getdbName(), Constant.settings.getcustomerId());
        numOfSends += ws.getRowNum();

        /*-------------tbl_kalaGift-----------------*/

        sqls[9] = ws.getKalaGift(Constant.settings.getdbName(), Constant.settings.getcustomerId());
        numOfSends += ws.getRowNum();

        /*-------------tbl_banner-----------------*/

        sqls[10] = ws.getBannerItems(Constant.settings.getdbName());
        numOfSends += ws.getRowNum();

        /*-------------tbl_kalaTags-----------------*/

        sqls[11] = ws.getKalaTags(Constant.settings.getdbName());
        numOfSends += ws.getRowNum();

        /*-------------tbl_bestTags-----------------*/

        sqls[12] = ws.getBestTag(Constant.settings.getdbName());
        numOfSends += ws.getRowNum();


        /*-------------tbl_festival-----------------*/

        sqls[13] = ws.getFestival(Constant.settings.getdbName(), Constant.settings.getcustomerId(), 0);
        numOfSends += ws.getRowNum();

        /*-------------tbl_customerState-----------------*/

        sqls[14] = ws.getCustomerState(Constant.settings.getdbName(), Constant.settings.getcustomerId(), 0);
        numOfSends += ws.getRowNum();

        /*-------------tbl_kalaSabadOffer-----------------*/
        sqls[15] = ws.getKalaSabadOffer(Constant.settings.getdbName(), Constant.settings.getcustomerId());
        numOfSends += ws.getRowNum();


        // Settings rows (index 7) are applied here, before the delete and insert pass. The chunk
        // loop has no branch for i == 7, so the loop inserts nothing for that table.
        updateSettings(sqls[7]);

        // Local tables are cleared only when the server returned at least one row in total. If
        // every call returned zero rows, the existing data is kept.
        if (numOfSends > 0) {
            //delete all before inserting
            try {

                // Tables are emptied first so that the inserts below replace the contents rather
                // than adding to them. Errors are only logged, so inserts still run on top of
                // whatever remains.
                db = getWritableDatabase();
                db.delete("tbl_kala", null, null);
                db.delete("tbl_category", null, null);
                if (items.equals("")) {
                    db.delete("tbl_factor", null, null);
                }
                if (items.equals("")) {
                    db.delete("tbl_factorKala", null, null);
                }
                db.delete("tbl_ostan", null, null);
                db.delete("tbl_city", null, null);
                db.delete("tbl_companyInfo", null, null);
                db.delete("tbl_customer", null, null);
                db.delete("tbl_kalaGift", null, null);
                db.delete("tbl_banner", null, null);
                db.delete("tbl_kalaTags", null, null);
                db.delete("tbl_bestTags", null, null);
                db.delete("tbl_festival", null, null);
                db.delete("tbl_customerState", null, null);
                db.delete("tbl_kalaSabadOffer", null, null);
                db.close();

            } catch (Exception e) {
                Log.e("updateing", e.getMessage());
            }
        }


        // insert each table in chunks of 500 rows, then the remaining rows
        for (i = 0; i < sqls.length; i++) {
            // A web-service call can yield a null array. Reading its length throws, and the catch
            // skips that table instead of aborting the whole update.
            try {
                if (sqls[i].length <= 0) {
                    continue;
                }
            } catch (java.lang.NullPointerException e) {
                Log.i("Exception", i + "- sql: " + e.getMessage());
                continue;
            }
            int counter2 = 0;
            // Number of full 500-row chunks. For 1234 rows, parts = 2, and the remaining 234 rows
            // are handled after the loop.
            int parts = sqls[i].length / 500;
            Log.i("log", " hi " + mod(parts, 500));
            int temp;
            while (counter2 < parts) {
                int temp1 = counter2 * 500;
                // Pre-increments counter2, so each chunk covers [temp1, temp) and the next chunk
                // starts where this one ended.
                temp = ++counter2 * 500;
                // counter is the running total of rows handed to the insert methods across all
                // tables. Together with numOfSends it measures progress.
                counter += 500;
                if (i == 0) {
                    insertKalaItemToDB(temp1, temp, sqls[i], counter, numOfSends, pdg, handler, ws);
                } else if (i == 1) {
                    insertCategoryToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 2) {
                    insertFactorItemToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 3) {
                    insertFactorKalaItemToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 4) {
                    insertCompanyInfoToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 5) {
                    insertOstanToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 6) {
                    insertCitiesToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 8) {
                    insertCustomerInfoToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 9) {
                    insertKalaGiftToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 10) {
                    insertBannerItemsToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 11) {
                    insertKalaTagsToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 12) {
                    insertBestTagsToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 13) {
                    insertFestivalToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 14) {
                    insertCustomerStateToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 15) {
                    insertKalaSabadOfferToDB(temp1, temp, sqls[i], counter, numOfSends);
                }
            }
            temp = counter2 * 500;
            // Only a remainder of at least one row reaches here; when the length is an exact
            // multiple of 500 every row was already inserted by the loop. For 1234 rows: two
            // chunks, 0-500 and 500-1000, then one remainder call for 1000-1234.
            if (!((mod(sqls[i].length, 500) <= 0) || (sqls[i].length <= 0))) {
                counter += mod(sqls[i].length, 500);
                if (i == 0) {
                    insertKalaItemToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends, pdg, handler, ws);
                } else if (i == 1) {
                    insertCategoryToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 2) {
                    insertFactorItemToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 3) {
                    insertFactorKalaItemToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 4) {
                    insertCompanyInfoToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 5) {
                    insertOstanToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 6) {
                    insertCitiesToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 8) {
                    insertCustomerInfoToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 9) {
                    insertKalaGiftToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 10) {
                    insertBannerItemsToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 11) {
                    insertKalaTagsToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 12) {
                    insertBestTagsToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 13) {
                    insertFestivalToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 14) {
                    insertCustomerStateToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 15) {
                    insertKalaSabadOfferToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                }
            }
        }

        return numOfSends;
    }

    /**
     * Refreshes only the settings-related tables: company info, settings, gifts, notifications,
     * customer and sabad offers. It then reloads the cached settings and theme colour.
     */
    public long updateSettings(WebService ws) throws java.sql.SQLException {

        String[][][] sqls = new String[6][][];
        int i;

        String items = getIdNotificationString();

        /*-------------tbl_companyinfo-----------------*/

        sqls[0] = ws.getCompanyInfo(Constant.settings.getdbName(), Constant.settings.getcustomerId() + "");
        long counter = 0;
        long numOfSends = ws.getRowNum();

        /*-------------tbl_settings-----------------*/
        sqls[1] = ws.getSettings(Constant.settings.getdbName(), Constant.settings.getcustomerId());
        numOfSends += ws.getRowNum();


        /*-------------tbl_kalaGift-----------------*/

        sqls[2] = ws.getKalaGift(Constant.settings.getdbName(), Constant.settings.getcustomerId());
        numOfSends += ws.getRowNum();

        /*-------------tbl_notification-----------------*/

        sqls[3] = ws.getNotification(Constant.settings.getdbName(), Constant.settings.getcustomerId() + "", items);
        numOfSends += ws.getRowNum();

        /*-------------tbl_customer-----------------*/

        sqls[4] = ws.getCustomerInfo(Constant.settings.getdbName(), Constant.settings.getcustomerId());
        numOfSends += ws.getRowNum();

        /*-------------tbl_kalaSabadOffer-----------------*/
        sqls[5] = ws.getKalaSabadOffer(Constant.settings.getdbName(), Constant.settings.getcustomerId());
        numOfSends += ws.getRowNum();


        // The settings array is null-checked here before it is applied. Like the full update, the
        // chunk loop below has no branch for index 1.
        if (sqls[1] != null) {
            updateSettings(sqls[1]);
        }

        // Only four of the fetched tables are cleared. Notification rows are inserted without a
        // delete, and settings go through updateSettings.
        if (numOfSends > 0) {
            //delete all before inserting
            try {

                db = getWritableDatabase();
                db.delete("tbl_companyInfo", null, null);
                db.delete("tbl_kalaGift", null, null);
                db.delete("tbl_customer", null, null);
                db.delete("tbl_kalaSabadOffer", null, null);
                db.close();

            } catch (Exception e) {
                Log.e("updateing", e.getMessage());
            }
        }

        // insert each table in chunks of 500 rows, then the remaining rows
        for (i = 0; i < sqls.length; i++) {
            try {
                if (sqls[i].length <= 0) {
                    continue;
                }
            } catch (java.lang.NullPointerException e) {
                Log.i("Exception", i + "- sql: " + e.getMessage());
                continue;
            }
            int counter2 = 0;
            int parts = sqls[i].length / 500;
            Log.i("log", " hi " + mod(parts, 500));
            int temp;
            while (counter2 < parts) {
                int temp1 = counter2 * 500;
                temp = ++counter2 * 500;
                counter += 500;
                if (i == 0) {
                    insertCompanyInfoToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 2) {
                    insertKalaGiftToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 3) {
                    insertNotificationToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 4) {
                    insertCustomerInfoToDB(temp1, temp, sqls[i], counter, numOfSends);
                } else if (i == 5) {
                    insertKalaSabadOfferToDB(temp1, temp, sqls[i], counter, numOfSends);
                }
            }
            temp = counter2 * 500;
            // For example, 1234 rows leave a 234-row remainder inserted from 1000 to 1234. An
            // exact multiple of 500 leaves nothing to add here.
            if (!((mod(sqls[i].length, 500) <= 0) || (sqls[i].length <= 0))) {
                counter += mod(sqls[i].length, 500);
                if (i == 0) {
                    insertCompanyInfoToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 2) {
                    insertKalaGiftToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 3) {
                    insertNotificationToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 4) {
                    insertCustomerInfoToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 5) {
                    insertKalaSabadOfferToDB(temp, temp + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                }

            }
        }
        // The cached settings and theme are re-read after the inserts, so the rest of the app sees
        // the refreshed values.
        Constant.settings = getSettings();
        Constant.themeColor = tools.getThemeColor(Constant.settings.getColor(), context);

        return numOfSends;
    }

    /**
     * Fetches notifications not yet stored locally, going by getIdNotificationString, and inserts
     * them in 50-row chunks without deleting anything first.
     */
    public long updateNotification(WebService ws) throws java.sql.SQLException {

        String[][][] sqls = new String[1][][];
        int i;

        String items = getIdNotificationString();

        /*-------------tbl_notification-----------------*/

        sqls[0] = ws.getNotification(Constant.settings.getdbName(), Constant.settings.getcustomerId() + "", items);
        long counter = 0;
        long numOfSends = ws.getRowNum();


        if (numOfSends > 0) {
            try {

                db = getWritableDatabase();
                db.close();

            } catch (Exception e) {
            }
        }

        // insert in chunks of 50 rows, then the remaining rows
        for (i = 0; i < sqls.length; i++) {
            try {
                if (sqls[i].length <= 0) {
                    continue;
                }
            } catch (java.lang.NullPointerException e) {
                Log.i("Exception", i + "- sql: " + e.getMessage());
                continue;
            }
            int counter2 = 0;
            // Chunks here are 50 rows, not 500. For 120 rows: two chunks, 0-50 and 50-100, then a
            // remainder of 20 rows from 100 to 120.
            int parts = sqls[i].length / 50;
            Log.i("log", " hi " + mod(parts, 50));
            int temp;
            while (counter2 < parts) {
                int temp1 = counter2 * 50;
                temp = ++counter2 * 50;
                counter += 50;
                if (i == 0) {
                    insertNotificationToDB(temp1, temp, sqls[i], counter, numOfSends);
                }
            }
            temp = counter2 * 50;
            if (!((mod(sqls[i].length, 50) <= 0) || (sqls[i].length <= 0))) {
                counter += mod(sqls[i].length, 50);
                if (i == 0) {
                    insertNotificationToDB(temp, temp + (mod(sqls[i].length, 50)), sqls[i], counter, numOfSends);
                }

            }
        }

        return numOfSends;
    }

    /**
     * Replaces the image store with a fresh download of the images zip. The cache and any previous
     * download tasks are cleared first.
     */
    public void downloadAllKalaImages(WebService ws, KProgressHUD pdg, Handler handler, DownloadManagerPro dm, long numOfSends) {

        // When the server sent no rows, the app's image directories on external storage are
        // removed entirely.
        if (numOfSends == 0) {
            tools.deleteDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZarinOrder/" + this.context.getPackageName() + "/Banner"));
            tools.deleteDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZarinOrder/" + this.context.getPackageName() + "/Category"));
            tools.deleteDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZarinOrder/" + this.context.getPackageName()));
        }


        //download all kala images

        ImageLoader.getInstance().clearMemoryCache();
        // The in-memory and disk image caches are cleared so images are not served from before the
        // new download.
        ImageLoader.getInstance().clearDiskCache();

        String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZarinOrder/" + this.context.getPackageName();
        List<Integer> downls = new ArrayList<>();

        // Removes all existing download tasks, so only this single images task is queued and
        // started at index 0.
        dm.deleteAll();
        downls.add(dm.addTask("images", ws.getImagesZipFileAddress() + Constant.imageFileName, 3, downloadPath, true, false));
        try {

            dm.startDownload(downls.get(0));

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads settings, categories, banners and best tags into the static Constant fields that the
     * UI reads. The top-level categories are filtered from the full list.
     */
    public void getNecessaryData() {
        Log.i("PAYMENT", "STARTgetNecessaryData");
        Constant.settings = getSettings();
        Constant.itemsCategory = getCategory();
        Constant.itemsCategoryMain = tools.filterList(0, -1, Constant.itemsCategory);
        Constant.itemBanners = getBannerItems();
        Constant.itemBestTags = getBestTags();
        Log.i("PAYMENT", "ENDgetNecessaryData");
    }

    /**
     * Refreshes stock counts from the server and returns the kala ids whose ordered quantity
     * exceeds the available stock. The local tbl_kala is updated only in offline mode.
     */
    public List<Integer> updateKalaCount(String custId, String visitId, ArrayList<itemFactorKalaList> factorItems) {
        db = getWritableDatabase();
        List<Integer> insufficientKala = new ArrayList<>();
        WebService ws = new WebService(context);
        String[][] kalas = ws.getKalaCount(Constant.settings.getdbName(), custId, visitId);
        for (int i = 0; i < kalas.length; i++) {
            // Row i of the server response is paired with factorItems at the same position, so
            // both lists must have the same order and length.
            double factorCount = factorItems.get(i).getCount();
            double count = Double.parseDouble(kalas[i][2]);
            double streamCount = Double.parseDouble(kalas[i][3]);
            if (!Constant.settings.isOnline()) {
                ContentValues cv = new ContentValues();
                cv.put("count", count);
                cv.put("streamCount", streamCount);
                db.update("tbl_kala", cv, "kalaId = ? AND anbarId = ?", new String[]{kalas[i][0], kalas[i][1]});
            }

            // StreamCount setting 0 compares against raw stock. Setting 1 subtracts stock already
            // committed (streamCount); for example, count 10 and streamCount 4 leave 6 available.
            // Any other value flags nothing.
            if (Constant.settings.getStreamCount() == 0) {
                if (factorCount > count) {
                    insufficientKala.add(Integer.parseInt(kalas[i][0]));
                }
            } else if (Constant.settings.getStreamCount() == 1) {
                if (factorCount > (count - streamCount)) {
                    insufficientKala.add(Integer.parseInt(kalas[i][0]));
                }
            }
        }
        db.close();
        return insufficientKala;
    }

    /**
     * Checks each order line against local stock, where available means count minus streamCount.
     * Returns the kala ids that are short; items with no local row are skipped.
     */
    public List<Integer> checkInquiryKalaStock(ArrayList<itemFactorKalaList> factorItems) {
        db = getWritableDatabase();
        List<Integer> insufficientKala = new ArrayList<>();
        Cursor cursor = null;
        try {
            for (int i = 0; i < factorItems.size(); i++) {
                cursor = getData("SELECT count, streamCount from tbl_kala where kalaId = "
                        + factorItems.get(i).getKalaId() + " AND anbarId = " + factorItems.get(i).getAnbarId());
                // A missing row is skipped rather than treated as zero stock, so unknown items are
                // never reported as insufficient.
                if (cursor == null || cursor.getCount() <= 0) {
                    continue;
                }
                cursor.moveToFirst();
                double count = cursor.getDouble(cursor.getColumnIndex("count"));
                double streamCount = cursor.getDouble(cursor.getColumnIndex("streamCount"));
                if (factorItems.get(i).getCount() > (count - streamCount)) {
                    insufficientKala.add(factorItems.get(i).getKalaId());
                }
            }

        } catch (Exception e) {
            Log.e("getKala", e.getMessage());
        } finally {
            // Only the cursor from the last loop pass is closed here.
            if (cursor != null && cursor != null) {
                cursor.close();
            }
        }
        return insufficientKala;
    }

    /**
     * Returns true only when a local row exists and the requested count fits within count minus
     * streamCount. A missing row or any error gives false.
     */
    public boolean checkInquiryKalaStockById(itemFactorKalaList item) {
        db = getWritableDatabase();
        new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getData("SELECT count, streamCount from tbl_kala where kalaId = "
                    + item.getKalaId() + " AND anbarId = " + item.getAnbarId());
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                double count = cursor.getDouble(cursor.getColumnIndex("count"));
                double streamCount = cursor.getDouble(cursor.getColumnIndex("streamCount"));
                if (item.getCount() <= (count - streamCount)) {
                    return true;
                }
            }

        } catch (Exception e) {
            Log.e("getKala", e.getMessage());
        } finally {
            if (cursor != null && cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    public void UpdateUser(String father, String unvan, String code) {
    }
}
