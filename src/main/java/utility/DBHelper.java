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

public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE_USER = "user";
    private static final String TAG = DBHelper.class.getSimpleName();
	String outFileName = "";
	SharedPreferences.Editor spEdit;

    private String DB_PATH;

    // Database Version
    private static final int DATABASE_VERSION = 124;

    // Database Name
    private static String DB_NAME = "db_zarin.db";

    private SQLiteDatabase db;

    private final Context context;

    /**
     * Keeps a reference to the passed context so the application assets can
     * be reached.
     *
     * @param context the application context
     */
    public DBHelper(Context context) {

        // The null factory selects the default cursor factory.
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;

        String packName = context.getPackageName();

        // Directory used by checkDataBase, copyDataBase and dml to reach the file by path. It is
        // derived from the package name so that each app gets its own location.
        DB_PATH = "/data/data/" + packName + "/databases/";

    }

    /**
     * Creates all tables that do not exist yet.
     */
    public void createDataBase() throws IOException {

        db = this.getWritableDatabase();

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_ostan (id , name );");


        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_city (id INTEGER, name VARCHAR, idOstan INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_companyInfo (name VARCHAR, phone VARCHAR, telegram VARCHAR, website VARCHAR, address VARCHAR, ads VARCHAR, logo VARCHAR, visitorId INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_factor (factorId INTEGER PRIMARY KEY  AUTOINCREMENT, customerId INTEGER, date VARCHAR, time VARCHAR, factorDesc VARCHAR, signature VARCHAR, sum DOUBLE, payable DOUBLE, sendState INTEGER, factorState INTEGER, serverId REAL, payType INTEGER, payTime INTEGER, delivery INTEGER, document VARCHAR);");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_factorKala ( id INTEGER PRIMARY KEY  AUTOINCREMENT,factorId INTEGER, kalaId INTEGER, kalaName VARCHAR, unit1 DOUBLE, unit2 DOUBLE, count DOUBLE, price DOUBLE, kalaDesc VARCHAR, sum DOUBLE, payable DOUBLE, addedValue DOUBLE, anbarId INTEGER, sendState INTEGER, offer DOUBLE, giftState INTEGER, imageName VARCHAR, unit DOUBLE, kalaNameEN VARCHAR, kalaNameAR VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_factorKalaTEMP (id INTEGER PRIMARY KEY  AUTOINCREMENT,factorId INTEGER, kalaId INTEGER, kalaName VARCHAR, unit1 DOUBLE, unit2 DOUBLE, count DOUBLE, price DOUBLE, kalaDesc VARCHAR, sum DOUBLE, payable DOUBLE, addedValue DOUBLE, anbarId INTEGER, offer DOUBLE, giftState INTEGER, grouping VARCHAR, imageName VARCHAR, unit DOUBLE, isStock INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_kala (id INTEGER DEFAULT 0, kalaId INTEGER NOT NULL ,manualId VARCHAR,kalaName VARCHAR,unit DOUBLE,price DOUBLE,addedValue DOUBLE,count DOUBLE, streamCount DOUBLE,mainGroupId INTEGER DEFAULT (null) ,secondaryGroupId INTEGER,AnbarId INTEGER,Icon VARCHAR,Image VARCHAR, sellCount REAL, suggested INTEGER, kalaDesc VARCHAR,consumerPrice DOUBLE, consumerPercent DOUBLE, shortKalaDesc VARCHAR, favorite INTEGER DEFAULT 0, unitType VARCHAR, giftState INTEGER, offerPercent DOUBLE, priceType INTEGER, categoryParentId INTEGER,kalaNameEN VARCHAR, kalaNameAR VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_favoriteKala (id INTEGER PRIMARY KEY  AUTOINCREMENT, kalaId INTEGER NOT NULL , favorite INTEGER DEFAULT 0);");

        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_kalaTags (id INTEGER PRIMARY KEY  AUTOINCREMENT, kalaId INTEGER NOT NULL , tags VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_kalaTEMP  (kalaId2 INTEGER NOT NULL ,manualId2 VARCHAR,kalaName2 VARCHAR,unit2 DOUBLE,price2 DOUBLE,addedValue2 DOUBLE, count2 DOUBLE,mainGroupId2 INTEGER DEFAULT (null) ,secondaryGroupId2 INTEGER,AnbarId2 INTEGER,Icon2 VARCHAR,Image2 VARCHAR, sellCount2 REAL, suggested2 INTEGER, kalaDesc2 VARCHAR,consumerPrice2 DOUBLE, consumerPercent2 DOUBLE, shortKalaDesc2 VARCHAR, unitType2 VARCHAR, giftState2 INTEGER, offerPercent2 DOUBLE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_category (id INTEGER NOT NULL  DEFAULT (null) ,manualId INTEGER DEFAULT (null) ,parent INTEGER DEFAULT (null) ,level INTEGER DEFAULT (null) ,name VARCHAR DEFAULT (null));");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_notification (autoId INTEGER PRIMARY KEY  NOT NULL ,id INTEGER,title VARCHAR,description VARCHAR,type INTEGER,date REAL,seen INTEGER DEFAULT (0) );");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_settings (ip VARCHAR NOT NULL ,dbName VARCHAR NOT NULL ,customerId REAL NOT NULL ,customerName VARCHAR NOT NULL ,showPrice INTEGER DEFAULT (1) , showCount INTEGER DEFAULT 1,forceUpdate INTEGER, updateTime INTEGER, banner1 VARCHAR, banner2 VARCHAR, showProfit INTEGER, showBanner1 INTEGER, showBanner2 INTEGER, showCategory INTEGER, showBestProfit INTEGER, showBestSeller INTEGER, showRecommender INTEGER, showNew INTEGER, showFavorite INTEGER, isMiladi INTEGER, decimalDigit INTEGER, sellPolicy INTEGER, currencyType VARCHAR, isDecimal INTEGER, unit2Permission INTEGER,offerPercent DOUBLE, minPayAmount DOUBLE,maxPromiseDayNesie INTEGER,maxPromiseDayCheque INTEGER,merchentIdZarinPal VARCHAR,payNaghdi INTEGER,payHybird INTEGER,payNesie INTEGER,payCheque INTEGER,iconType INTEGER,color INTEGER, guest INTEGER, password VARCHAR, customerEditable INTEGER, customerPoint INTEGER, rolls VARCHAR, moein DOUBLE, payOnDelivery INTEGER, forceDoc INTEGER, visitorId INTEGER, giftCalculate INTEGER, online INTEGER, applyOffer INTEGER, videoUrl VARCHAR , updateUrl VARCHAR, telegramUrl VARCHAR, websiteUrl VARCHAR, instagramUrl VARCHAR, defaultSortState INTEGER, factorSms INTEGER, json INTEGER, unit1Label VARCHAR, unit2Label VARCHAR,categoryType INTEGER, serviceNumberFactor LONG, mobile VARCHAR, splashLogo VARCHAR, splashBackgroundColor INTEGER,splashText1 VARCHAR,splashText2 VARCHAR, splashText3 VARCHAR, maxInsertedCatalog LONG, quickAddType INTEGER,whatsAppNumber VARCHAR, customSplash INTEGER, streamCount INTEGER, inquiryStock INTEGER, supportedLanguages VARCHAR, catalogImagesFormat VARCHAR,DeliveryTimeBox INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_payment (id INTEGER PRIMARY KEY  AUTOINCREMENT,date VARCHAR,time VARCHAR ,factorId INTEGER,sumFactor DOUBLE,offer DOUBLE,amount DOUBLE,transactionId LONG,sendState INTEGER, serverId INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_prePayment (date VARCHAR,time VARCHAR ,sumFactor DOUBLE,offer DOUBLE,amount DOUBLE,transactionId LONG);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_customer (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,name VARCHAR,password VARCHAR,rate INTEGER,idOstan INTEGER,idCity INTEGER,idPart INTEGER,nationalCode VARCHAR,economicCode VARCHAR,postalCode VARCHAR,idGroup INTEGER,address VARCHAR,tell1 VARCHAR,tell2 VARCHAR,credit FLOAT,manualId INTEGER,visitPattern INTEGER,visit INTEGER DEFAULT (0) ,lat DOUBLE,lng DOUBLE DEFAULT (null) ,pointState INTEGER DEFAULT (0) , type INTEGER, sendState INTEGER, serverId REAL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_kalaGift (id INTEGER PRIMARY KEY AUTOINCREMENT ,idKala INTEGER,kalaName VARCHAR,count DOUBLE,idKalaGift INTEGER,countGift DOUBLE,grouping VARCHAR, customerGroupsId INTEGER, progressive INTEGER, expire VARCHAR, applyProgressive INTEGER, unitKala DOUBLE, unitKalaGift DOUBLE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_banner (id INTEGER PRIMARY KEY AUTOINCREMENT ,image VARCHAR,link VARCHAR,type INTEGER);");
        // tbl_category is already created above, so this statement has no effect once the earlier
        // one has run.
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
        // read returns -1 at end of stream, which ends the loop. Each write copies only the bytes
        // actually read, so a short final chunk is not padded.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();

        myInput.close();

    }

    /**
     * Runs a raw SELECT on the shared writable handle. It returns null when rawQuery throws, and
     * in that case the handle has already been closed. On success the caller owns the cursor and
     * must close it.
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
     * Runs a statement that returns no rows. Any exception is logged and swallowed, so the caller
     * cannot tell whether the statement took effect.
     */
    public void dml(String query) {
        String myPath = DB_PATH + DB_NAME;
        // Opens the file by its path only when no handle is held yet. Otherwise it reuses whatever
        // handle getData, createDataBase or insertSettings left in db.
        if (db == null) db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL(query);
        } catch (Exception ex) {
            Log.e("Error", ex.toString());
        }
    }

    /**
     * Returns x modulo y in the range 0 to y - 1 even when x is negative, where Java's % keeps the
     * sign of x. For example, mod(-7, 3) gives -7 % 3 = -1, then -1 + 3 = 2, while mod(7, 3) gives
     * 1. A y of 0 throws ArithmeticException.
     */
    private int mod(long x, int y) {
        // The sum (x % y) + y stays in range because |x % y| < y, so the cast to int cannot
        // overflow for any int y.
        return (int) (((x % y) < 0 ? ((x % y) + y) : (x % y)));
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is lower than DATABASE_VERSION,
        // so the check holds on every call. A lower requested version goes to onDowngrade instead.
        if (newVersion > oldVersion) {
            try {
                // Every ALTER runs inside one try block, so the first statement that throws
                // SQLException skips all the statements after it. Adding a column that already
                // exists throws, so the order of these lines decides which columns a given install
                // receives.
                database.execSQL("ALTER TABLE tbl_kalaGift ADD COLUMN  unitKala VARCHAR");
                database.execSQL("ALTER TABLE tbl_kalaGift ADD COLUMN  unitKalaGift VARCHAR");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN DeliveryTimeBox INTEGER");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN catalogImagesFormat VARCHAR");
                database.execSQL("ALTER TABLE tbl_kalaGift ADD COLUMN  kalaName VARCHAR");
                database.execSQL("ALTER TABLE tbl_factorKala ADD COLUMN  kalaNameAR VARCHAR");
                database.execSQL("ALTER TABLE tbl_kala ADD COLUMN kalaNameAR VARCHAR");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN supportedLanguages VARCHAR");
                database.execSQL("ALTER TABLE tbl_factorKalaTEMP ADD COLUMN isStock INTEGER");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN inquiryStock INTEGER");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN streamCount INTEGER");
                database.execSQL("ALTER TABLE tbl_kala ADD COLUMN streamCount DOUBLE");
                database.execSQL("ALTER TABLE tbl_factorKala ADD COLUMN kalaNameEN VARCHAR");
                database.execSQL("ALTER TABLE tbl_kala ADD COLUMN kalaNameEN VARCHAR");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN customSplash INTEGER");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN whatsAppNumber VARCHAR");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN quickAddType INTEGER");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN maxInsertedCatalog LONG");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN splashLogo VARCHAR");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN splashBackgroundColor INTEGER");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN splashText1 VARCHAR");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN splashText2 VARCHAR");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN splashText3 VARCHAR");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN mobile VARCHAR");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN serviceNumberFactor LONG");
                database.execSQL("ALTER TABLE tbl_kala ADD COLUMN manualId VARCHAR");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN categoryType INTEGER");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN unit1Label VARCHAR");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN unit2Label VARCHAR");
                // Existing rows get 0 in this column rather than NULL, because ADD COLUMN with a
                // DEFAULT fills rows that are already stored.
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN json INTEGER DEFAULT 0");
                database.execSQL("ALTER TABLE tbl_kala ADD COLUMN categoryParentId INTEGER");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN factorSms VARCHAR DEFAULT 0");
                database.execSQL("ALTER TABLE tbl_settings ADD COLUMN defaultSortState VARCHAR DEFAULT 0");
                database.execSQL("ALTER TABLE tbl_kala ADD COLUMN priceType DOUBLE");
                database.execSQL("ALTER TABLE tbl_factorKalaTEMP ADD COLUMN unit DOUBLE");
                database.execSQL("ALTER TABLE tbl_factorKala ADD COLUMN unit DOUBLE");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a single settings row from the given item. Returns the new row id, or -1 when
     * SQLiteDatabase.insert fails.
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
        // The booleans are stored as 1 or 0 because the columns are INTEGER.
        values.put("online", itemSettingsList.isOnline() ? 1 : 0);
        values.put("json", itemSettingsList.isJSON() ? 1 : 0);
        values.put("rolls", itemSettingsList.getRolls());
        values.put("supportedLanguages", itemSettingsList.getSupportedLanguages());
        // Only the columns put above are written. Every other tbl_settings column takes its
        // declared default, or NULL where none is declared.
        long insert = db.insert("tbl_settings", null, values);
        // The handle is closed before getSettings runs, so Constant.settings is read back only
        // after the insert has been committed.
        db.close();
        Log.d(TAG, "setting inserted into sqlite: " + insert);
        // Refreshes the cached settings so readers of Constant.settings see the row just written.
        Constant.settings = getSettings();
        return insert;
    }

}
