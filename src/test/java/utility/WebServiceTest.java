/*
 * Tests WebService against one StubServer, which starts on a free port (port 0) before the class
 * and stops after it, so any state a test changes on the server stays there for later tests.
 * Before each test, setUp saves the server's address as the "IP" setting and resets
 * Constant.settings to customer 101 of ZarinDemo, so a test that changes the address, such as
 * unreachableServer, does not affect the others. Each assertion is worked out from how Shop
 * answers the matching web method with its seed data: answer codes, row layouts and counts.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ListItem.ItemComment;
import ListItem.ItemPayment;
import ListItem.itemCustomer;
import ListItem.itemFactorList;
import ListItem.itemKalaList;
import ListItem.itemSettingsList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** WebService against the stub server: each call that a job uses, and the answers the client checks. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    private static final String DB = "ZarinDemo";
    private static StubServer server;
    private WebService ws;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        Settings.getInstance(RuntimeEnvironment.getApplication()).saveData("IP", "127.0.0.1:" + server.port());
        Constant.settings = new itemSettingsList();
        Constant.settings.setdbName(DB);
        Constant.settings.setcustomerId(101);
        Constant.settings.setIsMiladi(0);
        ws = new WebService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginAndSmsCodeAnswers() {
        assertTrue(ws.isReachable());
        // Shop answers "0" for an unknown customer or a wrong password, and "-6" for a customer
        // that exists but is not active, so customer 102 must be inactive.
        assertTrue(ws.Login(DB, "101", "1234")[0][1].length() > 0);
        assertEquals("0", ws.Login(DB, "101", "wrong")[0][0]);
        assertEquals("-6", ws.Login(DB, "102", "1234")[0][0]);

        // The answer is the server's running sequence number for the SMS, not the code itself; the
        // code is read back through lastSmsCode.
        assertTrue(ws.requestSMSVerificationCode(DB, "09120000001") > 0);
        assertEquals("-1", ws.verifyVertificationCode(DB, "09120000001", "0")[0][0]);
        String code = server.lastSmsCode("09120000001");
        // The login row carries the customer id at index 11 as well as at index 0, so "101" here
        // shows that this mobile belongs to customer 101.
        assertEquals("101", ws.verifyVertificationCode(DB, "09120000001", code)[0][11]);
        // "-6" is only answered when the mobile's customer exists but is inactive, so whatever the
        // code, that check is made first.
        assertEquals("-6", ws.verifyVertificationCode(DB, "09120000003", "0")[0][0]);

        // The constructor with an explicit address is used here; lookup code 1001 matches one row,
        // and 999 matches none.
        assertEquals(1, new WebService(RuntimeEnvironment.getApplication(), "", "127.0.0.1:" + server.port()).searchCompany("1001").length);
        assertEquals(0, new WebService(RuntimeEnvironment.getApplication(), "", "127.0.0.1:" + server.port()).searchCompany("999").length);
    }

    @Test
    public void companyData() {
        // Shop puts the value of every row of its settings table into one single row, so 59 is the
        // number of those rows.
        assertEquals(59, ws.getSettings(DB, 101)[0].length);
        assertEquals("101", ws.getCustomerInfo(DB, 101)[0][0]);
        assertTrue(ws.getCompanyInfo(DB, "101")[0][0].length() > 0);
        assertTrue(ws.getDefine_OstanByJson(DB, "0").length > 0);
        assertTrue(ws.getDefine_CityByJson(DB, "0")[0].length == 3);
        int all = ws.getNotification(DB, "101", "").length;
        // Passing notification id "1" as already seen is expected to drop exactly one notification
        // from the list.
        assertEquals(all - 1, ws.getNotification(DB, "101", "1").length);
        assertTrue(ws.getBannerItems(DB).length > 0);
        assertTrue(ws.getFestival(DB, 101, 0).length > 0);
        assertTrue(ws.getCustomerState(DB, 101, 1).length > 0);
    }

    @Test
    public void catalogFiltersSortsAndLimits() {
        String[][] all = ws.getKala(DB, true, 101, 0, "0", 0, 0, 0, 0, "0", 0, "0", 0);
        // With no filters the whole catalogue comes back, 20 products; with the stock filter, 19,
        // so exactly one product has a count of 0 or less.
        assertEquals(20, all.length);
        // Category 1 also takes in its subcategories, and column 7 is categoryId, so its products
        // are expected to sit in 11 or 12.
        for (String[] row : ws.getKala(DB, true, 101, 1, "0", 0, 0, 0, 0, "0", 0, "0", 0))
            assertTrue(Arrays.asList("11", "12").contains(row[7]));
        String[][] inStock = ws.getKala(DB, true, 101, 0, "0", 1, 0, 0, 0, "0", 0, "0", 0);
        assertEquals(19, inStock.length);
        // Here the limit is 3 and sort 3 orders by price (column 4) from low to high, so row 0 can
        // cost no more than row 1.
        String[][] cheapFirst = ws.getKala(DB, true, 101, 0, "0", 0, 3, 3, 0, "0", 0, "0", 0);
        assertEquals(3, cheapFirst.length);
        assertTrue(Double.parseDouble(cheapFirst[0][4]) <= Double.parseDouble(cheapFirst[1][4]));
        assertEquals("3", ws.getKala(DB, true, 101, 0, "کاکائو", 0, 0, 0, 0, "0", 0, "کاکائو", 0)[0][0]);
        // "1,2" lists product ids to keep, so exactly those 2 products come back.
        assertEquals(2, ws.getKala(DB, true, 101, 0, "0", 0, 0, 0, 0, "1,2", 0, "0", 0).length);
        // The whole text reaches the server, "&" too; no product holds it.
        assertEquals(0, ws.getKala(DB, true, 101, 0, "Chocolate & milk", 0, 0, 0, 0, "0", 0, "Chocolate & milk", 0).length);
        assertEquals(0, ws.getKalaJson(DB, true, 101, 0, "Chocolate & milk", 0, 0, 0, 0, "0", 0, "Chocolate & milk", 0).size());

        // The limit of 5 applies after sort 7 (by name); the same call through the constructor
        // with an explicit address must give the same count.
        ArrayList<itemKalaList> json = ws.getKalaJson(DB, true, 101, 0, "0", 0, 5, 7, 0, "0", 0, "0", 0);
        assertEquals(5, json.size());
        WebService lookup = new WebService(RuntimeEnvironment.getApplication(), "", "127.0.0.1:" + server.port());
        assertEquals(5, lookup.getKalaJson(DB, true, 101, 0, "0", 0, 5, 7, 0, "0", 0, "0", 0).size());
        assertEquals(12, ws.getCategory(DB, 0).length);
        assertEquals(12, ws.getCategoryJson(DB, 0).size());
        assertTrue(ws.getKalaImageAlbum(DB, 1).length > 0);
        assertTrue(ws.getBestTag(DB).length > 0);
        assertTrue(ws.getKalaTags(DB).length > 0);
        assertEquals("7", ws.getKalaGift(DB, 101)[0][0]);
        assertTrue(ws.getKalaSabadOffer(DB, 101).length >= 3);
    }

    @Test
    public void orderPaymentLedgerAndStock() {
        itemFactorList factor = new itemFactorList();
        factor.setFactorDesc("test");
        factor.setDate("1405/01/01");
        factor.setTime("10:00");
        factor.setpayType(2);
        factor.setSignature("");
        factor.setDocument("");
        // Each line string has the form kalaId, boxes, pieces, price, offer, price, N'desc',
        // store, -1, 0. The first line is 2 boxes of kala 1 and the second is 5 pieces of kala 3.
        List<String> lines = Arrays.asList("1,2,0,250000,0,250000,N'',1,-1,0", "3,0,5,90000,0,90000,N'',1,-1,0");
        long id = ws.sendFactor(DB, factor, lines, "1", 101, false, false, 0);
        assertTrue(id > 0);
        assertEquals(2, server.order(id).lines.size());
        // A line's count is boxes times the product's unit plus pieces, so 2 x unit + 5 = 29,
        // which means kala 1 holds 12 per box.
        assertEquals(29.0, server.order(id).lines.get(0).count + server.order(id).lines.get(1).count, 0);
        assertEquals(0, ws.getFactorState(DB, "" + id));
        // setFactorState changes the server's copy directly, so the client's next getFactorState
        // must report 2.
        server.setFactorState(id, 2);
        assertEquals(2, ws.getFactorState(DB, "" + id));

        String[][] list = ws.getFactorList(DB, "101", Arrays.asList("0", "0"), -1, "", id);
        assertEquals("" + id, list[0][0]);
        assertEquals(2, ws.getFactorKalaListByFactorId(DB, id, 1).length);
        assertTrue(ws.getFactorKalaList(DB, "101", Arrays.asList("" + id, "0")).length > 0);

        // The server keeps the balance as a sum of ledger entries, with a payment as a negative
        // amount; the 0.5 tolerance allows for the numbers passing through text.
        double before = Double.parseDouble(ws.getRemainedMoein(DB, 101));
        ItemPayment payment = new ItemPayment();
        payment.setDate("1405/01/01");
        payment.setAmount(100000);
        payment.setTransactionId("77");
        Constant.settings.setVisitorId(1);
        assertTrue(ws.sendPayment(payment, Constant.settings, id, "1") > 0);
        assertEquals(before - 100000, Double.parseDouble(ws.getRemainedMoein(DB, 101)), 0.5);
        assertTrue(ws.getMoein(DB, 101, 0, false).length > 0);

        String[][] stock = ws.getKalaCount(DB, "5,1", "1,1");
        // The stock figure may come back as "0.0"; dropping ".0" lets the check accept either
        // form.
        assertEquals("0", stock[0][2].replace(".0", ""));
        assertEquals("1", stock[1][0]);
    }

    @Test
    public void customerPasswordTokenAndComment() {
        itemCustomer customer = new itemCustomer();
        customer.setName("Reza");
        customer.setAddress("Tehran");
        assertTrue(ws.sendCustomer(DB, customer, 101) > 0);
        assertEquals("Reza", server.customer("101").get("name"));

        // After the change, the old password must fail with "0" and the new one must succeed.
        assertTrue(ws.updatePassword(DB, 101, "5678") > 0);
        assertEquals("0", ws.Login(DB, "101", "1234")[0][0]);
        assertFalse(ws.Login(DB, "101", "5678")[0][0].equals("0"));
        // The server outlives each test, and test order is not fixed, so the password goes back to
        // 1234, which loginAndSmsCodeAnswers relies on.
        ws.updatePassword(DB, 101, "1234");

        assertTrue(ws.insertDeviceToken("tok-1") > 0);
        // The server refuses an empty token with "0".
        assertEquals(0, ws.insertDeviceToken(""));

        ItemComment comment = new ItemComment();
        comment.setKalaId(1);
        comment.setCustomerId(101);
        comment.setComment("good");
        comment.setScore(5);
        comment.setDate("1405/01/01");
        // Compared against the count before the call, since comments added by other tests stay on
        // the shared server.
        int before = server.comments().size();
        assertTrue(ws.insertComment(DB, comment) > 0);
        assertEquals(before + 1, server.comments().size());
    }

    @Test
    public void unreachableServer() {
        // Port 1 on loopback; setUp saves the real address again before the next test, so this
        // change stays inside this test.
        Settings.getInstance(RuntimeEnvironment.getApplication()).saveData("IP", "127.0.0.1:1");
        WebService down = new WebService(RuntimeEnvironment.getApplication());
        assertFalse(down.isReachable());
        // Each call is expected to fail in its own way: null for row data, 0 for getRowNum and -1
        // for the calls that return an id or a state.
        assertNull(down.getSettings(DB, 101));
        assertEquals(0, down.getRowNum());
        assertEquals(-1, down.requestSMSVerificationCode(DB, "09120000001"));
        assertEquals(-1, down.sendFactor(DB, new itemFactorList(), Arrays.asList("1,2,0,250000,0,250000,N'',1,-1,0"), "1", 101, false, false, 0));
        assertEquals(-1, down.sendPayment(new ItemPayment(), Constant.settings, 0, "1"));
        assertEquals(-1, down.getFactorState(DB, "1"));
    }
}
