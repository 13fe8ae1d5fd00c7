/*
 * Runs DBHelper against a real SQLite database under Robolectric, through a subclass that records
 * every cursor getData returns. setUp creates the database and inserts one settings row, for
 * customer 7 of database "demo" with an encrypted password; each test then drives DBHelper's
 * public methods and checks the result through the getters or raw getData queries. The recorded
 * cursors let a test check that a getter such as getFactorList closed each cursor it opened, as
 * long as the list is cleared just before that call.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ListItem.itemFactorKalaList;
import ListItem.itemFactorList;
import ListItem.itemKalaList;
import ListItem.itemSettingsList;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The local database rules that the jobs rest on, on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private DBHelper db;
    /** Every cursor getData has handed out, to see that its callers close it. */
    private final ArrayList<Cursor> cursors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Every cursor is added before it is returned, so the list also holds cursors the test
        // itself opens; a test clears it right before the call whose cursors it wants to check.
        db = new DBHelper(RuntimeEnvironment.getApplication()) {
            @Override
            public Cursor getData(String query) {
                Cursor c = super.getData(query);
                cursors.add(c);
                return c;
            }
        };
        // The database must exist before insertSettings, and every test relies on this one row,
        // for example customer id 7 and database name "demo".
        db.createDataBase();
        itemSettingsList settings = new itemSettingsList();
        // Port 1 on the loopback address; the last test saves the same address as "IP" and expects
        // getFactorState to answer -1 with it.
        settings.setip("127.0.0.1:1");
        settings.setdbName("demo");
        settings.setcustomerId(7);
        settings.setcustomerName("Ali");
        // The row is written with AESCrypt's output, so the password column never holds the plain
        // text; the first test checks that getSettings gives the plain text back.
        settings.setPassword(AESCrypt.encrypt("secret"));
        settings.setOnline(false);
        settings.setCurrencyType("");
        db.insertSettings(settings);
    }

    @Test
    public void settingsAreStoredWithTheirPasswordEncrypted() throws Exception {
        // The test expects getSettings to decrypt the stored password, the raw column to differ
        // from the plain text, and Constant.settings to match what getSettings returned.
        db.updatePasswordInSettings("n3w-pass");
        itemSettingsList read = db.getSettings();
        assertEquals("demo", read.getdbName());
        assertEquals(7, read.getcustomerId());
        assertEquals("n3w-pass", read.getPassword());
        Cursor c = db.getData("select password from tbl_settings");
        c.moveToFirst();
        assertNotEquals("n3w-pass", c.getString(0));
        c.close();
        assertEquals(read.getdbName(), Constant.settings.getdbName());

        // A second settings row is added first, so the test also expects updateMoeinInSettings and
        // getOfflineMoein to agree (250) while two rows exist.
        db.insertSettings(read); // a second row, as a guest's re-login adds
        db.updateMoeinInSettings(250);
        assertEquals(250, db.getOfflineMoein(), 0);
    }

    @Test
    public void anUpgradeAddsEveryMissingColumnWhenAnEarlierOneExists() {
        SQLiteDatabase database = db.getWritableDatabase();
        // Dropping unit leaves the table as it would be before that column existed, while earlier
        // columns are still present; onUpgrade from 123 to 124 is expected to add it back so the
        // select can run.
        database.execSQL("ALTER TABLE tbl_factorKala DROP COLUMN unit");
        db.onUpgrade(database, 123, 124);
        assertNotNull(db.getData("select unit from tbl_factorKala"));
    }

    @Test
    public void cartLinesAreFoundAsDuplicatesDeletedAndGiftsRemoved() {
        // The last argument of line() is the gift state, so kala 9 is a gift line; with mode 0
        // both lines are inserted, giving a count of 2, and only kala 5 is reported as a
        // duplicate.
        db.InsertKalaToFactor(line(5, 2, 0), 0);
        db.InsertKalaToFactor(line(9, 1, 1), 0);
        assertEquals(2, db.getFactorKalaTempCount());
        ArrayList<itemFactorKalaList> dup = db.getduplicatedFactorKalaTemp(5);
        assertEquals(1, dup.size());
        assertEquals(0, db.getduplicatedFactorKalaTemp(9).size());

        itemFactorKalaList changed = line(5, 4, 0);
        // Mode 1 is expected to update the existing kala 5 line rather than add one, so its count
        // goes from 2 to 4 and the count of lines stays at 2.
        db.InsertKalaToFactor(changed, 1);
        assertEquals(4.0, db.getduplicatedFactorKalaTemp(5).get(0).getCount(), 0);

        // Only the gift line (kala 9) is expected to go, leaving 1 line; deleting by the id read
        // earlier then leaves 0.
        db.deleteFactorKalaGift();
        assertEquals(1, db.getFactorKalaTempCount());
        db.deleteKalaFromFactor(dup.get(0).getId());
        assertEquals(0, db.getFactorKalaTempCount());
    }

    @Test
    public void offlineKalaListFiltersAndSorts() {
        // Worked data: Bread is the cheapest and has no sales, Cheese has count 0, the most sales
        // and the only offer, and Milk is the only suggested product.
        String[][] rows = {
                kala(1, "Milk", 300, 5, 10, 1, 0),
                kala(2, "Cheese", 900, 0, 50, 0, 10),
                kala(3, "Bread", 100, 8, 0, 0, 0)};
        db.insertKalaItemToDB(0, rows.length, rows, 0, rows.length, null, new Handler(Looper.getMainLooper()), null);

        // The expected orders trace the filters. Sort 3 gives price order 100, 300, 900 (3, 1, 2).
        // Sort 6 drops Bread, which has 0 sales, and ranks by sales 50, 10 (2, 1). With the fourth
        // argument at 1, Cheese, the only product at count 0, is dropped, and sort 7 leaves the
        // names in order (Bread, Milk). A limit of 2 caps the size.
        assertEquals(ids(3, 1, 2), ids(db.getKala(0, "", 0, 0, 10, 3, 0, 0, 0, 0, false)));
        assertEquals(ids(2, 1), ids(db.getKala(0, "", 0, 0, 10, 6, 0, 0, 0, 0, false)));
        assertEquals(ids(3, 1), ids(db.getKala(0, "", 0, 1, 10, 7, 0, 0, 0, 0, false)));
        assertEquals(ids(1), ids(db.getKala(0, "", 0, 0, 10, 0, 0, 1, 0, 0, false)));
        assertEquals(ids(2), ids(db.getKala(0, "", 0, 0, 10, 0, 0, 0, 1, 0, false)));
        assertEquals(ids(1), ids(db.getKala(0, "mil", 0, 0, 10, 0, 0, 0, 0, 0, false)));
        assertEquals(2, db.getKala(0, "", 0, 0, 2, 0, 0, 0, 0, 0, false).size());
        assertEquals(ids(1), ids(db.getKala(0, "", 0, 0, 10, 5, 0, 0, 0, 0, false)));

        // The apostrophe in the name is expected to survive both the insert and a lowercase
        // search; after this insert, Cheese (offer 10) and Men's tea (offer 5) are the 2 products
        // that getKalaCount counts with the last argument 11.
        String[][] more = {kala(4, "Men's tea", 50, 1, 0, 0, 5)};
        db.insertKalaItemToDB(0, more.length, more, 0, more.length, null, new Handler(Looper.getMainLooper()), null);
        assertEquals(ids(4), ids(db.getKala(0, "men's", 0, 0, 10, 0, 0, 0, 0, 0, false)));
        assertEquals(2, db.getKalaCount(0, 0, 0, 0, 0, 11));
    }

    @Test
    public void anOrderIsStoredWithItsLinesAndListed() {
        itemFactorList factor = new itemFactorList();
        factor.setCustomerId(7);
        factor.setDate("1405/01/02");
        factor.setTime("10:00:00");
        factor.setFactorDesc("desc");
        factor.setFactorSum(1000);
        factor.setFactorPayable(900);
        factor.setpayType(1);
        ArrayList<itemFactorKalaList> lines = new ArrayList<>();
        lines.add(line(5, 2, 0));
        lines.add(line(6, 1, 0));
        // Two lines with kala ids 5 and 6 go in with the order; the test expects a positive id
        // back and exactly these 2 rows in tbl_factorKala.
        long id = db.insertFactor(factor, lines, 0, false);
        assertTrue(id > 0);

        // Cleared here so the loop below sees only the cursors opened by getFactorList.
        cursors.clear();
        ArrayList<itemFactorList> list = db.getFactorList("", 0, -1, true, true);
        for (Cursor listed : cursors)
            assertTrue(listed.isClosed());
        assertEquals(1, list.size());
        assertEquals(id, list.get(0).getFactorId());
        assertEquals(900, list.get(0).getFactorPayable(), 0);
        assertEquals(0, list.get(0).getSendState());
        Cursor c = db.getData("select kalaId from tbl_factorKala where factorId = " + id + " order by kalaId");
        assertEquals(2, c.getCount());
        c.close();
        // Asking for the id one past the only stored order is expected to give an empty list.
        assertEquals(0, db.getFactorList("", id + 1, -1, true, false).size());

        // This sets serverId 5 and state 2 on every stored order; with IP saved as port 1 on
        // loopback, getFactorState(5) is expected to give -1, while the listed order still shows
        // the stored state 2.
        db.getWritableDatabase().execSQL("update tbl_factor set serverId = 5, factorState = 2");
        Settings.getInstance(RuntimeEnvironment.getApplication()).saveData("IP", "127.0.0.1:1");
        assertEquals(-1, db.getFactorState(5));
        assertEquals(2, db.getFactorList("", id, -1, true, false).get(0).getFactorState());
    }

    /**
     * Price is fixed at 100, so sum and payable are 100 times count; for example, count 2 gives
     * 200.
     */
    private static itemFactorKalaList line(int kalaId, double count, int gift) {
        itemFactorKalaList line = new itemFactorKalaList();
        line.setKalaId(kalaId);
        line.setKalaName("k" + kalaId);
        line.setCount(count);
        line.setUnit1(count);
        line.setPrice(100);
        line.setSum(100 * count);
        line.setPayable(100 * count);
        line.setGiftState(gift);
        line.setGrouping("");
        line.setKalaDesc("");
        line.setimageName("");
        return line;
    }

    /**
     * The fields are in the same order as the server's product rows: id, manual id, name, unit,
     * price, added value, count, category, store, sales, suggested and so on. The price is
     * repeated as the consumer price, and the name fills both the English and the Arabic name.
     */
    private static String[] kala(int id, String name, double price, double count, double sellCount, int suggested, double offer) {
        return new String[]{"" + id, "" + id, name, "1", "" + price, "0", "" + count, "1", "1", "" + sellCount,
                "" + suggested, "", "" + price, "", "0", "", "0", "" + offer, "0", "0", name, name};
    }

    /**
     * Assertions compare these lists in order, so they check the sort as well as which ids come
     * back.
     */
    private static ArrayList<Integer> ids(int... ids) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int id : ids)
            list.add(id);
        return list;
    }

    private static ArrayList<Integer> ids(ArrayList<itemKalaList> kalas) {
        ArrayList<Integer> list = new ArrayList<>();
        for (itemKalaList k : kalas)
            list.add(k.getKalaId());
        return list;
    }
}
