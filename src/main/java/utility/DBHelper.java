/*
 * Keeps a local SQLite copy of the server's data and serves it to the app as ListItem objects. It
 * creates and upgrades the tables, reads and writes local orders (factors), their lines, payments
 * and the basket, and posts orders, payments and customers through WebService. Many read methods
 * first check Constant.settings.isOnline() and then ask WebService instead of the tables, so
 * Constant.settings must be loaded (getSettings or getNecessaryData) before they run. Many methods
 * reassign the shared field db from the reference-counted getWritableDatabase, and getData returns
 * open cursors that the caller closes. The bulk syncs (updateAll, updateSettings(WebService),
 * updateNotification) download whole tables as String[][] rows, empty the local copies and refill
 * them in chunks through the insert...ToDB methods.
 */
package utility;

import ListItem.itemSettingsList;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import ListItem.ItemBanner;
import ListItem.itemCustomer;
import java.util.ArrayList;
import ListItem.ItemCategory;
import ListItem.ItemKalaGift;
import ListItem.Item_city;
import ListItem.Item_ostan;
import ListItem.itemCompanyInfo;
import ListItem.itemNotification;
import java.util.List;
import ListItem.ItemBestTags;
import ListItem.ItemComment;
import ListItem.ItemFestival;
import ListItem.ItemKalaSabadOffer;
import ListItem.itemKalaList;
import java.util.Arrays;
import ListItem.ItemPayment;
import ListItem.itemFactorKalaList;
import ListItem.itemFactorList;
import android.database.DatabaseUtils;
import android.os.Handler;
import com.kaopiz.kprogresshud.KProgressHUD;
import android.os.Environment;
import com.lorlelia.majid.core.DownloadManagerPro;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Extends SQLiteOpenHelper for its open and upgrade handling only: onCreate is empty, so on a
 * fresh file the tables exist only once createDataBase has run.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE_USER = "user";
    /**
     * Log tag for the debug lines written after inserts and updates.
     */
    private static final String TAG = DBHelper.class.getSimpleName();
	String outFileName = "";
	SharedPreferences.Editor spEdit;

    /**
     * Folder of the database file, set by the constructor; checkDataBase, copyDataBase and dml
     * join it with DB_NAME.
     */
    private String DB_PATH;

    // Database Version
    private static final int DATABASE_VERSION = 124;

    // Database Name
    private static String DB_NAME = "db_zarin.db";

    /**
     * Shared handle that many methods reassign from getWritableDatabase() before use; sendFactor's
     * updates and dml use it as the last call left it rather than fetching their own.
     */
    private SQLiteDatabase db;

    /**
     * Gives access to the assets and the package name, and is passed to WebService and
     * tools.getLanguage.
     */
    private final Context context;

    /**
     * Keeps a reference to the passed context so the application assets can
     * be reached.
     *
     * @param context the application context
     */
    public DBHelper(Context context) {

        // When the version stored in the file is lower than DATABASE_VERSION, SQLiteOpenHelper
        // calls onUpgrade on the first getWritableDatabase call; raising the constant is what
        // makes the ALTER list run.
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;

        String packName = context.getPackageName();

        // For example, package a.b gives /data/data/a.b/databases/, so the file checked and copied
        // is /data/data/a.b/databases/db_zarin.db.
        DB_PATH = "/data/data/" + packName + "/databases/";

    }

    /**
     * The one handle the screens and their background tasks share: each call takes a reference
     * that the caller's db.close() gives back, so a close on one thread no longer closes it under
     * another.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = super.getWritableDatabase();
        // Each call adds one reference, so each call should be balanced by one close(); the handle
        // stays open while any reference is held.
        database.acquireReference();
        return database;
    }

    /**
     * Creates all tables that do not exist yet.
     */
    public void createDataBase() throws IOException {

        // Opening the database here first runs onUpgrade when the version rose, so the ALTERs
        // finish before these CREATEs; on a fresh file onCreate does nothing and every table below
        // is created with its current columns.
        db = this.getWritableDatabase();

        // Both columns have no declared type and so no affinity; values keep the type they are
        // inserted with, e.g. insertOstanToDB's unquoted id stays an integer.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_ostan (id , name );");


        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_city (id INTEGER, name VARCHAR, idOstan INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_companyInfo (name VARCHAR, phone VARCHAR, telegram VARCHAR, website VARCHAR, address VARCHAR, ads VARCHAR, logo VARCHAR, visitorId INTEGER);");
        // factorId is the local autoincrement key; serverId stays 0 until sendFactor stores the
        // server's number, and getMaxFactorId(true) relies on that 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_factor (factorId INTEGER PRIMARY KEY  AUTOINCREMENT, customerId INTEGER, date VARCHAR, time VARCHAR, factorDesc VARCHAR, signature VARCHAR, sum DOUBLE, payable DOUBLE, sendState INTEGER, factorState INTEGER, serverId REAL, payType INTEGER, payTime INTEGER, delivery INTEGER, document VARCHAR);");

        // factorId holds the local factorId until sendFactor rewrites it to the server's id, which
        // is why getFactorList counts and loads lines by serverId.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_factorKala ( id INTEGER PRIMARY KEY  AUTOINCREMENT,factorId INTEGER, kalaId INTEGER, kalaName VARCHAR, unit1 DOUBLE, unit2 DOUBLE, count DOUBLE, price DOUBLE, kalaDesc VARCHAR, sum DOUBLE, payable DOUBLE, addedValue DOUBLE, anbarId INTEGER, sendState INTEGER, offer DOUBLE, giftState INTEGER, imageName VARCHAR, unit DOUBLE, kalaNameEN VARCHAR, kalaNameAR VARCHAR);");
        // The basket: sendFactor builds the order lines from it and empties it once the server
        // accepts the order.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_factorKalaTEMP (id INTEGER PRIMARY KEY  AUTOINCREMENT,factorId INTEGER, kalaId INTEGER, kalaName VARCHAR, unit1 DOUBLE, unit2 DOUBLE, count DOUBLE, price DOUBLE, kalaDesc VARCHAR, sum DOUBLE, payable DOUBLE, addedValue DOUBLE, anbarId INTEGER, offer DOUBLE, giftState INTEGER, grouping VARCHAR, imageName VARCHAR, unit DOUBLE, isStock INTEGER);");

        // No primary key, so one kalaId can have several rows; the stock checks tell them apart by
        // kalaId plus AnbarId, while getKala's group by and decMojoodiInAnbar work on kalaId
        // alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_kala (id INTEGER DEFAULT 0, kalaId INTEGER NOT NULL ,manualId VARCHAR,kalaName VARCHAR,unit DOUBLE,price DOUBLE,addedValue DOUBLE,count DOUBLE, streamCount DOUBLE,mainGroupId INTEGER DEFAULT (null) ,secondaryGroupId INTEGER,AnbarId INTEGER,Icon VARCHAR,Image VARCHAR, sellCount REAL, suggested INTEGER, kalaDesc VARCHAR,consumerPrice DOUBLE, consumerPercent DOUBLE, shortKalaDesc VARCHAR, favorite INTEGER DEFAULT 0, unitType VARCHAR, giftState INTEGER, offerPercent DOUBLE, priceType INTEGER, categoryParentId INTEGER,kalaNameEN VARCHAR, kalaNameAR VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_favoriteKala (id INTEGER PRIMARY KEY  AUTOINCREMENT, kalaId INTEGER NOT NULL , favorite INTEGER DEFAULT 0);");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_kalaTags (id INTEGER PRIMARY KEY  AUTOINCREMENT, kalaId INTEGER NOT NULL , tags VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_kalaTEMP  (kalaId2 INTEGER NOT NULL ,manualId2 VARCHAR,kalaName2 VARCHAR,unit2 DOUBLE,price2 DOUBLE,addedValue2 DOUBLE, count2 DOUBLE,mainGroupId2 INTEGER DEFAULT (null) ,secondaryGroupId2 INTEGER,AnbarId2 INTEGER,Icon2 VARCHAR,Image2 VARCHAR, sellCount2 REAL, suggested2 INTEGER, kalaDesc2 VARCHAR,consumerPrice2 DOUBLE, consumerPercent2 DOUBLE, shortKalaDesc2 VARCHAR, unitType2 VARCHAR, giftState2 INTEGER, offerPercent2 DOUBLE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_category (id INTEGER NOT NULL  DEFAULT (null) ,manualId INTEGER DEFAULT (null) ,parent INTEGER DEFAULT (null) ,level INTEGER DEFAULT (null) ,name VARCHAR DEFAULT (null));");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_notification (autoId INTEGER PRIMARY KEY  NOT NULL ,id INTEGER,title VARCHAR,description VARCHAR,type INTEGER,date REAL,seen INTEGER DEFAULT (0) );");
        // One row is expected: the update methods below pass no WHERE clause and so change every
        // row, and getSettings keeps the values of the last row it reads.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_settings (ip VARCHAR NOT NULL ,dbName VARCHAR NOT NULL ,customerId REAL NOT NULL ,customerName VARCHAR NOT NULL ,showPrice INTEGER DEFAULT (1) , showCount INTEGER DEFAULT 1,forceUpdate INTEGER, updateTime INTEGER, banner1 VARCHAR, banner2 VARCHAR, showProfit INTEGER, showBanner1 INTEGER, showBanner2 INTEGER, showCategory INTEGER, showBestProfit INTEGER, showBestSeller INTEGER, showRecommender INTEGER, showNew INTEGER, showFavorite INTEGER, isMiladi INTEGER, decimalDigit INTEGER, sellPolicy INTEGER, currencyType VARCHAR, isDecimal INTEGER, unit2Permission INTEGER,offerPercent DOUBLE, minPayAmount DOUBLE,maxPromiseDayNesie INTEGER,maxPromiseDayCheque INTEGER,merchentIdZarinPal VARCHAR,payNaghdi INTEGER,payHybird INTEGER,payNesie INTEGER,payCheque INTEGER,iconType INTEGER,color INTEGER, guest INTEGER, password VARCHAR, customerEditable INTEGER, customerPoint INTEGER, rolls VARCHAR, moein DOUBLE, payOnDelivery INTEGER, forceDoc INTEGER, visitorId INTEGER, giftCalculate INTEGER, online INTEGER, applyOffer INTEGER, videoUrl VARCHAR , updateUrl VARCHAR, telegramUrl VARCHAR, websiteUrl VARCHAR, instagramUrl VARCHAR, defaultSortState INTEGER, factorSms INTEGER, json INTEGER, unit1Label VARCHAR, unit2Label VARCHAR,categoryType INTEGER, serviceNumberFactor LONG, mobile VARCHAR, splashLogo VARCHAR, splashBackgroundColor INTEGER,splashText1 VARCHAR,splashText2 VARCHAR, splashText3 VARCHAR, maxInsertedCatalog LONG, quickAddType INTEGER,whatsAppNumber VARCHAR, customSplash INTEGER, streamCount INTEGER, inquiryStock INTEGER, supportedLanguages VARCHAR, catalogImagesFormat VARCHAR,DeliveryTimeBox INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_payment (id INTEGER PRIMARY KEY  AUTOINCREMENT,date VARCHAR,time VARCHAR ,factorId INTEGER,sumFactor DOUBLE,offer DOUBLE,amount DOUBLE,transactionId LONG,sendState INTEGER, serverId INTEGER);");
        // Holds a payment recorded before its factor exists; insertFactor reads it through
        // getPrePayment, and insertPayment empties this table once the real payment row is
        // written.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_prePayment (date VARCHAR,time VARCHAR ,sumFactor DOUBLE,offer DOUBLE,amount DOUBLE,transactionId LONG);");
        // insertCustomer empties this table before each insert, and updateCustomerServerId
        // rewrites the primary key id with the server's id.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_customer (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,name VARCHAR,password VARCHAR,rate INTEGER,idOstan INTEGER,idCity INTEGER,idPart INTEGER,nationalCode VARCHAR,economicCode VARCHAR,postalCode VARCHAR,idGroup INTEGER,address VARCHAR,tell1 VARCHAR,tell2 VARCHAR,credit FLOAT,manualId INTEGER,visitPattern INTEGER,visit INTEGER DEFAULT (0) ,lat DOUBLE,lng DOUBLE DEFAULT (null) ,pointState INTEGER DEFAULT (0) , type INTEGER, sendState INTEGER, serverId REAL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_kalaGift (id INTEGER PRIMARY KEY AUTOINCREMENT ,idKala INTEGER,kalaName VARCHAR,count DOUBLE,idKalaGift INTEGER,countGift DOUBLE,grouping VARCHAR, customerGroupsId INTEGER, progressive INTEGER, expire VARCHAR, applyProgressive INTEGER, unitKala DOUBLE, unitKalaGift DOUBLE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_banner (id INTEGER PRIMARY KEY AUTOINCREMENT ,image VARCHAR,link VARCHAR,type INTEGER);");
        // tbl_category is listed a second time; IF NOT EXISTS makes this statement a no-op after
        // the first one, and both list the same five columns, so inserts that name their columns
        // work either way.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_category (id INTEGER NOT NULL  DEFAULT (null) ,manualId INTEGER DEFAULT (null) ,name VARCHAR DEFAULT (null) ,parent INTEGER DEFAULT (null),level INTEGER DEFAULT (null) );");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_bestTags (id INTEGER NOT NULL  DEFAULT (null) ,tagCount INTEGER DEFAULT (null) ,tagName VARCHAR DEFAULT (null) );");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_festival (id INTEGER PRIMARY KEY AUTOINCREMENT ,festivalName INTEGER, targetType INTEGER, startDate VARCHAR, endDate VARCHAR, startTarget DOUBLE, endTarget DOUBLE, giftName VARCHAR, imageName VARCHAR );");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_customerState (amount DOUBLE, targetType INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_kalaSabadOffer (id INTEGER PRIMARY KEY AUTOINCREMENT ,kalaId INTEGER,sabadId INTEGER,count DOUBLE,offer DOUBLE,customerGroupsId INTEGER);");

    }

    /**
     * Checks whether the database file exists.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        // Only the file's presence is checked, not its contents or version.
        File dbFile = new File(DB_PATH + DB_NAME);

        return dbFile.exists();
    }

    /**
     * Copies the database from the assets folder over the database file in
     * the system folder.
     */
    private void copyDataBase() throws IOException {

        // Open your local db as the input stream
        InputStream myInput = context.getAssets().open(DB_NAME);

        // Path of the target db file
        String outFileName = DB_PATH + DB_NAME;

        // Open the target db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer byte to input file to output file
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; only length bytes are written
        // each time, so a short last read copies no stale buffer bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();

        myInput.close();

    }

    /**
     * Returns the cursor open for the caller to close. On a SQL error it logs, closes db and
     * returns null, so every caller needs a null check before using the result.
     */
    public Cursor getData(String query) {

        db = this.getWritableDatabase();

        Cursor data = null;
        try {
            data = db.rawQuery(query, null);
        } catch (Exception ex) {
            Log.e("Err", ex.toString());
            db.close();
        }
        return data;
    }

    /**
     * Runs a statement that has no result. It reuses the field db when it is set and opens DB_PATH
     * + DB_NAME directly only while the field is still null; errors are logged and swallowed, so
     * the caller cannot tell whether the statement ran.
     */
    public void dml(String query) {
        String myPath = DB_PATH + DB_NAME;
        if (db == null) db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL(query);
        } catch (Exception ex) {
            Log.e("Error", ex.toString());
        }
    }

    /**
     * Remainder of x by y kept in [0, y) for any positive y: Java's % keeps the sign of x, so a
     * negative remainder is shifted up by y. Examples: mod(1234, 500) = 234, mod(-7, 500) = 493.
     * The sync loops use it for the size of the last partial chunk.
     */
    private int mod(long x, int y) {
        return (int) (((x % y) < 0 ? ((x % y) + y) : (x % y)));
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Every upgrade applies the whole list whatever oldVersion is. A new column must be added
        // both here and to its CREATE in createDataBase: fresh files only see the CREATE and older
        // files only the ALTER.
        if (newVersion > oldVersion) {
            // Each ALTER has its own try: adding a column that an install already has throws, and
            // that must not skip the columns it still lacks.
            for (String alter : new String[]{
                    "ALTER TABLE tbl_kalaGift ADD COLUMN  unitKala VARCHAR",
                    "ALTER TABLE tbl_kalaGift ADD COLUMN  unitKalaGift VARCHAR",
                    "ALTER TABLE tbl_settings ADD COLUMN DeliveryTimeBox INTEGER",
                    "ALTER TABLE tbl_settings ADD COLUMN catalogImagesFormat VARCHAR",
                    "ALTER TABLE tbl_kalaGift ADD COLUMN  kalaName VARCHAR",
                    "ALTER TABLE tbl_factorKala ADD COLUMN  kalaNameAR VARCHAR",
                    "ALTER TABLE tbl_kala ADD COLUMN kalaNameAR VARCHAR",
                    "ALTER TABLE tbl_settings ADD COLUMN supportedLanguages VARCHAR",
                    "ALTER TABLE tbl_factorKalaTEMP ADD COLUMN isStock INTEGER",
                    "ALTER TABLE tbl_settings ADD COLUMN inquiryStock INTEGER",
                    "ALTER TABLE tbl_settings ADD COLUMN streamCount INTEGER",
                    "ALTER TABLE tbl_kala ADD COLUMN streamCount DOUBLE",
                    "ALTER TABLE tbl_factorKala ADD COLUMN kalaNameEN VARCHAR",
                    "ALTER TABLE tbl_kala ADD COLUMN kalaNameEN VARCHAR",
                    "ALTER TABLE tbl_settings ADD COLUMN customSplash INTEGER",
                    "ALTER TABLE tbl_settings ADD COLUMN whatsAppNumber VARCHAR",
                    "ALTER TABLE tbl_settings ADD COLUMN quickAddType INTEGER",
                    "ALTER TABLE tbl_settings ADD COLUMN maxInsertedCatalog LONG",
                    "ALTER TABLE tbl_settings ADD COLUMN splashLogo VARCHAR",
                    "ALTER TABLE tbl_settings ADD COLUMN splashBackgroundColor INTEGER",
                    "ALTER TABLE tbl_settings ADD COLUMN splashText1 VARCHAR",
                    "ALTER TABLE tbl_settings ADD COLUMN splashText2 VARCHAR",
                    "ALTER TABLE tbl_settings ADD COLUMN splashText3 VARCHAR",
                    "ALTER TABLE tbl_settings ADD COLUMN mobile VARCHAR",
                    "ALTER TABLE tbl_settings ADD COLUMN serviceNumberFactor LONG",
                    "ALTER TABLE tbl_kala ADD COLUMN manualId VARCHAR",
                    "ALTER TABLE tbl_settings ADD COLUMN categoryType INTEGER",
                    "ALTER TABLE tbl_settings ADD COLUMN unit1Label VARCHAR",
                    "ALTER TABLE tbl_settings ADD COLUMN unit2Label VARCHAR",
                    "ALTER TABLE tbl_settings ADD COLUMN json INTEGER DEFAULT 0",
                    "ALTER TABLE tbl_kala ADD COLUMN categoryParentId INTEGER",
                    "ALTER TABLE tbl_settings ADD COLUMN factorSms VARCHAR DEFAULT 0",
                    "ALTER TABLE tbl_settings ADD COLUMN defaultSortState VARCHAR DEFAULT 0",
                    "ALTER TABLE tbl_kala ADD COLUMN priceType DOUBLE",
                    "ALTER TABLE tbl_factorKalaTEMP ADD COLUMN unit DOUBLE",
                    "ALTER TABLE tbl_factorKala ADD COLUMN unit DOUBLE"
            }) {
                try {
                    database.execSQL(alter);
                } catch (SQLException e) {
                    // android.database.SQLException is what execSQL throws for a column that
                    // already exists; the trace is printed and the loop goes on to the next ALTER.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds a settings row from login data. Only these columns are filled; the rest stay NULL or
     * take their table default (showPrice and showCount default to 1) until updateSettings fills
     * them. The password is stored as getPassword() returns it, while getSettings passes it
     * through AESCrypt.decrypt.
     */
    public long insertSettings(itemSettingsList itemSettingsList) {
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ip", itemSettingsList.getip());
        values.put("dbName", itemSettingsList.getdbName());
        values.put("customerId", itemSettingsList.getcustomerId());
        values.put("password", itemSettingsList.getPassword());
        values.put("customerName", itemSettingsList.getcustomerName());
        values.put("showPrice", itemSettingsList.getShowPrice());
        values.put("showCount", itemSettingsList.getShowCount());
        values.put("forceUpdate", itemSettingsList.getForceUpdate());
        values.put("updateTime", itemSettingsList.getUpdateTime());
        values.put("isDecimal", itemSettingsList.getIsDecimal());
        values.put("isMiladi", itemSettingsList.getIsMiladi());
        values.put("decimalDigit", itemSettingsList.getDecimalDigit());
        values.put("sellPolicy", itemSettingsList.getSellPolicy());
        values.put("currencyType", itemSettingsList.getCurrencyType());
        values.put("guest", itemSettingsList.getGuest());
        values.put("color", itemSettingsList.getColor());
        values.put("visitorId", itemSettingsList.getVisitorId());
        // The online and JSON booleans are stored as 1 or 0, which getSettings turns back into
        // booleans.
        values.put("online", itemSettingsList.isOnline() ? 1 : 0);
        values.put("json", itemSettingsList.isJSON() ? 1 : 0);
        values.put("rolls", itemSettingsList.getRolls());
        values.put("supportedLanguages", itemSettingsList.getSupportedLanguages());
        // insert returns the new row id, or -1 when the row is rejected; ip, dbName, customerId
        // and customerName are NOT NULL columns.
        long insert = db.insert("tbl_settings", null, values);
        db.close();
        Log.d(TAG, "setting inserted into sqlite: " + insert);
        // Reloading after the close makes Constant.settings match the table, including the
        // defaults the insert did not set.
        Constant.settings = getSettings();
        return insert;
    }



    /**
     * Takes the first row of a settings download and maps its cells by position, from index 0
     * (showPrice) to index 58 (DeliveryTimeBox), in the order below. The row needs at least 59
     * cells or an ArrayIndexOutOfBoundsException stops it before the write, and cell 55 must not
     * be null. Values go in as strings and SQLite converts them by column affinity, e.g. "1" into
     * INTEGER 1.
     */
    public long updateSettings(String[][] s) {
        db = this.getWritableDatabase();

        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("showPrice", s[0][0]);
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
        // An empty cell is replaced by the fixed list fa,ku,ar,en; any other value is stored
        // exactly as sent.
        if (s[0][55].equals("")) {
            contentValues.put("supportedLanguages", "fa,ku,ar,en");
        } else
            contentValues.put("supportedLanguages", s[0][55]);
        contentValues.put("dbName", s[0][56]);
        contentValues.put("catalogImagesFormat", s[0][57]);
        contentValues.put("DeliveryTimeBox", s[0][58]);
        // iconType does not come from the row; every call sets it to 2.
        contentValues.put("iconType", 2);
        // With no WHERE clause every tbl_settings row is changed; the number of changed rows is
        // returned and Constant.settings is reloaded right after.
        long result = db.update("tbl_settings", contentValues, null, null);
        db.close();
        Log.d(TAG, "setting updated into sqlite: " + result);
        Constant.settings = getSettings();

        return result;
    }

    /**
     * Stores the value in every settings row, then reloads Constant.settings so readers of the
     * cached settings see the new maximum at once.
     */
    public void updateMaxInsertedCatalog(long maxInserted) {
        db = this.getWritableDatabase();

        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("maxInsertedCatalog", maxInserted);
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

        // Toggles the favorite: when getFavoriteKalaById finds a row with favorite above 0 the row
        // is deleted and the deleted-row count returned; otherwise a row with favorite 1 is
        // inserted and its new id returned, or -1 on failure. Two calls for kalaId 15 first add
        // it, then remove it.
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
        // The password is stored encrypted by AESCrypt.encrypt, matching the decrypt in
        // getSettings; an encryption failure propagates before anything is written.
        // Constant.settings is not reloaded here, so the cached password changes only at the next
        // getSettings.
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
     * Writes moein into every settings row; getOfflineMoein reads it back. Constant.settings is
     * not reloaded.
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


    /**
     * Writes the mobile number into every settings row; Constant.settings is not reloaded, so the
     * cached value changes only at the next getSettings.
     */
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

        // Switches the stored account: guest flag, customer id and name go into every settings
        // row, then Constant.settings is reloaded so later web calls use the new customerId.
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
        // A fresh object is filled, so with an empty table or a failed query (getData returns
        // null) the result holds only itemSettingsList's defaults, and it still becomes
        // Constant.settings below.
        itemSettingsList settings = new itemSettingsList();
        Cursor cursor = getData("select * from tbl_settings");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Every row is read into the same object, so when several rows exist the last row's
            // values win.
            for (int i = 0; i < cursor.getCount(); i++) {

                settings.setip(cursor.getString(cursor.getColumnIndex("ip")));
                settings.setdbName(cursor.getString(cursor.getColumnIndex("dbName")));
                // customerId is stored as REAL but read with getInt, so a fraction is dropped,
                // e.g. 12.0 gives 12.
                settings.setcustomerId(cursor.getInt(cursor.getColumnIndex("customerId")));
                try {
                    // A decrypt failure leaves the password unset; the trace is printed and the
                    // remaining columns are still read.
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

                // offerPercent is read as a float and minPayAmount as a long, so a stored 150.75
                // for minPayAmount becomes 150.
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

                // Integer flags become booleans: 0 is false and any other value true, the same
                // rule for guest, customerPoint, customerEditable, online, applyOffer and json.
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
                // The stored format gets a leading dot, e.g. jpg becomes .jpg; a NULL column gives
                // the text .null, since string concatenation writes a null as "null".
                settings.setCatalogImagesFormat("." + cursor.getString(cursor.getColumnIndex("catalogImagesFormat")));
                settings.setDeliveryTimeBox(cursor.getInt(cursor.getColumnIndex("DeliveryTimeBox")));
                cursor.moveToNext();
            }
        }
        if (cursor != null) cursor.close();

        // Publishes the colour and the settings globally, so calling getSettings is also how other
        // methods refresh Constant.settings.
        Constant.colorType = settings.getColor();
        Constant.settings = settings;
        return settings;
    }

    /**
     * Online mode asks the server on every call; offline reads the rows the last sync stored in
     * tbl_banner. An empty list means no rows or a failed query.
     */
    public ArrayList<ItemBanner> getBannerItems() {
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
        if (cursor != null) cursor.close();

        return banners;
    }

    /**
     * Each server row is [image, link, type]. A non-numeric type throws NumberFormatException to
     * the caller, since nothing here catches it; a null answer gives an empty list.
     */
    public ArrayList<ItemBanner> getBannerItemsOnline() {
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
     * Keeps a single customer locally: the table is emptied first and then the new row is
     * inserted, so the id returned belongs to the only row. type is set to 0 and sendState and
     * serverId come from the item.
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
        contentValues.put("credit", customer.getCredit());
        contentValues.put("pointState", customer.getPointState());
        contentValues.put("serverId", customer.getServerId());
        contentValues.put("sendState", customer.getSendState());
        contentValues.put("type", 0);

        //开始插入
        //先删除该表,再插入
        db.delete("tbl_customer", null, null);
        // Delete and insert are separate statements, so a failed insert leaves the table empty and
        // returns -1.
        long result = db.insert("tbl_customer", null, contentValues);
        db.close();
        return result;
    }

    /**
     * No WHERE clause: every tbl_customer row gets these values, which insertCustomer's one-row
     * rule keeps to one customer. rate, credit, sendState and serverId are not touched. Returns
     * the number of changed rows.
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
     * Marks the row with this local id as sent (sendState 1).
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
     * Both the primary key id and serverId take the server's number, so afterwards the row no
     * longer matches the old local id. If another row already uses that id, SQLite rejects the
     * update with an exception.
     */
    public void updateCustomerServerId(long id, int serverId) {
        db = this.getWritableDatabase();

        //创建ContentValues对象
        ContentValues contentValues = new ContentValues();
        //将数据添加ContentValues对象
        contentValues.put("id", serverId);
        contentValues.put("serverId", serverId);

        //开始更新
        db.update("tbl_customer", contentValues, "id = " + id, null);

        db.close();

    }

    /**
     * Online mode goes to getCustomersOnline. Offline every row is read into one object, so the
     * last row wins.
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

                    // tell1 and tell2 are set only when not NULL, so itemCustomer keeps its own
                    // default for a missing number.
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
            if (cursor != null) {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return customer;
    }


    /**
     * Merges two sources: the server row gives id, name, place ids, codes, address, phones, credit
     * and coordinates, while visitPattern, visit, pointState, type and sendState come from the
     * first local tbl_customer row, as the cursor is rewound on each pass. Cell map: 0 id (also
     * manualId), 1 name, 3 idOstan, 4 idCity, 5 idPart, 6 nationalCode, 7 economicCode, 8
     * postalCode, 9 idGroup, 10 address, 11-12 phones, 13 credit, 14-15 lat and lng; cell 2 is not
     * read.
     */
    public itemCustomer getCustomersOnline() {
        Cursor c = null;
        itemCustomer oCustomer = new itemCustomer();
        try {
            WebService ws = new WebService(context);
            String[][] rows = ws.getCustomerInfo(Constant.settings.getdbName(), Constant.settings.getcustomerId());
            if (rows != null) {
                c = getData("select * from tbl_customer");
                for (int i = 0; i < rows.length; i++) {
                    c.moveToFirst();
                    oCustomer.setId(Integer.parseInt(rows[i][0]));
                    oCustomer.setManualId(Integer.parseInt(rows[i][0]));
                    oCustomer.setName(rows[i][1]);
                    oCustomer.setAddress(rows[i][10]);
                    oCustomer.setCredit(Double.parseDouble(rows[i][13]));
                    oCustomer.setEconomicCode(rows[i][7]);
                    oCustomer.setIdCity(Integer.parseInt(rows[i][4]));
                    oCustomer.setIdGroup(Integer.parseInt(rows[i][9]));
                    oCustomer.setIdOstan(Integer.parseInt(rows[i][3]));
                    oCustomer.setIdPart(Integer.parseInt(rows[i][5]));
                    oCustomer.setNationalCode(rows[i][6]);
                    oCustomer.setPostalCode(rows[i][8]);
                    if (rows[i][11] != null) {
                        oCustomer.setTell1(rows[i][11]);
                    }
                    if (rows[i][12] != null) {
                        oCustomer.setTell2(rows[i][12]);
                    }
                    oCustomer.setVisitPattern(c.getInt(c.getColumnIndex("visitPattern")));
                    oCustomer.setVisit(c.getInt(c.getColumnIndex("visit")));
                    oCustomer.setLat(Double.parseDouble(rows[i][14]));
                    oCustomer.setLng(Double.parseDouble(rows[i][15]));
                    oCustomer.setPointState(c.getInt(c.getColumnIndex("pointState")));
                    oCustomer.setType(c.getInt(c.getColumnIndex("type")));
                    oCustomer.setSendState(c.getInt(c.getColumnIndex("sendState")));
                    c.moveToNext();
                }
            }
            // With an empty local table or a bad number an exception is thrown mid-row; the catch
            // returns the object filled up to that point.
            return oCustomer;
        } catch (Exception e) {
            return oCustomer;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Returns tell2 of the last customer row that has one, or "" when none does or the read fails;
     * sendFactor sends its SMS to this number.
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

    /**
     * dbName of the last settings row, or "" for an empty table or failed query; it reads the
     * table, not Constant.settings, so it works before the settings are loaded.
     */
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
        if (c != null) c.close();
        return dbName;
    }

    /**
     * The last row with a non-null moein gives the value; with none the result is 0.
     */
    public double getOfflineMoein() {
        double moein = 0;
        Cursor c = getData("select moein from tbl_settings");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                // getString returns null for a NULL column, which is how NULL rows are skipped.
                if (c.getString(c.getColumnIndex("moein")) != null) {
                    moein = c.getDouble(c.getColumnIndex("moein"));
                }
                c.moveToNext();
            }
        }
        if (c != null) c.close();
        return moein;
    }

    /**
     * Offline reads every tbl_ostan row in table order; a read error returns the rows collected so
     * far.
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

    /**
     * Each server row is [id, name], with the visitor id sent as text. A failed call or a bad id
     * is logged and yields the rows parsed before it.
     */
    public ArrayList<Item_ostan> getOstanOnline() {
        ArrayList<Item_ostan> array = new ArrayList<Item_ostan>();
        try {
            WebService ws = new WebService(context);
            String[][] rows =ws.getDefine_OstanByJson(Constant.settings.getdbName(), Constant.settings.getVisitorId()+"");

                if (rows != null) {
                    for (int i = 0; i < rows.length; i++) {
                        Item_ostan o = new Item_ostan();
                        o.setId(Integer.parseInt(rows[i][0]));
                        o.setname(rows[i][1]);
                        array.add(o);
                    }
                }

        } catch (Exception e) {
            Log.e("error",e.getMessage());
        }
        return array;

    }

    /**
     * An idOstan above 0 filters to cities with that idOstan; 0 or less returns every city in the
     * table.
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
     * Downloads every city and keeps those whose cell 2 equals idOstan, so unlike getCity an
     * idOstan of 0 or less gives an empty list. Rows are [id, name, idOstan]; a parse error ends
     * the loop silently with the cities kept so far.
     */
    public ArrayList<Item_city> getCityOnline(int idOstan) {
        ArrayList<Item_city> array = new ArrayList<Item_city>();
        try {
            WebService ws = new WebService(context);
            String[][] rows = ws.getDefine_CityByJson(Constant.settings.getdbName(),Constant.settings.getVisitorId()+"");
                if (rows != null) {
                    for (int i = 0; i < rows.length; i++) {
                        if(idOstan>0 && Integer.parseInt(rows[i][2])==idOstan) {
                        Item_city o = new Item_city();
                        o.setId(Integer.parseInt(rows[i][0]));
                        o.setname(rows[i][1]);
                        o.setidOstan(Integer.parseInt(rows[i][2]));
                        array.add(o);
                    }
                }
            }


        } catch (Exception e) {
        }
        return array;
    }

    /**
     * An id of 0 or less returns "" without querying; no match or a failed query also gives "".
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
     * A found name is prefixed with " - ", e.g. a row named X returns " - X"; an id of 0 or less,
     * no match or a failed query returns "" with no prefix.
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
     * Same rule as getCityName over tbl_part: " - " plus the name, or "" when idPath is 0 or less,
     * nothing matches, or the query fails and getData returns null.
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
     * Reads customerId from the first settings row with getInt, dropping any fraction of the REAL
     * column; 0 when the table is empty or the query fails.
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
     * Every row is read into one object, so the last row wins; the logo name is a fixed string,
     * not a column, and telegram, website and visitorId are not read here.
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
     * visitorId of the first company row as text, e.g. 7 gives "7"; "" when the table is empty or
     * the query fails.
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
     * Offline icon names are built from the id, e.g. id 7 gives Cat_7, the same rule as the online
     * path.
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

    /**
     * In JSON mode the web service's list is returned as it is. Otherwise each row is [id, name,
     * parent, manualId, level]: an empty manualId is skipped and a non-numeric one is printed and
     * skipped, but a bad id, parent or level throws to the caller.
     */
    public ArrayList<ItemCategory> getCategoryOnline() {
        ArrayList<ItemCategory> array = new ArrayList<ItemCategory>();
        WebService ws = new WebService(context);
        if(Constant.settings.isJSON()){
            array = ws.getCategoryJson(Constant.settings.getdbName(), Constant.settings.getVisitorId() );
        }else {
            String[][] rows = ws.getCategory(Constant.settings.getdbName(), Constant.settings.getVisitorId() );
                if (rows != null) {
                    for (int i = 0; i < rows.length; i++) {
                        ItemCategory o = new ItemCategory();
                        o.setId(Integer.parseInt(rows[i][0]));
                        o.setName(rows[i][1]);
                        o.setParent(Integer.parseInt(rows[i][2]));
                        o.setLevel(Integer.parseInt(rows[i][4]));

                        try {
                            if (!rows[i][3].equals(""))
                                o.setManualId(Integer.parseInt(rows[i][3]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        o.setIconName("Cat_" + Integer.parseInt(rows[i][0]));
                        array.add(o);
                    }
                }
        }
        return array;
    }

    /**
     * Starts from kalaId > 0 and adds each filter as an AND clause, then counts the subquery's
     * rows. For mainGroupId 4, existance 1, suggested 1 and type 0 it runs select count(*) from
     * (select kalaId from tbl_kala where kalaId > 0  AND mainGroupId = 4 AND count > 0 AND
     * suggested = 1 ). Ids and flags of 0 or less add nothing.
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
        // selectedGroup 1 limits the count to kalaIds present in tbl_favoriteKala.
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
            // one row per kalaId, so an item in several stores counts once
            group += " group by kalaId";
        }
        c = getData("select count(*) from (select kalaId from tbl_kala where kalaId > 0 " + where + suggestedWhere + group + ")");
        // A failed query (null cursor) or no first row gives 0.
        if (c != null && c.moveToFirst()) {
            return c.getLong(0);
        } else {
            return 0;
        }
    }

    /**
     * Returns exactly two strings: index 0 joins the serverIds of factors with factorState 2,
     * index 1 those with factorState 0; other states are left out. Rows (101, state 0), (102,
     * state 2), (103, state 0) give ["102", "101,103"]. updateAll sends this list with its factor
     * and factor-line requests.
     */
    public List<String> getIdFactorString() {
        List<String> array = new ArrayList<String>();
        String idNew = "", idSent = "";
        Cursor cursor = getData("SELECT serverId, factorState FROM tbl_factor");
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(1) == 0) {
                    idNew += "," + cursor.getString(0);
                } else if (cursor.getInt(1) == 2) {
                    idSent += "," + cursor.getString(0);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Each string loses its leading comma only when it is not empty, so a state with no
        // factors stays "".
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
     * Joins every notification id with commas, e.g. ids 3, 5 and 9 give "3,5,9"; the sync methods
     * send it with the notification request.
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

        // With no rows idNew still refers to the initial "" literal, so the identity test holds
        // and "" is returned; otherwise the leading comma is cut off below.
        if (idNew == "") {
            return idNew;
        }
        idNew = idNew.substring(1);
        return idNew;
    }

    /**
     * Marks every notification seen, as no WHERE clause is given; the handle is not closed here.
     */
    public void updateNotificationSeen() {
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("seen", "1");

        db.update("tbl_notification", values, null, null);
    }
    /**
     * seen 0 counts only unseen rows; any other value counts all rows. A failed query gives 0.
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
     * Newest id first. date is read as text although the column is REAL, so it comes back in
     * SQLite's text form of the stored value.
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

    /**
     * Name of the first tbl_kala row with that kalaId, or "" when there is none or the query
     * fails.
     */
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
     * Keeps gifts whose expire text is not before the date tools.getDate returns for the isMiladi
     * setting, comparing strings, so expire must use that same format. idKala above 0 narrows the
     * list to one kala. The icon name comes from the gift kala, e.g. idKalaGift 42 gives Img_42_1.
     * A read error returns the gifts built so far.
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



	/**
	 * Reads at most one row for the kala. With none, the fresh item is returned unchanged, and
	 * callers copy its offer into offerPercent, so a kala with no row gets ItemKalaSabadOffer's
	 * default offer.
	 */
	public ItemKalaSabadOffer getKalaSabadOffer(int kalaId) {
		ItemKalaSabadOffer item = new ItemKalaSabadOffer();

		Cursor cursor = null;

		try {

			cursor = getData("select * from tbl_kalaSabadOffer where kalaId = "
					+ kalaId + " limit 1");

			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				for (int i = 0; i < cursor.getCount(); i++) {

					item.setId(cursor.getInt(cursor.getColumnIndex("id")));
					item.setKalaId(cursor.getInt(cursor
							.getColumnIndex("kalaId")));
					item.setSabadId(cursor.getInt(cursor
							.getColumnIndex("sabadId")));
					item.setCount(cursor.getDouble(cursor
							.getColumnIndex("count")));
					item.setOffer(cursor.getDouble(cursor
							.getColumnIndex("offer")));
					item.setCustomerGroupsId(cursor.getInt(cursor
							.getColumnIndex("customerGroupsId")));

					cursor.moveToNext();
				}
			}

		} catch (Exception er) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return item;
	}

	/**
	 * Offline value is the amount of the first tbl_customerState row with this targetType; 0 when
	 * there is none or the read fails.
	 */
	public double getCustomerSumAll(int type) {

		if (Constant.settings.isOnline()) {
			return getCustomerSumAllOnline(type);
		}

		double amount = 0;

		Cursor cursor = null;

		try {

			cursor = getData("select amount from tbl_customerState where targetType = "
					+ type);

			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				amount = cursor.getDouble(cursor.getColumnIndex("amount"));

			}

		} catch (Exception er) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return amount;
	}

	/**
	 * Takes cell [0][0] of the server answer; a null or empty answer or a non-numeric value is
	 * caught and gives 0, so 0 cannot be told apart from a failure.
	 */
	public double getCustomerSumAllOnline(int type) {

		double amount = 0;

		try {

			WebService webService = new WebService(context);

			String res[][] = webService.getCustomerState(
					Constant.settings.getdbName(),
					Constant.settings.getcustomerId(), type);

			amount = Double.parseDouble(res[0][0]);
		} catch (Exception ex) {
		}

		return amount;
	}

	/**
	 * Keeps festivals of the target type whose range holds the date from tools.getDate: startDate
	 * <= date <= endDate, compared as text, so stored dates need that same format. A read error
	 * returns the festivals built so far.
	 */
	public ArrayList<ItemFestival> getFestival(int targetType) {

		if (Constant.settings.isOnline()) {
			return getFestivalOnline(targetType);
		}

		ArrayList<ItemFestival> festivals = new ArrayList<ItemFestival>();
		Cursor cursor = null;

		try {

			cursor = getData("select * from tbl_festival where targetType = "
					+ targetType + " AND startDate <= '"
					+ tools.getDate(Constant.settings.getIsMiladi())
					+ "' AND endDate >= '"
					+ tools.getDate(Constant.settings.getIsMiladi()) + "'");

			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				for (int i = 0; i < cursor.getCount(); i++) {

					ItemFestival item = new ItemFestival();

					item.setId(cursor.getInt(cursor.getColumnIndex("id")));
					item.setFestivalName(cursor.getString(cursor
							.getColumnIndex("festivalName")));
					item.setTargetType(cursor.getInt(cursor
							.getColumnIndex("targetType")));
					item.setStartDate(cursor.getString(cursor
							.getColumnIndex("startDate")));
					item.setEndDate(cursor.getString(cursor
							.getColumnIndex("endDate")));
					item.setStartTarget(cursor.getDouble(cursor
							.getColumnIndex("startTarget")));
					item.setEndTarget(cursor.getDouble(cursor
							.getColumnIndex("endTarget")));
					item.setGiftName(cursor.getString(cursor
							.getColumnIndex("giftName")));
					item.setImageName(cursor.getString(cursor
							.getColumnIndex("imageName")));

					festivals.add(item);

					cursor.moveToNext();
				}
			}

		} catch (Exception er) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return festivals;
	}

	/**
	 * Rows are [festivalName, targetType, startDate, endDate, startTarget, endTarget, giftName,
	 * imageName] and no id is set. One try covers the whole loop, so a bad number stops it and
	 * returns the festivals parsed before that row.
	 */
	public ArrayList<ItemFestival> getFestivalOnline(int targetType) {

		ArrayList<ItemFestival> festivals = new ArrayList<ItemFestival>();
		try {

			WebService webService = new WebService(context);

			String res[][] = webService.getFestival(
					Constant.settings.getdbName(),
					Constant.settings.getcustomerId(), targetType);

			if (res != null) {

				for (int i = 0; i < res.length; i++) {

					ItemFestival item = new ItemFestival();

					item.setFestivalName(res[i][0]);
					item.setTargetType(Integer.parseInt(res[i][1]));
					item.setStartDate(res[i][2]);
					item.setEndDate(res[i][3]);
					item.setStartTarget(Double.parseDouble(res[i][4]));
					item.setEndTarget(Double.parseDouble(res[i][5]));
					item.setGiftName(res[i][6]);
					item.setImageName(res[i][7]);

					festivals.add(item);
				}
			}
		} catch (Exception ex) {
		}

		return festivals;
	}

	/**
	 * Builds one SELECT on tbl_kala from the filters, or hands the request to getKalaOnline when
	 * online; that path receives neither secondaryGrpId nor byOffer, and its sepId is 0. Each row
	 * is then completed with its sabad offer, gift grouping and a name for the current language,
	 * costing extra queries per row. numberRow becomes the LIMIT; SQLite treats a negative value
	 * such as -1 as no limit.
	 */
	public ArrayList<itemKalaList> getKala(int mainGrpId, String txt,
			int secondaryGrpId, int countFilter, int numberRow, int order,
			int byFavorite, int bySeggested, int byOffer, int tagsId,
			boolean distinct) {

		// Order 11 forces distinct rows in both modes.
		if (order == 11) {
			distinct = true;
		}

		if (Constant.settings.isOnline()) {

			return getKalaOnline(mainGrpId, txt, countFilter, numberRow, order,
					byFavorite, bySeggested, 0, tagsId, distinct ? 1 : 0);
		}

		ArrayList<itemKalaList> kalas = new ArrayList<itemKalaList>();

		String where = "";
		String select = "*";
		String groupby = "";

		// With a group chosen, select * is used without grouping, so a kala stored in several rows
		// comes back once per row.
		if (mainGrpId > 0) {

			// Descendants are included when categoryType is 1 or when the group is at the deepest
			// level or one above; otherwise only exact mainGroupId matches. Parent 4 with children
			// 7 and 9 gives mainGroupId in (4,7,9).
			if (Constant.settings.getCategoryType() == 1
					|| getLastLeftChildCategory(mainGrpId)) {
				where = " AND mainGroupId in (" + getAllChildCategory(mainGrpId) + ") ";
			} else {
				where = " AND mainGroupId = " + mainGrpId + " ";
			}
		} else {

			// Without a group, rows that agree on all these columns collapse into one, merging
			// copies of a kala that differ only in unlisted columns such as the group ids.
			groupby = " group by kalaId,manualId,kalaName,kalaNameEN,kalaNameAR,kalaDesc,shortKalaDesc,unit,price,consumerPrice,consumerPercent,"
					+ "addedValue,count,AnbarId ,favorite";

			select = "kalaId,manualId,kalaName,kalaNameEN,kalaNameAR,kalaDesc,shortKalaDesc,unit,"
					+ "price,consumerPrice,consumerPercent,addedValue,count,"
					+ "AnbarId,mainGroupId,categoryParentId,secondaryGroupId, favorite, unitType, giftState, offerPercent";

			// DISTINCT drops manualId and the group columns from the select, which is why the
			// reads below skip them when distinct is set.
			if (distinct) {
				select = "DISTINCT kalaId,kalaName,kalaNameEN,kalaNameAR,kalaDesc,shortKalaDesc,unit,"
						+ "price,consumerPrice,consumerPercent,addedValue,count,"
						+ "AnbarId, favorite, unitType, giftState, offerPercent";
			}
		}

		String tagsWhere = "";

		// tagsId names a kala whose tags are looked up; the result is limited to every kala
		// sharing those tags. An empty tag query gives kalaId in (0), which matches only a kalaId
		// of 0.
		if (tagsId > 0) {

			String tags = getKalaTags(tagsId);

			if (tags.equals("")) {
				tagsWhere = " AND kalaId in (0)";
			} else {
				tagsWhere = " AND kalaId in (" + getKalaIdByTags(tags)
						+ ") ";
			}
		}

		txt = tools.convertToEnglishDigits(txt);

		String names = "";

		if (!txt.equals("")) {

			// Words are split on single spaces, so two spaces in a row give an empty word whose
			// LIKE '%%' matches every non-null name.
			List<String> item = Arrays.asList(txt.split(" "));

			for (int i = 0; i < item.size(); i++) {

				// Doubling each single quote keeps the word inside its SQL string literal, e.g.
				// it's becomes it''s.
				String word = item.get(i).replace("'", "''");

				// Each word must match part of the name, the exact kalaId or part of manualId, and
				// the words are joined with AND, so for two words both must match in the same row.
				names += " (KalaName LIKE '%" + word
						+ "%' OR kalaId = '" + word
						+ "' OR manualId LIKE '%" + word + "%') AND";
			}

			// Cuts the three letters AND left after the last word, keeping its closing parenthesis
			// and space.
			names = names.substring(0, names.length() - 3);

			// Tag matches are added with OR at the top level of this condition, so a kala tagged
			// with the search text is found even when its name lacks the words.
			names += " OR kalaId in (" + getKalaIdByTags(tools.makesTagsQuery(txt)) + ") ";
		} else {
			// No text: LIKE '%%' matches every row whose name is not NULL.
			names = " KalaName LIKE '%%'";
		}

		String secondaryWhere = "";

		if (secondaryGrpId > 0) {
			secondaryWhere = " AND secondaryGroupId = " + secondaryGrpId;
		}

		String countWhere = "";

		if (countFilter > 0) {
			countWhere = " AND count > 0";
		}

		String favoriteWhere = "";

		if (byFavorite == 1) {
			favoriteWhere = " AND kalaId in(select kalaId from tbl_favoriteKala) ";
		}

		String filterWhere = "";

		if (bySeggested == 1) {
			filterWhere = " AND suggested = 1 ";
		}

		// byOffer is checked second, so when both flags are 1 only the offer filter remains.
		if (byOffer == 1) {
			filterWhere = " AND offerPercent > 0 ";
		}

		String sellWhere = "";
		// appended after the group by clause
		String orderBy = "";

		// order picks a sort (1, 3, 4, 7 to 10), an extra filter (2, 5) or both (6); 11 switches
		// to the sabad offer list, and any other value adds neither sort nor filter.
		switch (order) {

		case 1: {

			orderBy = " order by sellCount desc ";

			break;

		}

		case 2: {

			// Order 2 keeps only kala that appear in some line of tbl_factorKala.
			sellWhere = " AND kalaId in(select kalaId from tbl_factorKala) ";

			break;

		}

		case 3: {

			orderBy = " order by price ";

			break;

		}

		case 4: {

			orderBy = " order by price desc ";

			break;

		}

		case 5: {

			sellWhere = " AND suggested = 1 ";

			break;

		}

		case 6: {

			sellWhere = " AND sellCount > 0 ";
			orderBy = " order by sellCount desc ";

			break;

		}

		case 7: {

			orderBy = " order by kalaName ";

			break;

		}

		case 8: {

			orderBy = " order by manualId ";

			break;

		}

		case 9: {

			orderBy = " order by kalaId desc ";

			break;

		}

		case 10: {

			orderBy = " order by consumerPercent desc ";

			break;

		}

		case 11: {

			String ids = getKalaIdInSabadOfferList();

			if (ids.equals("")) {

				orderBy = " order by offerPercent desc ";
				filterWhere = " AND offerPercent > 0 ";
			} else {
				// With offer rows present their kalaId list replaces favoriteWhere, so a
				// byFavorite filter is dropped, and filterWhere is cleared so the suggested or
				// offer filter no longer applies.
				favoriteWhere = " AND kalaId in(" + ids + ") ";
				filterWhere = "";
			}

			break;
		}

		default:
			break;
		}

		// Clause order matters: the conditions, sellWhere's too, come before groupby and orderBy
		// after it. The names condition is wrapped in parentheses so its OR does not absorb the
		// AND filters that follow.
		Cursor cursor = getData("select " + select + " from tbl_kala where "
				+ "(" + names + ") " + favoriteWhere + tagsWhere + filterWhere
				+ where + secondaryWhere + countWhere + sellWhere + groupby
				+ orderBy + " limit " + numberRow);

		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {

				itemKalaList kala = new itemKalaList();

				kala.setKalaId(cursor.getInt(cursor.getColumnIndex("kalaId")));

				if (!distinct) {
					kala.setManualId(cursor.getString(cursor
							.getColumnIndex("manualId")));
				}

				kala.setKalaName(cursor.getString(cursor
						.getColumnIndex("kalaName")));
				kala.setKalaNameEN(cursor.getString(cursor
						.getColumnIndex("kalaNameEN")));
				kala.setKalaNameAR(cursor.getString(cursor
						.getColumnIndex("kalaNameAR")));
				kala.setkalaDesc(cursor.getString(cursor
						.getColumnIndex("kalaDesc")));
				kala.setKalaDescShort(cursor.getString(cursor
						.getColumnIndex("shortKalaDesc")));
				kala.setUnit(cursor.getDouble(cursor.getColumnIndex("unit")));
				kala.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
				kala.setPriceConsumer(cursor.getDouble(cursor
						.getColumnIndex("consumerPrice")));
				kala.setMarginPercent(cursor.getDouble(cursor
						.getColumnIndex("consumerPercent")));
				kala.setAddedValue(cursor.getDouble(cursor
						.getColumnIndex("addedValue")));
				kala.setCount(cursor.getDouble(cursor.getColumnIndex("count")));

				if (!distinct) {
					kala.setMainGroupId(cursor.getInt(cursor
							.getColumnIndex("mainGroupId")));
					kala.setCategoryParentId(cursor.getInt(cursor
							.getColumnIndex("categoryParentId")));
					kala.setSecondaryGroupId(cursor.getInt(cursor
							.getColumnIndex("secondaryGroupId")));
				}

				kala.setAnbarId(cursor.getInt(cursor.getColumnIndex("AnbarId")));
				kala.setImageName("Img_"
						+ cursor.getString(cursor.getColumnIndex("kalaId"))
						+ "_1");

				kala.setFavorite(cursor.getInt(cursor
						.getColumnIndex("favorite")));

				kala.setUnitType(cursor.getString(cursor
						.getColumnIndex("unitType")));

				kala.setGiftState(cursor.getInt(cursor
						.getColumnIndex("giftState")));

				kala.setOfferPercent(cursor.getDouble(cursor
						.getColumnIndex("offerPercent")));

				// The offerPercent just read from the column is overwritten by the sabad offer's
				// value on the next line.
				kala.setSabadOffer(getKalaSabadOffer(kala.getKalaId()));

				kala.setOfferPercent(kala.getSabadOffer().getOffer());

				// Only kala with giftState above 0 pay for the grouping lookup; the others get an
				// empty string.
				if (kala.getGiftState() > 0) {
					kala.setGiftGrouping(getKalaGiftGrouping(kala.getKalaId()));
				} else {
					kala.setGiftGrouping("");
				}

				// Language "en" swaps in kalaNameEN and "ps" swaps in kalaNameAR, each only when
				// that name is not empty; other languages keep kalaName.
				if (tools.getLanguage(context).equals("en")
						&& !kala.getKalaNameEN().equals("")) {
					kala.setKalaName(kala.getKalaNameEN());
				} else if (tools.getLanguage(context).equals("ps")
						&& !kala.getKalaNameAR().equals("")) {
					kala.setKalaName(kala.getKalaNameAR());
				}

				kalas.add(kala);

				cursor.moveToNext();
			}
		}
		if (cursor != null) cursor.close();

		return kalas;
	}

	/**
	 * Sends the filters to the server. favoriteKala carries an id list, decided in order: the
	 * favorites list when favorite is 1, replaced by sepId alone when sepId is above 0, replaced
	 * again by the sabad offer ids when order is 11. getKalaById passes the wanted id as sepId.
	 */
	public ArrayList<itemKalaList> getKalaOnline(int mainGroupId, String txt,
			int countFilter, int numberRow, int order, int favorite,
			int bySuggested, int sepId, int tagsId, int distinct) {

		ArrayList<itemKalaList> kalas = new ArrayList<itemKalaList>();

		String filter = tools.convertToEnglishDigits(txt);

		String favoriteKala = "";

		if (favorite == 1) {
			favoriteKala = getKalaFavoriteToStringList();
		}

		if (sepId > 0) {
			favoriteKala = "" + sepId;
		}

		if (order == 11) {
			favoriteKala = getKalaIdInSabadOfferList();
		}

		WebService webService = new WebService(context);

		// JSON mode returns the web service's list directly, without the gift grouping, sabad
		// offer and language steps the string path applies below. The search text is passed twice,
		// as the filter and again in a later argument.
		if (Constant.settings.isJSON()) {

			return webService.getKalaJson(Constant.settings.getdbName(),
					Constant.settings.isOnline(),
					Constant.settings.getcustomerId(), mainGroupId,
					filter, countFilter, numberRow, order,
					bySuggested, favoriteKala, tagsId, filter, distinct);
		}

		String res[][] = webService.getKala(Constant.settings.getdbName(),
				Constant.settings.isOnline(),
				Constant.settings.getcustomerId(), mainGroupId, filter,
				countFilter, numberRow, order, bySuggested,
				favoriteKala, tagsId, filter, distinct);

		if (res != null) {

			for (int i = 0; i < res.length; i++) {

				// Cell map: 0 kalaId, 1 manualId, 2 name, 3 unit, 4 price, 5 addedValue, 6 count,
				// 7 mainGroupId, 8 AnbarId, 11 desc, 12 consumer price, 13 short desc, 14 consumer
				// percent, 15 unitType, 16 giftState, 17 offer, 18 priceType, 19 categoryParentId,
				// 20-21 EN and AR names. The try is per row, so a row with a bad number is printed
				// and skipped.
				try {

					itemKalaList kala = new itemKalaList();

					kala.setKalaId(Integer.parseInt(res[i][0]));
					kala.setManualId(res[i][1]);
					kala.setKalaName(res[i][2]);
					kala.setkalaDesc(res[i][11]);
					kala.setKalaDescShort(res[i][13]);
					kala.setUnit(Double.parseDouble(res[i][3]));
					kala.setPrice(Double.parseDouble(res[i][4]));
					kala.setPriceConsumer(Double.parseDouble(res[i][12]));
					kala.setMarginPercent(Double.parseDouble(res[i][14]));
					kala.setAddedValue(Double.parseDouble(res[i][5]));
					kala.setCount(Double.parseDouble(res[i][6]));
					kala.setMainGroupId(Integer.parseInt(res[i][7]));
					kala.setAnbarId(Integer.parseInt(res[i][8]));
					kala.setImageName("Img_" + res[i][0] + "_1");
					// Every row starts as not favorite; favorites are read only from the local
					// tbl_favoriteKala.
					kala.setFavorite(0);
					kala.setUnitType(res[i][15]);
					kala.setGiftState(Integer.parseInt(res[i][16]));

					if (kala.getGiftState() > 0) {
						kala.setGiftGrouping(getKalaGiftGrouping(kala
								.getKalaId()));
					} else {
						kala.setGiftGrouping("");
					}

					kala.setOfferPercent(Double.parseDouble(res[i][17]));

					kala.setSabadOffer(getKalaSabadOffer(kala.getKalaId()));

					// As offline, the server's offerPercent is replaced by the sabad offer's
					// value.
					kala.setOfferPercent(kala.getSabadOffer().getOffer());

					kala.setPriceType(Integer.parseInt(res[i][18]));

					kala.setCategoryParentId(Integer.parseInt(res[i][19]));

					kala.setKalaNameEN(res[i][20]);
					kala.setKalaNameAR(res[i][21]);

					if (tools.getLanguage(context).equals("en")
							&& !kala.getKalaNameEN().equals("")) {
						kala.setKalaName(kala.getKalaNameEN());
					}

					if (tools.getLanguage(context).equals("ps")
							&& !kala.getKalaNameAR().equals("")) {
						kala.setKalaName(kala.getKalaNameAR());
					}

					kalas.add(kala);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return kalas;
	}

	/**
	 * One entry per server row, holding only the kala id and the image name from cell 0; a null
	 * answer gives an empty list.
	 */
	public ArrayList<itemKalaList> getKalaImageAlbum(int kalaId) {
		ArrayList<itemKalaList> kalas = new ArrayList<itemKalaList>();

		WebService webService = new WebService(context);

		String res[][] = webService.getKalaImageAlbum(
				Constant.settings.getdbName(), kalaId);

		if (res != null) {

			for (int i = 0; i < res.length; i++) {

				try {

					itemKalaList kala = new itemKalaList();

					kala.setKalaId(kalaId);
					kala.setImageName(res[i][0]);

					kalas.add(kala);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return kalas;
	}

	public ArrayList<ItemBestTags> getBestTags() {

		ArrayList<ItemBestTags> items = new ArrayList<ItemBestTags>();

		if (Constant.settings.isOnline()) {
			return getBestTagsOnline();
		}

		// Offline reads tbl_bestTags as the last sync stored it.
		Cursor cursor = getData("select * from tbl_bestTags");

		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {

				ItemBestTags item = new ItemBestTags();

				item.setId(cursor.getInt(cursor.getColumnIndex("id")));

				item.setTagName(cursor.getString(cursor.getColumnIndex("tagName")));

				item.setTagCount(cursor.getInt(cursor.getColumnIndex("tagCount")));

				items.add(item);

				cursor.moveToNext();
			}
		}
		if (cursor != null) cursor.close();

		return items;
	}

	/**
	 * Rows are [id, tagName, tagCount]; a row with a bad number is printed and skipped, the others
	 * kept.
	 */
	public ArrayList<ItemBestTags> getBestTagsOnline() {

		ArrayList<ItemBestTags> items = new ArrayList<ItemBestTags>();

		WebService webService = new WebService(context);

		String res[][] = webService.getBestTag(Constant.settings.getdbName());

		if (res != null) {

			for (int i = 0; i < res.length; i++) {

				try {

					ItemBestTags item = new ItemBestTags();

					item.setId(Integer.parseInt(res[i][0]));
					item.setTagName(res[i][1]);
					item.setTagCount(Integer.parseInt(res[i][2]));

					items.add(item);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return items;
	}
	/**
	 * Always asks the server. Rows are [id, kalaId, customerId, date, score, comment, confirm,
	 * customerName]; a row with a bad number is printed and skipped.
	 */
	public ArrayList<ItemComment> getKalaCommentOnline(int kalaId) {

		ArrayList<ItemComment> items = new ArrayList<ItemComment>();

		WebService webService = new WebService(context);

		String res[][] = webService.getKalaComment(Constant.settings.getdbName(), kalaId);

		if (res != null) {

			for (int i = 0; i < res.length; i++) {

				try {

					ItemComment item = new ItemComment();

					item.setId(Integer.parseInt(res[i][0]));
					item.setKalaId(Integer.parseInt(res[i][1]));
					item.setCustomerId(Integer.parseInt(res[i][2]));
					item.setDate(res[i][3]);
					item.setScore(Integer.parseInt(res[i][4]));
					item.setComment(res[i][5]);
					item.setConfirm(Integer.parseInt(res[i][6]));
					item.setCustomerName(res[i][7]);

					items.add(item);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return items;
	}


    public String getKalaGiftGrouping(int id){
        String grouping = "";
        Cursor cursor = null;
        try{
            cursor = getData( "select grouping from tbl_kalaGift where idKala = "+id);

            if (cursor != null && cursor.getCount()>0){
                // Starts at the last row: the first pass reads it, and any further pass moves past
                // the end, so getString throws and the catch keeps the value already read. The
                // result is the last matching row's grouping, or "" when none.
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
     * The two modes differ on a miss: online returns null when the server sends nothing, while
     * offline returns a new empty itemKalaList, so callers must handle both.
     */
    public itemKalaList getKalaById( int id) {
        itemKalaList item;

        if (Constant.settings.isOnline()){
            // The id travels as sepId, the eighth argument, so the server is asked for that one
            // kala; numberRow is -1.
            ArrayList<itemKalaList> kalaList = getKalaOnline(0,"", 0, -1,0,0,0,id,0,0);

            if (kalaList.size() > 0)
                item = kalaList.get(0);
            else
                item = null;
        }else {
            item = new itemKalaList();
            // Every row with this kalaId is read into the same item, so when several rows share it
            // the last one wins.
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
                    // "Icon_3_15" and the image name "Img_15_1".
                    item.setIconName("Icon_" + res.getInt(res.getColumnIndex("secondaryGroupId")) + "_" + res.getString(res.getColumnIndex("kalaId")));
                    item.setImageName("Img_" + res.getString(res.getColumnIndex("kalaId")) + "_" + "1");
                    item.setUnitType(res.getString(res.getColumnIndex("unitType")));
                    item.setGiftState(res.getInt(res.getColumnIndex("giftState")));
                    if (item.getGiftState() > 0)
                        item.setGiftGrouping(getKalaGiftGrouping(item.getKalaId()));
                    else
                        item.setGiftGrouping("");
                    item.setOfferPercent(res.getDouble(res.getColumnIndex("offerPercent")));
                    item.setSabadOffer(getKalaSabadOffer(item.getKalaId()));
                    item.setOfferPercent(item.getSabadOffer().getOffer());
                    res.moveToNext();
                }
            }
            if (res != null) res.close();
        }

        return item;
    }

    /**
     * The id is quoted, but SQLite applies the column's INTEGER affinity to '15' before comparing,
     * so it matches 15. The loop never moves the cursor, so the first row's favorite is returned;
     * 0 when none.
     */
    public int getFavoriteKalaById(int id){
        int item = 0;
        Cursor res = getData( "select favorite from tbl_favoriteKala where kalaId = '" + id + "'");
        if (res != null && res.getCount() > 0) {
            res.moveToFirst();
            for (int i = 0; i < res.getCount(); i++) {
                item = res.getInt(res.getColumnIndex("favorite"));
            }
        }
        return item;
    }

    /**
     * Image of the first matching row, as the loop never moves the cursor; "" when there is no
     * row.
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
     * Reads the whole basket in row order. Unlike getFactorKalaById, the stored imageName and
     * kalaName are used as they are, with no rebuilt image name and no language swap.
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
        if (res != null) res.close();
        return itemKalaLists;
    }

    /**
     * Counts basket rows, gift rows included; 0 for an empty basket or a failed query.
     */
    public int getFactorKalaTempCount(){
        int count = 0;

        Cursor res = getData( "select id from tbl_factorKalaTEMP");
        if (res != null && res.getCount() > 0) {
            count = res.getCount();
        }
        if (res != null) res.close();
        return count;
    }

    /**
     * Basket rows of one kala that are not gifts (giftState 0), each with its sabad offer
     * attached; an empty list means the kala has no non-gift row in the basket.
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
                item.setSabadOffer(getKalaSabadOffer(item.getKalaId()));
                itemKalaLists.add(item);
                res.moveToNext();
            }
        }
        return itemKalaLists;
    }

    public ArrayList<itemFactorList> getFactorList(String date, long factorNo, int factorState, boolean isRequestOnline, boolean needItemFactorKala){
        ArrayList<itemFactorList> itemFactorLists = new ArrayList<>();
        // Online mode asks the server unless isRequestOnline is true; sendFactor sets it so its
        // just-saved factor is read locally.
        if (Constant.settings.isOnline() && !isRequestOnline){
            itemFactorLists = getFactorListOnline(date, factorNo, factorState, needItemFactorKala);
        }else {

            // With factorState -1 there is no state filter, so this condition opens the WHERE
            // itself; otherwise it joins with AND. A non-empty date replaces the factorNo filter
            // instead of adding to it. State 0, factorNo 12 and no date give Where factorState =
            // '0' AND factorId = '12'; state -1 with a date gives WHERE date = 'the date', escaped
            // by sqlEscapeString.
            String condition = factorNo > 0
                    ? (factorState == -1 ? " WHERE factorId = '" + factorNo + "'" : " AND factorId = '" + factorNo + "'")
                    : "";
            // a date filter replaces the factorId filter
            String condition_2 = !date.equals("")
                    ? (factorState == -1 ? " WHERE date = " + DatabaseUtils.sqlEscapeString(date) : " AND date = " + DatabaseUtils.sqlEscapeString(date))
                    : condition;

            // Rows are ordered by serverId descending, so unsent factors, whose serverId is 0,
            // come last.
            Cursor allFactor = getData("select * from tbl_factor "
                    + (factorState > -1 ? " Where factorState = '" + factorState + "'" : "")
                    + condition_2 + " order by serverId desc");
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
                    // Lines are counted and loaded by serverId, not factorId, because sendFactor
                    // rewrites tbl_factorKala.factorId to the server's id; an unsent factor has
                    // serverId 0, so its lines are looked up under factorId 0.
                    item.setkalaCount(getFactorKalaCountBy(allFactor.getInt(allFactor.getColumnIndex("serverId"))));
                    item.setpayType(allFactor.getInt(allFactor.getColumnIndex("payType")));
                    item.setpayTime(allFactor.getInt(allFactor.getColumnIndex("payTime")));

                    if (needItemFactorKala) {

                        try {
                            // Up to 10000 lines are loaded; a failure is printed and the factor is
                            // kept without lines.
                            item.setItemFactorKalaLists(getFactorKalaById(allFactor.getInt(allFactor.getColumnIndex("serverId")), 10000, allFactor.getInt(allFactor.getColumnIndex("factorState"))));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Payments stay keyed by the local factorId.
                    item.setItemPayment(getPaymentTransaction(allFactor.getInt(allFactor.getColumnIndex("factorId")),0L));
                    itemFactorLists.add(item);
                    allFactor.moveToNext();
                }
            }
            if (allFactor != null) allFactor.close();
        }
        return itemFactorLists;
    }

    public ArrayList<itemFactorList> getFactorListOnline(String date, long factorNo, int factorState, boolean needItemFactorKala){
        ArrayList<itemFactorList> itemFactorLists = new ArrayList<>();
        List<String> kalaGroup = new ArrayList<String>();

        // kalaGroup holds two "0" strings, in the places where updateAll sends the sent and new id
        // lists from getIdFactorString.
        kalaGroup.add("0");
        kalaGroup.add("0");

        WebService webService = new WebService(context);
        String[][] allFactor = webService.getFactorList( Constant.settings.getdbName(),""+Constant.settings.getcustomerId(), kalaGroup, factorState, date, factorNo);

        if (allFactor != null){
            try{

                for (int i = 0;i<allFactor.length;i++){
                    itemFactorList item = new itemFactorList();

                    // Cell map: 0 server id (used for factorId and serverId), 1 date, 2 time, 3
                    // desc, 4 sum, 5 payable, 6 state, 7 payType, 8 signature; sendState and
                    // kalaCount are fixed at 0. One try covers the loop, so a bad number stops it
                    // with the factors parsed so far.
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
                    item.setServerId(Integer.parseInt(allFactor[i][0]));
                    item.setkalaCount(0);
                    item.setpayType(Integer.parseInt(allFactor[i][7]));
                    item.setSignature(allFactor[i][8]);

                    if (needItemFactorKala) {

                        try {
                            item.setItemFactorKalaLists(getFactorKalaById(Integer.parseInt(allFactor[i][0]), 10000, Integer.parseInt(allFactor[i][6])));

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Payments are kept under the local factorId of the order the send gave this server id.
                    Cursor local = getWritableDatabase().rawQuery("select factorId from tbl_factor where serverId = ?", new String[]{allFactor[i][0]});
                    item.setItemPayment(local.moveToFirst() ? getPaymentTransaction(local.getLong(0), 0L) : new ArrayList<>());
                    local.close();
                    itemFactorLists.add(item);

                }

            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        return itemFactorLists;
    }

    /**
     * One entry per date holding the sum of payable over that date's factors, e.g. factors of 100
     * and 50 on one date give one entry of 150; the CAST makes text values add as numbers.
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
     * Counts tbl_factorKala rows whose factorId equals id, which is the server id once sendFactor
     * has run.
     */
    public int getFactorKalaCountBy(int id){
        int count;
        Cursor kalaFactor = getData( "select * from tbl_factorKala where factorId = " + id);
        count = kalaFactor.getCount();
        kalaFactor.moveToNext();
        kalaFactor.close();
        return count;
    }

    /**
     * Online asks the server; offline reads up to limitCount lines. The image name is rebuilt from
     * kalaId, e.g. 15 gives Img_15_1, and the name is swapped for the EN or AR one by language
     * when that name is set and not empty.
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

                if (tools.getLanguage(context).equals("en") && item.getKalaNameEN()!= null && !item.getKalaNameEN().equals(""))
                    item.setKalaName(item.getKalaNameEN());

                if (tools.getLanguage(context).equals("ps") && item.getKalaNameAR()!= null && !item.getKalaNameAR().equals(""))
                    item.setKalaName(item.getKalaNameAR());

                itemFactorKalaLists.add(item);
                kalaFactor.moveToNext();
            }
        }
        if (kalaFactor != null) kalaFactor.close();
        return itemFactorKalaLists;
    }

    public ArrayList<itemFactorKalaList> getFactorKalaByIdOnline(long id, int limitCount, int factorState){
        ArrayList<itemFactorKalaList> itemFactorKalaLists = new ArrayList<>();

        WebService webService = new WebService(context);

        String[][] kalaFactor = webService.getFactorKalaListByFactorId(Constant.settings.getdbName() , id ,factorState );

        if (kalaFactor != null){
            try {
                for (int i = 0;i<kalaFactor.length;i++){
                    itemFactorKalaList item = new itemFactorKalaList();

                    // id is the line's position plus one, not a database id.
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
                    // Empty addedValue, payable and anbarId cells read as 0; the other numeric
                    // cells must parse, or the loop stops and the lines built so far are returned.
                    item.setAddedValue(Double.parseDouble(kalaFactor[i][9].equals("") ? "0" : kalaFactor[i][9]));
                    item.setPayable(Double.parseDouble(kalaFactor[i][10].equals("") ? "0" : kalaFactor[i][10]));
                    item.setimageName("Img_" + Integer.parseInt(kalaFactor[i][1]) + "_" + "1");
                    item.setGiftState(0);
                    item.setAnbarId(Integer.parseInt(kalaFactor[i][11].equals("") ? "0" : kalaFactor[i][11]));
                    item.setKalaNameEN(kalaFactor[i][12]);
                    item.setKalaNameAR(kalaFactor[i][13]);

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
     * The last row wins; an empty table gives a new empty ItemPayment. insertFactor uses the
     * result as the new factor's payment.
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


    /**
     * payId above 0 selects one payment and takes precedence over factorId; otherwise factorId
     * above 0 selects that factor's payments, and with both 0 every payment is returned. Newest id
     * first.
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
                ItemPayment payment = new ItemPayment();
                payment.setId(c.getInt((c.getColumnIndex("id"))));
                payment.setDate(c.getString((c.getColumnIndex("date"))));
                payment.setTime(c.getString((c.getColumnIndex("time"))));
                payment.setTransactionId(c.getString((c.getColumnIndex("transactionId"))));
                payment.setAmount(c.getDouble((c.getColumnIndex("amount"))));
                payment.setOffer(c.getDouble((c.getColumnIndex("offer"))));
                payment.setSumFactor(c.getDouble((c.getColumnIndex("sumFactor"))));
                payment.setSendState(c.getInt((c.getColumnIndex("sendState"))));
                payment.setFactorId(c.getInt((c.getColumnIndex("factorId"))));
                payment.setServerId(c.getInt((c.getColumnIndex("serverId"))));
                list.add(payment);
                c.moveToNext();
            }
        }
        if (c != null) c.close();
        return list;
    }

    /**
     * Largest tbl_kala id as text; "0" when MAX returns NULL for an empty table or when the query
     * fails.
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
     * Largest local factorId, limited to unsent factors (serverId 0) when isNew is true.
     * sendFactor takes the overall largest, so it works on the factor created last.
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
        if (c != null) c.close();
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

        // tbl_PrePayment differs in case from tbl_prePayment, but SQLite table names ignore case,
        // so both name one table.
        long id = db.insert("tbl_PrePayment", null, values);
        db.close();

        Log.d(TAG, "an PrePayment inserted into sqlite: " + id);
        return id;
    }

    /**
     * The new row starts unsent (sendState 0). The handle is not closed here; insertFactor, which
     * calls this, closes it afterwards.
     */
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

        // Once the insert succeeds the whole pre-payment table is emptied, because its row has now
        // become this payment.
        if (id > 0) {
            db.delete("tbl_prePayment", null, null);
        }
        Log.d(TAG, "New payment inserted into sqlite: " + id);
        return id;
    }

    /**
     * update above 0 overwrites every basket row with this kalaId, gift rows included; otherwise a
     * new row is added. The logged number is the changed-row count or the new row id.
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
     * Writes a local factor header with sendState, factorState and serverId at 0 and, when that
     * gives an id, one tbl_factorKala row per line pointing at it. Returns the local factorId, or
     * -1 when the header insert fails, in which case no lines are written.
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
                // stockMode 1 lowers local stock per line, e.g. a stored count of 10 and a line of
                // 3 leave 7.
                if (stockMode == 1) {
                    decMojoodiInAnbar(kalaList.get(i).getKalaId(), kalaList.get(i).getCount());
                }
            }
            // isPrePayment turns the stored pre-payment into this factor's payment; insertPayment
            // then empties tbl_prePayment.
            if (isPrePayment) {
                ItemPayment payItem = getPrePayment();
                insertPayment(factorId, payItem);
            }
        }
        db.close(); // Closing database connection
        Log.d(TAG, "New factor inserted into sqlite: " + factorId);
        return factorId;
    }

    /**
     * Sends the factor with the largest local id. On a server id above 0 it may text the customer,
     * stores the server id, re-points the lines to it and marks them sent, empties the basket, and
     * for payType 0 or 3 sends the factor's first payment. Returns the server id; 0 or less leaves
     * every local table as it was.
     */
    public long sendFactor() {
        long factorId = getMaxFactorId(false);

        ArrayList<itemFactorList> factorList = getFactorList("", factorId, -1, true, true);
        // isRequestOnline true makes the factor come from the local tables even in online mode;
        // the list must hold at least one factor for get(0).
        itemFactorList factor = factorList.get(0);
        // The line strings come from the basket, tbl_factorKalaTEMP, not from the saved factor
        // lines.
        List<String> kalaListStr = getFactorsKalaToStringList(factorId);
        long serverFactorId = 0;

        WebService ws = new WebService(context);
        serverFactorId = ws.sendFactor(Constant.settings.getdbName(), factor, kalaListStr, "" + Constant.settings.getVisitorId(), Constant.settings.getcustomerId(),
                Constant.settings.getIsDecimal(), Constant.settings.getIsMiladi(),
                Constant.settings.getGiftCalculate());

        // The SMS needs factorSms 1, an accepted order and a network connection; any failure is
        // only printed and does not stop the local updates below.
        if (Constant.settings.getFactorSms() == 1) {
            try {
                if (serverFactorId > 0) {
                    if (tools.isNetworkConnected(context)) {
                        String response = "";
                        if (Constant.settings.getServiceNumberFactor() == 0) {
                            // With no service number a plain message is sent: fixed text with the
                            // server factor number and the payable amount formatted by
                            // tools.Currency.
                            String msgBody = "\u0645\u0634\u062a\u0631\u06cc \u06af\u0631\u0627\u0645\u06cc \u0641\u0627\u06a9\u062a\u0648\u0631 \u0634\u0645\u0627 \u0628\u0627 \u0634\u0645\u0627\u0631\u0647 " + serverFactorId + " \u062b\u0628\u062a \u0634\u062f \n \n" +
                                    "\u0645\u0628\u0644\u063a: " + tools.Currency(factor.getFactorPayable(), Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal());
                            response = ws.sendSMS(Constant.settings.getdbName(), getCustomerMobile(), msgBody);
                        }
                        else {
                            // With a service number the template values travel as one string:
                            // Arrays.toString gives [name, 9001, 250000.0, cur], and removing the
                            // brackets leaves name, 9001, 250000.0, cur.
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
            // db is the handle the last call left in the field; getData, called above, assigns it.
            db.update("tbl_factor", cv, "factorId = " + factorId, null);

            ContentValues values = new ContentValues();
            values.put("factorId", serverFactorId);
            values.put("sendState", 1);

            // Only lines with this local factorId that are still unsent move to the server id and
            // become sendState 1.
            db.update("tbl_factorKala", values, "factorId = " + factorId + " AND sendState = " + 0, null);
            db.delete("tbl_factorKalaTEMP", null, null);

            // get(0) is the newest payment because getPaymentTransaction sorts by id descending;
            // payType 0 or 3 expects at least one payment saved with the factor.
            if (factor.getpayType() == 0 || factor.getpayType() == 3) {
                ItemPayment payItem = factor.getItemPayment().get(0);
                sendPayment(serverFactorId, payItem);
            }
        }
        return serverFactorId;
    }

    /**
     * A null payItem sends nothing and returns 0. On a server id above 0 the local row with
     * payItem's id is marked sent and given the server id.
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
     * Looks up one payment by its local id and sends it with factor id 0; on success the row is
     * marked sent as in sendPayment. No row sends nothing and returns 0.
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
     * Sends the customer under customerId and, on success, marks the local row (by item's id) sent
     * and stores the server id; unlike updateCustomerServerId the local id stays.
     */
    public long sendCustomer(itemCustomer item, long customerId) {
        WebService ws = new WebService(context);
        long serverId = 0;
        if (item != null) {
            serverId = ws.sendCustomer(Constant.settings.getdbName(), item, customerId);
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
     * Sets the transaction id on every pre-payment row; returns the changed-row count, or 0 when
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
     * Reads the first row's count, subtracts amount and writes the result to every row with this
     * kalaId, whatever its AnbarId: rows holding 10 and 4 both become 7 after subtracting 3 from
     * 10. There is no lower bound, so 2 less 5 stores -3. Errors are swallowed.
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
     * Count of the first row with this kalaId; 0 when there is none or the query fails.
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
        if (c != null) c.close();
        return count;
    }

    /**
     * Removes a local factor by its local id, lines first, then the header; lines already
     * re-pointed to a server id do not match.
     */
    public void deleteFactorWhenBugOccur(long factorId) {
        db = this.getWritableDatabase();
        db.delete("tbl_factorKala", "factorId = " + factorId, null);
        db.delete("tbl_factor", "factorId = " + factorId, null);
    }

    /**
     * Drops the basket rows with giftState 1 and leaves the others.
     */
    public void deleteFactorKalaGift() {
        db = this.getWritableDatabase();
        db.delete("tbl_factorKalaTEMP", "giftState = 1", null);
    }

    /**
     * Builds one comma-separated string per basket line, always from tbl_factorKalaTEMP. In
     * decimal mode the sum field is added after the second price. The description is wrapped in
     * N'...' with its quotes doubled, and every string ends with the fixed values -1 and 0.
     * Returns null, not an empty list, when the basket is empty.
     */
    public List<String> getFactorsKalaToStringList(long id) {

        List<String> list = null;
        db = this.getWritableDatabase();

        String selectQuery = "SELECT  kalaId, unit1 ,unit2 ,count ,price, kalaDesc, sum, payable,anbarId ,unit, offer FROM tbl_factorKalaTEMP";

        // The id argument does not reach the query.
        Cursor c = getData(selectQuery);

        if (c != null && c.getCount() > 0) {

            list = new ArrayList<String>(c.getCount());

            String str = "";
            try {
                // A NULL kalaDesc makes replace throw; the catch ends the loop and the lines built
                // before it are returned.
                if (c.moveToFirst()) {
                    do {
                        // getSettings runs once per line, re-reading the settings table and
                        // reassigning Constant.settings each time.
                        if (getSettings().getIsDecimal()) {
                            // Decimal example: kalaId 15, price 2000.0, offer 0.0, sum 4000.0,
                            // description it's and anbarId 1 give
                            // 15,kol,joz,2000.0,0.0,2000.0,4000.0,N'it''s',1,-1,0, where kol and
                            // joz are what tools.CalKol and tools.CalJoz return for unit1, unit2
                            // and unit.
                            str = c.getString((c.getColumnIndex("kalaId"))) + ","
                                    + tools.CalKol(c.getString((c.getColumnIndex("unit1"))), c.getString((c.getColumnIndex("unit2"))),
                                    c.getDouble((c.getColumnIndex("unit")))) + ","
                                    + tools.CalJoz(c.getString((c.getColumnIndex("unit1"))), c.getString((c.getColumnIndex("unit2"))),
                                    c.getDouble((c.getColumnIndex("unit")))) + ","
                                    + c.getString((c.getColumnIndex("price"))) + ","
                                    + c.getString((c.getColumnIndex("offer"))) + "," + c.getString((c.getColumnIndex("price"))) + ","
                                    + c.getString((c.getColumnIndex("sum"))) + ",N'" + c.getString((c.getColumnIndex("kalaDesc"))).replace("'", "''") + "',"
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
                                    + c.getString((c.getColumnIndex("kalaDesc"))).replace("'", "''") + "'," + c.getString((c.getColumnIndex("anbarId"))) + "," + -1 + "," + 0;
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
     * kalaIds with favorite 1 joined by commas, e.g. "3,8"; "0" when there are none, so an in
     * (...) list built from it stays valid SQL.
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
        if (str.equals(""))
            str = "0";
        else
            str = str.substring(0, str.length() - 1);
        return str;
    }

    /**
     * Each kala with a positive offer appears once because of the group by, joined by commas; "0"
     * when none, for the same reason as getKalaFavoriteToStringList.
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
     * The result starts with parentId and then lists every descendant the recursive query finds,
     * e.g. 4 with children 7 and 9 and grandchild 12 gives 4,7,9,12, in the order the query yields
     * them. The parent links must not form a loop, or UNION ALL keeps recursing.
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
        // str starts with a comma whenever an id was found, so it follows parentId directly; with
        // none, or after a failed query, only parentId is returned.
        if (str.length() > 1) {
            return parentId + str;
        }
        return parentId + "";
    }


    /**
     * Subtracts the category's level from the highest level in the table and returns true for a
     * difference of 0 or 1: with max level 3, level 2 gives 1 (true) and level 1 gives 2 (false).
     * An unknown id or a failed query leaves 0, which also gives true.
     */
    public boolean getLastLeftChildCategory(int categoryId) {
        int lastLeft = 0;
        try {
            db = getWritableDatabase();
            String query = "select a.maxLevel - level as lastLeft from (SELECT level , (select MAX(level) from tbl_category) as maxLevel FROM tbl_category where id = " + categoryId + ") as a";
            Cursor cursor = getData(query);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    lastLeft = cursor.getInt(cursor.getColumnIndex("lastLeft"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastLeft <= 1;
    }

    /**
     * Takes the tags of the kala's first tbl_kalaTags row, or "" when it has none, and turns them
     * into a WHERE fragment with tools.makesTagsQuery for getKalaIdByTags.
     */
    public String getKalaTags(int kalaId) {
        db = getWritableDatabase();
        String q = "SELECT tags FROM tbl_kalaTags where kalaId = " + kalaId;
        Cursor cursor = getData(q);
        String tags = "";
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    tags = cursor.getString(cursor.getColumnIndex("tags"));
                }
            } catch (Exception e) {

            }
        }
        cursor.close();
        return tools.makesTagsQuery(tags);
    }

    /**
     * tagsQuery is pasted after WHERE as it is, so it must be a complete condition. Returns the
     * matching kalaIds joined by commas, e.g. "4,9", or "" when none.
     */
    public String getKalaIdByTags(String tagsQuery) {
        db = getWritableDatabase();
        String q = "SELECT kalaId FROM tbl_kalaTags where " + tagsQuery;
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
            // The leading comma is dropped only when something was found.
            kalaId = kalaId.substring(1);
        } else {
            kalaId = "";
        }
        return kalaId;
    }

    /**
     * Asks the server for one factor's state; uses its own handle rather than the field db.
     */
    public int getFactorState(long serverId) {
        SQLiteDatabase db = this.getWritableDatabase();
        WebService webService = new WebService(context);
        int factorState = webService.getFactorState(Constant.settings.getdbName(), serverId + "");

        ContentValues cv = new ContentValues();
        cv.put("factorState", factorState);
        // Only a state of 0 or more is written, to every local factor with that serverId; a
        // negative result is returned but not stored.
        if (factorState >= 0)
            db.update("tbl_factor", cv, "serverId = " + serverId, null);
        return factorState;
    }

    /**
     * Removes one basket row by its own id, not by kalaId.
     */
    public void deleteKalaFromFactor(int id) {
        db = getWritableDatabase();
        db.delete("tbl_factorKalaTEMP", "id = " + id, null);
        db.close();
    }


    //<editor-fold desc="************************ Insert Bulk ************************">
    public void insertKalaItemToDB(int start, int end, String[][] items, long inNum, long allItemCount, final KProgressHUD hud, Handler h, WebService webService) {
        // Each row is one INSERT with its values bound, so a quote in a text is only text; all in
        // one transaction. One INSERT of a whole chunk would bind up to 500 rows of values, more
        // than the 999 that older devices' SQLite takes.
        String sql = "INSERT INTO tbl_kala " +
                "(kalaId ,manualId ,kalaName, unit ,price ,addedValue ,count ,mainGroupId ,AnbarId , sellCount, suggested, kalaDesc, consumerPrice, shortKalaDesc,consumerPercent, unitType, giftState, offerPercent, priceType, categoryParentId, kalaNameEN, kalaNameAR) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // Cell i of a row goes to the i-th listed column, the layout getKalaOnline also reads,
        // e.g. cell 11 kalaDesc and cell 14 consumerPercent.
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Arrays.copyOf takes the first 22 cells as bound values, padding a shorter row with
            // nulls and dropping extra cells. The first row of the range is inserted before the
            // loop, so start must be a valid row and end above it.
            db.execSQL(sql, Arrays.copyOf(items[start], 22));
            // Rows start+1 up to end-1 follow; end is exclusive, matching updateAll's chunk
            // bounds.
            for (int j = start + 1; j < end; j++) {
                db.execSQL(sql, Arrays.copyOf(items[j], 22));
                // inNum is the caller's value copied in, so these increments stay inside this
                // call.
                inNum += 1;
                long p = (inNum * 100) / allItemCount;
                h.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            // Marking success before endTransaction commits the whole chunk; an exception skips
            // it, endTransaction rolls the chunk back and the exception reaches the caller.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds one multi-row INSERT with each value as a quoted literal: cells 0 to 4 go to id,
     * name, parent, manualId and level, the order getCategoryOnline reads. Quoted numbers such as
     * '7' still land as integers through the columns' INTEGER affinity.
     */
    public void insertCategoryToDB(int start, int end, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_category " +
                "(id,name,parent, manualId,level) " +
                "VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'," +
                "'" + items[start][3] + "'," +
                "'" + items[start][4] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        // Each further row appends ,(...) to the same statement, so a chunk of up to 500 rows runs
        // as a single execSQL.
        for (int j = start + 1; j < end; j++) {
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

    public void insertFactorItemToDB(int start, int end, String[][] items, long inNum, long allItemCount) {
        // one bound INSERT per row, in one transaction, as in insertKalaItemToDB
        String sql = "INSERT INTO tbl_factor " +
                "(customerId,date,time,factorDesc,sum,payable,factorState,serverId,payType,signature) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?)";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Cell 0, the server's id, goes to serverId while tbl_factor assigns a new local
            // factorId; cells 1 to 8 go to date, time, factorDesc, sum, payable, factorState,
            // payType and signature, and customerId comes from Constant.settings.
            db.execSQL(sql, new Object[]{Constant.settings.getcustomerId(), items[start][1], items[start][2], items[start][3],
                    items[start][4], items[start][5], items[start][6], items[start][0], items[start][7], items[start][8]});
            for (int j = start + 1; j < end; j++) {
                db.execSQL(sql, new Object[]{Constant.settings.getcustomerId(), items[j][1], items[j][2], items[j][3],
                        items[j][4], items[j][5], items[j][6], items[j][0], items[j][7], items[j][8]});
                inNum += 1;
                long p = (inNum * 100) / allItemCount;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertFactorKalaItemToDB(int start, int end, String[][] items, long inNum, long allItemCount) {
        // one bound INSERT per row, in one transaction, as in insertKalaItemToDB
        String sql = "INSERT INTO tbl_factorKala " +
                "(factorId,kalaId,kalaName,unit1,unit2,count,price,kalaDesc,sum,addedValue,payable, kalaNameEN, kalaNameAR,sendState) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,1)";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The first 13 cells are bound; sendState is the literal 1, so downloaded lines count
            // as sent and sendFactor's update, which only touches sendState 0, leaves them alone.
            db.execSQL(sql, Arrays.copyOf(items[start], 13));
            for (int j = start + 1; j < end; j++) {
                db.execSQL(sql, Arrays.copyOf(items[j], 13));
                inNum += 1;
                long p = (inNum * 100) / allItemCount;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Cells 0 to 5 go to name, phone, address, logo, ads and visitorId as quoted literals, one
     * multi-row statement per chunk.
     */
    public void insertCompanyInfoToDB(int start, int end, String[][] items, long inNum, long allItemCount) {

        String sql = "INSERT INTO tbl_companyInfo (name,phone,address,logo,ads,visitorId) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'," +
                "'" + items[start][3] + "'," +
                "'" + items[start][4] + "'," +
                "'" + items[start][5] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        for (int j = start + 1; j < end; j++) {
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

    /**
     * Cells 0 to 4 go to id, title, description, type and date; autoId and seen take their
     * defaults, so new notifications start unseen.
     */
    public void insertNotificationToDB(int start, int end, String[][] items, long inNum, long allItemCount) {

        String sql = "INSERT INTO tbl_notification (id ,title ,description, type ,date) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'," +
                "'" + items[start][3] + "'," +
                "'" + items[start][4] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        for (int j = start + 1; j < end; j++) {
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

    /**
     * No column list, so each row fills id and name in table order; the id goes in unquoted and
     * the name quoted. The handle is closed at the end.
     */
    public void insertOstanToDB(int start, int end, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_ostan VALUES (" + items[start][0] + ",'" + items[start][1] + "')";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        for (int j = start + 1; j < end; j++) {
            String s = ",(" + items[j][0] + ",'" + items[j][1] + "')";
            sql += s;
            inNum += 1;
            // The division is guarded, so an allItemCount of 0 does not throw ArithmeticException.
            if (allItemCount != 0) {
                long p = (inNum * 100) / allItemCount;
            }
        }
        db = getWritableDatabase();
        sql += ";";
        db.execSQL(sql);
        db.close();
    }

    /**
     * Rows are [id, name, idOstan] in table order; id and idOstan go in unquoted. The handle is
     * closed at the end.
     */
    public void insertCitiesToDB(int start, int end, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_city VALUES (" + items[start][0] + ",'" + items[start][1] + "'," + items[start][2] + ")";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        for (int j = start + 1; j < end; j++) {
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

    /**
     * Binds cells 0 to 15 to the listed columns, the layout getCustomersOnline reads, with cell 2
     * as rate. Cell 0 lands in the primary key id, so the server's id becomes the local id; a
     * duplicate id throws and rolls back the whole chunk.
     */
    public void insertCustomerInfoToDB(int start, int end, String[][] items, long inNum, long allItemCount) {
        // one bound INSERT per row, in one transaction, as in insertKalaItemToDB
        String sql = "INSERT INTO tbl_customer " +
                "(id ,name ,rate ,idOstan ,idCity ,idPart ," +
                "nationalCode ,economicCode ,postalCode ,idGroup ," +
                "address ,tell1 ,tell2 ,credit, lat, lng) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + (inNum + 1));

        db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql, Arrays.copyOf(items[start], 16));
            for (int j = start + 1; j < end; j++) {
                db.execSQL(sql, Arrays.copyOf(items[j], 16));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Cells 0 to 11 go to idKala, count, idKalaGift, countGift, grouping, customerGroupsId,
     * progressive, expire, applyProgressive, kalaName, unitKala and unitKalaGift; expire needs
     * tools.getDate's format for getKalaGift's text comparison.
     */
    private void insertKalaGiftToDB(int start, int end, String[][] items, long inNum, long allItemCount) {
        // one bound INSERT per row, in one transaction, as in insertKalaItemToDB
        String sql = "INSERT INTO tbl_kalaGift (idKala ,count ,idKalaGift ,countGift ,grouping , " +
                "customerGroupsId, progressive , expire, applyProgressive, kalaName, unitKala, unitKalaGift) VALUES " +
                "(?,?,?,?,?,?,?,?,?,?,?,?)";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql, Arrays.copyOf(items[start], 12));
            for (int j = start + 1; j < end; j++) {
                db.execSQL(sql, Arrays.copyOf(items[j], 12));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Cells 0 to 4 go to kalaId, sabadId, count, offer and customerGroupsId as quoted literals;
     * the handle is closed at the end.
     */
    private void insertKalaSabadOfferToDB(int start, int end, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_kalaSabadOffer (kalaId, sabadId ," +
                "count ,offer , customerGroupsId) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'," +
                "'" + items[start][3] + "'," +
                "'" + items[start][4] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        for (int j = start + 1; j < end; j++) {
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

    /**
     * Cells 0 and 1 go to kalaId and tags; getKalaIdByTags later searches the tags text.
     */
    private void insertKalaTagsToDB(int start, int end, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_kalaTags (kalaId ,tags) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        for (int j = start + 1; j < end; j++) {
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

    /**
     * tbl_BestTags names the same table as tbl_bestTags, since SQLite table names ignore case;
     * cells are id, tagName and tagCount.
     */
    private void insertBestTagsToDB(int start, int end, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_BestTags (id ,tagName, tagCount) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        for (int j = start + 1; j < end; j++) {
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

    /**
     * Cells follow getFestivalOnline's layout; the dates are stored as sent and later compared as
     * text in getFestival.
     */
    private void insertFestivalToDB(int start, int end, String[][] items, long inNum, long allItemCount) {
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
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        for (int j = start + 1; j < end; j++) {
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

    /**
     * Cells 0 and 1 go to amount and targetType; getCustomerSumAll reads the first amount for each
     * targetType.
     */
    private void insertCustomerStateToDB(int start, int end, String[][] items, long inNum, long allItemCount) {
        String sql = "INSERT INTO tbl_customerState (amount,targetType) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        for (int j = start + 1; j < end; j++) {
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

    /**
     * Cells 0 to 2 go to image, link and type, the layout getBannerItemsOnline reads.
     */
    private void insertBannerItemsToDB(int start, int end, String[][] items, long inNum, long allItemCount) {

        String sql = "INSERT INTO tbl_banner (image ,link ,type) VALUES " +
                "('" + items[start][0] + "'," +
                "'" + items[start][1] + "'," +
                "'" + items[start][2] + "'" +
                ")";
        Log.i("log", "start:" + start + " end:" + end + " inNum:" + inNum);
        for (int j = start + 1; j < end; j++) {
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

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    // Downloads all data from the server and refreshes the local tables
    public long updateAll(WebService ws, KProgressHUD pdg, Handler handler) throws java.sql.SQLException {

        // One slot per table; the slot index also picks the insert method below, so both lists
        // must stay in step: 0 kala, 1 category, 2 factor, 3 factor lines, 4 company, 5 ostan, 6
        // city, 7 settings, 8 customer, 9 kala gifts, 10 banners, 11 kala tags, 12 best tags, 13
        // festivals, 14 customer state, 15 sabad offers.
        String[][][] sqls = new String[16][][];
        int i;


        /*-------------tbl_kala-----------------*/
        List<String> items = getIdFactorString();
        // The factor ids gathered just before go to the factor and factor-line calls. The kala
        // call is the one getKalaOnline uses, so its rows have the cell layout insertKalaItemToDB
        // expects.
        sqls[0] = ws.getKala(Constant.settings.getdbName(), Constant.settings.isOnline(), Constant.settings.getcustomerId(),
                0, "0", 0, 0, 0, 0, "0", 0, "0", 0);
        long counter = 0;
        // numOfSends adds up ws.getRowNum() after each call; a total of 0 keeps the local tables
        // as they are.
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


        // Settings are applied before any delete, from the first row of slot 7; a null slot 7
        // throws here, before any table is touched.
        updateSettings(sqls[7]);

        if (numOfSends > 0) {
            //delete all before inserting
            try {

                // The kala, category, ostan, city, company, customer, gift, banner, tag, best tag,
                // festival, customer state and sabad offer tables are emptied, then the handle is
                // closed; each insert method fetches it again.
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
                // A failed delete is only logged and the inserts below still run.
                Log.e("updateing", e.getMessage());
            }
        }


        // insert each table in chunks of 500 rows, then the remaining rows
        for (i = 0; i < sqls.length; i++) {
            // A slot of length 0 is skipped; a null slot throws NullPointerException on .length,
            // which is caught and also skips it.
            try {
                if (sqls[i].length <= 0) {
                    continue;
                }
            } catch (java.lang.NullPointerException e) {
                Log.i("Exception", i + "- sql: " + e.getMessage());
                continue;
            }
            int counter2 = 0;
            // Trace for 1234 rows: parts is 2, so the loop inserts [0, 500) and [500, 1000); mod
            // gives 234 and the tail call inserts [1000, 1234). With exactly 1000 rows mod is 0
            // and the tail is skipped.
            int parts = sqls[i].length / 500;
            Log.i("log", " hi " + mod(parts, 500));
            int chunkEnd;
            while (counter2 < parts) {
                int chunkStart = counter2 * 500;
                // Pre-increments counter2, so each chunk covers [chunkStart, chunkEnd) and the next chunk
                // starts where this one ended.
                chunkEnd = ++counter2 * 500;
                // counter is the running total of rows handed over, passed as inNum with
                // numOfSends as the total.
                counter += 500;
                // Slot 7 has no branch here or in the tail: the settings were written by
                // updateSettings above.
                if (i == 0) {
                    insertKalaItemToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends, pdg, handler, ws);
                } else if (i == 1) {
                    insertCategoryToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 2) {
                    insertFactorItemToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 3) {
                    insertFactorKalaItemToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 4) {
                    insertCompanyInfoToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 5) {
                    insertOstanToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 6) {
                    insertCitiesToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 8) {
                    insertCustomerInfoToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 9) {
                    insertKalaGiftToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 10) {
                    insertBannerItemsToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 11) {
                    insertKalaTagsToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 12) {
                    insertBestTagsToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 13) {
                    insertFestivalToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 14) {
                    insertCustomerStateToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 15) {
                    insertKalaSabadOfferToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                }
            }
            // After the loop counter2 equals parts, so chunkEnd is where the remaining rows begin.
            chunkEnd = counter2 * 500;
            if (!((mod(sqls[i].length, 500) <= 0) || (sqls[i].length <= 0))) {
                counter += mod(sqls[i].length, 500);
                if (i == 0) {
                    insertKalaItemToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends, pdg, handler, ws);
                } else if (i == 1) {
                    insertCategoryToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 2) {
                    insertFactorItemToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 3) {
                    insertFactorKalaItemToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 4) {
                    insertCompanyInfoToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 5) {
                    insertOstanToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 6) {
                    insertCitiesToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 8) {
                    insertCustomerInfoToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 9) {
                    insertKalaGiftToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 10) {
                    insertBannerItemsToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 11) {
                    insertKalaTagsToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 12) {
                    insertBestTagsToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 13) {
                    insertFestivalToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 14) {
                    insertCustomerStateToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 15) {
                    insertKalaSabadOfferToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                }
            }
        }

        return numOfSends;
    }

    /**
     * Refreshes company info, settings, kala gifts, notifications, customer and sabad offers.
     * Unlike updateAll, settings are applied only when slot 1 is not null, notifications are only
     * added to while the other four tables are emptied, and at the end Constant.settings and the
     * theme colour are reloaded.
     */
    public long updateSettings(WebService ws) throws java.sql.SQLException {

        String[][][] sqls = new String[6][][];
        int i;

        // The known notification ids go with the notification request.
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


        // Slot 1 is applied here only; like slot 7 in updateAll it has no insert branch below.
        if (sqls[1] != null) {
            updateSettings(sqls[1]);
        }

        if (numOfSends > 0) {
            //delete all before inserting
            try {

                // tbl_notification is not emptied, so downloaded notifications are added to the
                // stored ones.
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
            int chunkEnd;
            while (counter2 < parts) {
                int chunkStart = counter2 * 500;
                // Same chunk rule as updateAll: [0, 500), [500, 1000) and so on, then the
                // remainder.
                chunkEnd = ++counter2 * 500;
                counter += 500;
                if (i == 0) {
                    insertCompanyInfoToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 2) {
                    insertKalaGiftToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 3) {
                    insertNotificationToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 4) {
                    insertCustomerInfoToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                } else if (i == 5) {
                    insertKalaSabadOfferToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                }
            }
            chunkEnd = counter2 * 500;
            if (!((mod(sqls[i].length, 500) <= 0) || (sqls[i].length <= 0))) {
                counter += mod(sqls[i].length, 500);
                if (i == 0) {
                    insertCompanyInfoToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 2) {
                    insertKalaGiftToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 3) {
                    insertNotificationToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 4) {
                    insertCustomerInfoToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                } else if (i == 5) {
                    insertKalaSabadOfferToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 500)), sqls[i], counter, numOfSends);
                }

            }
        }
        // Reloading after the inserts makes the cached settings and theme colour reflect the new
        // rows.
        Constant.settings = getSettings();
        Constant.themeColor = tools.getThemeColor(Constant.settings.getColor(), context);

        return numOfSends;
    }

    /**
     * Adds notifications in chunks of 50 without deleting stored ones, e.g. 120 rows go in as [0,
     * 50), [50, 100) and [100, 120). Returns the row total the server reported.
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
            int parts = sqls[i].length / 50;
            Log.i("log", " hi " + mod(parts, 50));
            int chunkEnd;
            while (counter2 < parts) {
                int chunkStart = counter2 * 50;
                chunkEnd = ++counter2 * 50;
                counter += 50;
                if (i == 0) {
                    insertNotificationToDB(chunkStart, chunkEnd, sqls[i], counter, numOfSends);
                }
            }
            chunkEnd = counter2 * 50;
            if (!((mod(sqls[i].length, 50) <= 0) || (sqls[i].length <= 0))) {
                counter += mod(sqls[i].length, 50);
                if (i == 0) {
                    insertNotificationToDB(chunkEnd, chunkEnd + (mod(sqls[i].length, 50)), sqls[i], counter, numOfSends);
                }

            }
        }

        return numOfSends;
    }

    /**
     * When the sync brought no rows, the Banner and Category folders and then the package's folder
     * on external storage are deleted. In every case the image loader's caches are cleared, all
     * download tasks are removed, and one task for the images archive (server address plus
     * Constant.imageFileName) is queued into the package folder and started.
     */
    public void downloadAllKalaImages(WebService ws, KProgressHUD pdg, Handler handler, DownloadManagerPro dm, long numOfSends) {

        if (numOfSends == 0) {
            tools.deleteDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZarinOrder/" + this.context.getPackageName() + "/Banner"));
            tools.deleteDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZarinOrder/" + this.context.getPackageName() + "/Category"));
            tools.deleteDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZarinOrder/" + this.context.getPackageName()));
        }


        //download all kala images

        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();

        String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZarinOrder/" + this.context.getPackageName();
        List<Integer> downls = new ArrayList<>();

        // Removing every earlier task first leaves the archive as the only download in the
        // manager.
        dm.deleteAll();
        downls.add(dm.addTask("images", ws.getImagesZipFileAddress() + Constant.imageFileName, 3, downloadPath, true, false));
        try {

            dm.startDownload(downls.get(0));

        } catch (IOException e) {
            // A failure to start is only printed; the task stays queued.
            e.printStackTrace();
        }

    }

    /**
     * Settings load first because getCategory, getBannerItems and getBestTags branch on
     * Constant.settings.isOnline(); the main category list is then derived from the full list by
     * tools.filterList.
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
     * Gets current stock for the given kala and anbar ids and pairs server row i with
     * factorItems.get(i), so the server must answer in factorItems' order with no more rows than
     * it has. Rows are [kalaId, anbarId, count, streamCount]. Returns the kalaIds found short.
     */
    public List<Integer> updateKalaCount(String kalaIds, String anbarIds, ArrayList<itemFactorKalaList> factorItems) {
        db = getWritableDatabase();
        List<Integer> insufficientKala = new ArrayList<>();
        WebService ws = new WebService(context);
        String[][] kalas = ws.getKalaCount(Constant.settings.getdbName(), kalaIds, anbarIds);
        for (int i = 0; i < kalas.length; i++) {
            double factorCount = factorItems.get(i).getCount();
            double count = Double.parseDouble(kalas[i][2]);
            double streamCount = Double.parseDouble(kalas[i][3]);
            if (!Constant.settings.isOnline()) {
                ContentValues cv = new ContentValues();
                cv.put("count", count);
                cv.put("streamCount", streamCount);
                // Offline the fresh counts are saved to the matching row; the anbarId in the WHERE
                // matches the AnbarId column because SQLite column names ignore case.
                db.update("tbl_kala", cv, "kalaId = ? AND anbarId = ?", new String[]{kalas[i][0], kalas[i][1]});
            }

            // Setting 0 compares the line with count and setting 1 with count - streamCount; other
            // settings flag nothing. With count 10, streamCount 4 and a line of 7, setting 0
            // passes and setting 1 flags it, since 7 > 6.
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
     * Compares each line with local count minus streamCount, whatever the streamCount setting; a
     * line without a tbl_kala row is skipped, not reported. Count 5, streamCount 2 and a line of 4
     * report the kala, since 4 > 3.
     */
    public List<Integer> checkInquiryKalaStock(ArrayList<itemFactorKalaList> factorItems) {
        db = getWritableDatabase();
        List<Integer> insufficientKala = new ArrayList<>();
        Cursor cursor = null;
        try {
            for (int i = 0; i < factorItems.size(); i++) {
                if (cursor != null) cursor.close();
                cursor = getData("SELECT count, streamCount from tbl_kala where kalaId = "
                        + factorItems.get(i).getKalaId() + " AND anbarId = " + factorItems.get(i).getAnbarId());
                // A missing row or failed query skips the line, so it is not counted as short.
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
            // Each pass closes the cursor of the pass before; the last one is closed here.
            if (cursor != null && cursor != null) {
                cursor.close();
            }
        }
        return insufficientKala;
    }

    /**
     * True only when a local row exists and the line fits, count <= count - streamCount: against 5
     * - 2, a line of 3 gives true and 4 gives false. No row or an error gives false.
     */
    public boolean checkInquiryKalaStockById(itemFactorKalaList item) {
        db = getWritableDatabase();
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
