/*
 * Checks the profile, my-orders, receipt, account and ledger screens against a stub server, each
 * test logging in itself from the app's start. Most tests first send an order of product 1 through
 * the cart, paid on delivery and signed. They then compare what the screens show with the server's
 * own orders, payments and states. Amounts are compared as strings formatted by tools.Currency.
 * Some tests point the app's IP setting at port 1 or at a local HttpServer whose answers are
 * empty, and expect the screens' error toasts.
 */
package com.pritator.zarinordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ListItem.itemKalaList;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import start.AppDriver;
import stubserver.StubServer;
import utility.Constant;
import utility.Settings;
import utility.tools;

/** Jobs 10 to 13, each from SplashActivity: logged in, most after sending an order through the cart. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private static StubServer server;
    private AppDriver app;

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
        // Unlike MainJobsTest, setup does not log in; each test calls login or loginAndSendOrder
        // itself.
        app = new AppDriver(server, null);
    }

    private void login() {
        assertTrue(app.login("1001"));
    }

    private void clickInDialog(String idName) {
        // Looks the id up by name in the app's resources and clicks it in the latest dialog; the
        // idle lets the next dialog open before the following click.
        ShadowDialog.getLatestDialog().findViewById(app.app.getResources().getIdentifier(idName, "id", app.app.getPackageName())).performClick();
        app.idle();
    }

    /** Logs in and sends two boxes of milk (kala 1), paid on delivery, through the cart; the server's order id. */
    private long loginAndSendOrder() {
        login();
        itemKalaList kala = MainActivity.dbHelper.getKalaById(1);
        // Puts 24 pieces of product 1 into the cart straight through MainActivity, bypassing the
        // product dialog; the sum is worked out by CalculateSum from the product's price, unit,
        // offer and basket-offer count.
        MainActivity.addKalaToFactorButton(true, null, kala, 24, 2, 0, MainActivity.CalculateSum(24, kala.getPrice(),
                kala.getUnit(), kala.getOfferPercent(), kala.getSabadOffer().getCount()), "");
        app.click("navigation_factors");
        // Waits until the cart screen has its submit button and holds exactly the one line.
        assertTrue(app.waitFor(() -> app.view("btn_submit_factor") != null && FragmentFactor.itemFactorKala.size() == 1, 20000));
        // Counted before submitting, so the new order's index in server.orders() equals this
        // count.
        int orders = server.orders().size();
        app.click("btn_submit_factor");
        clickInDialog("radio_pay_on_delivery");
        clickInDialog("btn_check_payment");
        // The confirm dialog has a signature pad, and a short stroke from (10,10) to (80,60) is
        // drawn on it before confirming.
        View pad = ShadowDialog.getLatestDialog().findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 80, 60, 0));
        clickInDialog("btn_confirm");
        // The order has gone through once the server holds one more order and the cart is empty.
        assertTrue(app.waitFor(() -> server.orders().size() > orders && FragmentFactor.itemFactorKala.isEmpty(), 30000));
        app.click("navigation_home");
        return server.orders().get(orders).id;
    }

    private void open(Class<?> screen) {
        // The started intent is picked up by AppDriver.step inside the wait, which builds the
        // activity and makes it current.
        app.current.startActivity(new Intent(app.current, screen));
        assertTrue(app.waitFor(() -> screen.isInstance(app.current), 20000));
    }

    private RecyclerView list(String id, long rows) {
        RecyclerView list = (RecyclerView) app.view(id);
        // Waits for an exact row count, since lists reload asynchronously.
        assertTrue(app.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows, 20000));
        return list;
    }

    /** The row as the list's adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private static String amount(double value) {
        // Amounts are compared in this formatted form, not as numbers.
        return tools.Currency(value, 0, false);
    }

    private void openProfile() {
        app.click("imgB_account");
        assertTrue(app.waitFor(() -> app.view("btn_show_factors") != null, 20000));
    }

    @Test
    public void profileShowsTheSentOrderItsSumAndTheTargetProgress() {
        long id = loginAndSendOrder();
        openProfile();
        // Pending orders are those in state 0; the sent order is the last row of the list, and the
        // total row adds up all their payables.
        List<StubServer.Order> pending = server.orders().stream().filter(o -> o.state == 0).collect(Collectors.toList());
        RecyclerView orders = list("recyclerView", pending.size());
        assertEquals(amount(server.order(id).payable), text(row(orders, pending.size() - 1), R.id.txt_sum));
        // The total line is found as the parent of its label.
        View sumRow = (View) app.view("lbl_sum").getParent();
        assertEquals(amount(pending.stream().mapToDouble(o -> o.payable).sum()), text(sumRow, R.id.txt_sum));
        // The confirmed tab lists orders in state 2, and its total is polled because it reloads
        // after the click.
        app.click("radio_confirmed");
        List<StubServer.Order> accepted = server.orders().stream().filter(o -> o.state == 2).collect(Collectors.toList());
        list("recyclerView", accepted.size());
        assertTrue(app.waitFor(() -> text(sumRow, R.id.txt_sum).equals(amount(accepted.stream().mapToDouble(o -> o.payable).sum())), 20000));

        app.click("radio_target");
        // Everything bought counts every order except those in state 1.
        double bought = server.orders().stream().filter(o -> o.state != 1).mapToDouble(o -> o.payable).sum();
        TextRoundCornerProgressBar target = row(list("recyclerView_target", 1), 0).findViewById(R.id.progressBar);
        // Progress toward a target of 50,000,000, rounded to two decimals; for example, 12,345,678
        // gives 24.691… %, then 2469 after the rounding, and the text "%24.69".
        assertEquals("%" + Math.round(bought * 100 / 50000000 * 100) / 100.0, target.getProgressText());
        assertEquals(amount(bought), text("txt_sumall"));
    }

    @Test
    public void myOrdersListTheSentOrderAndRefreshItsState() {
        long id = loginAndSendOrder();
        openProfile();
        app.click("btn_show_factors");
        assertTrue(app.waitFor(MyFactorsActivity.class));
        int last = server.orders().size() - 1;
        RecyclerView orders = list("recyclerView", last + 1);
        assertEquals("وضعیت: در حال بررسی", text(row(orders, last), R.id.txt_state));
        // The state changes only on the server, so the row still shows the old text until its
        // state is clicked and fetched again.
        server.setFactorState(id, 2);
        row(orders, last).findViewById(R.id.txt_state).performClick();
        assertTrue(app.waitFor(() -> text(row(orders, last), R.id.txt_state).equals("وضعیت: تایید شده"), 20000));
    }

    @Test
    public void receiptShowsTheOrderLinesOnlineAndFromTheLocalTablesOffline() {
        long id = loginAndSendOrder();
        openProfile();
        app.click("btn_show_factors");
        assertTrue(app.waitFor(MyFactorsActivity.class));
        int last = server.orders().size() - 1;
        // Clicking the item count of the sent order opens its receipt, with one line.
        row(list("recyclerView", last + 1), last).findViewById(R.id.txt_kala_count).performClick();
        assertTrue(app.waitFor(ActivityReceipt.class));
        assertEquals("شیر کم چرب یک لیتری", text(row(list("recyclerView", 1), 0), R.id.txt_name));
        assertEquals(amount(server.order(id).payable) + " ریال", text("txt_payable"));
        open(MyFactorsActivity.class);
        // Row 1 is a seeded order with two lines.
        row(list("recyclerView", last + 1), 1).findViewById(R.id.txt_kala_count).performClick();
        assertTrue(app.waitFor(ActivityReceipt.class));
        list("recyclerView", 2);
        // Seed order 1002: 5 pieces of kala 13 at 220,000 with 15% off; both its lines have 9% added value.
        assertEquals(amount(165000) + " ریال", text(app.view("linear_totals"), R.id.txt_offer));

        // Turns the online flag off in the local settings table and reloads the settings, so the
        // screens read from local tables.
        MainActivity.dbHelper.getWritableDatabase().execSQL("update tbl_settings set online = 0");
        MainActivity.dbHelper.getSettings();
        open(MyFactorsActivity.class);
        // Offline, the list has a single order, and its receipt shows the line with no offer.
        row(list("recyclerView", 1), 0).findViewById(R.id.txt_kala_count).performClick();
        assertTrue(app.waitFor(ActivityReceipt.class));
        assertEquals("شیر کم چرب یک لیتری", text(row(list("recyclerView", 1), 0), R.id.txt_name));
        assertEquals(amount(0) + " ریال", text(app.view("linear_totals"), R.id.txt_offer));
    }

    @Test
    public void unreachableServerShowsItsMessageOnStateRefreshAndLedger() {
        login();
        open(MyFactorsActivity.class);
        RecyclerView orders = list("recyclerView", server.orders().size());
        // Nothing listens on port 1, so every call after this fails to connect.
        Settings.getInstance(app.app).saveData("IP", "127.0.0.1:1");
        row(orders, 0).findViewById(R.id.txt_state).performClick();
        String message = app.current.getString(R.string.server_access_is_not_possible);
        assertTrue(app.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // A failed refresh leaves the row's shown state as it was.
        assertEquals("وضعیت: تایید شده", text(row(orders, 0), R.id.txt_state));
        // Cleared so that the next wait sees the ledger's toast and not this one.
        ShadowToast.reset();
        open(ActivityReportMoein.class);
        assertTrue(app.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    @Test
    public void accountTabShowsTheBalanceAndPayingGoesToTheGatewayUnpaid() {
        login();
        openProfile();
        app.click("radio_payment");
        // The expected balance is 2,500,000 − 5,000,000 plus every order not in state 1, from the
        // seed figures.
        double balance = 2500000 - 5000000 + server.orders().stream().filter(o -> o.state != 1).mapToDouble(o -> o.payable).sum();
        assertTrue(app.waitFor(() -> text("txt_sum_payment").equals(amount(balance)), 20000));
        assertEquals("بدهکار", text("lbl_state"));
        app.click("btn_pay");
        TextView edit = ShadowDialog.getLatestDialog().findViewById(R.id.edit_amount);
        assertEquals(amount(balance), edit.getText().toString());
        // Typing 500 must leave 1000 in the field, through the field's own handling.
        edit.setText("500");
        assertEquals("1000", edit.getText().toString());
        int payments = server.payments().size();
        clickInDialog("btn_pay");
        // Paying hands off to the gateway and comes back through SplashActivity, whose payment URI
        // must carry type 0.
        assertTrue(app.waitFor(SplashActivity.class));
        assertEquals("0", Constant.paymentUri.getQueryParameter("type"));
        assertTrue(app.waitFor(MainActivity.class));
        String msg = app.current.getString(R.string.cart_payment_not_done);
        assertTrue(app.waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // Coming back unpaid shows its toast and records no payment on the server.
        assertEquals(payments, server.payments().size());
    }

    /** A server that is reachable but answers each SOAP call with an empty result and each row call with a one-column row. */
    private static HttpServer unreadableServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the app's IP setting
        // is pointed at this server.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            String action = x.getRequestHeaders().getFirst("SOAPAction");
            // Requests without a SOAPAction header get a one-row JSON array; SOAP calls get an
            // envelope whose Result is "1" only for IsReachable, so the reachability check passes
            // and every other call comes back empty.
            byte[] body = (action == null ? "[[\"1\"]]" : "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><R><Result>"
                    + (action.contains("IsReachable") ? "1" : "") + "</Result></R></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            // The length is sent before the body is written.
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        http.start();
        return http;
    }

    @Test
    public void orderListAndBalanceTheServerAnswersUnreadablyShowTheErrorMessage() throws Exception {
        login();
        // As at the app's start: no payment has opened a HUD (the tests share one process).
        FragmentProfile.hud = null;
        HttpServer unreadable = unreadableServer();
        try {
            Settings.getInstance(app.app).saveData("IP", "127.0.0.1:" + unreadable.getAddress().getPort());
            String message = app.current.getString(R.string.issue_occourred);
            ShadowToast.reset();
            openProfile();
            assertTrue(app.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 20000));
            ShadowToast.reset();
            app.click("radio_payment");
            assertTrue(app.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 20000));
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            unreadable.stop(0);
        }
    }

    @Test
    public void ledgerShowsTheSentOrderAndTheBalance() {
        long id = loginAndSendOrder();
        openProfile();
        app.click("radio_payment");
        app.click("btn_show_moein");
        assertTrue(app.waitFor(ActivityReportMoein.class));
        // The ledger has two more rows than the server has orders.
        RecyclerView rows = list("recyclerView", server.orders().size() + 2);
        View last = row(rows, rows.getAdapter().getItemCount() - 1);
        // The last row is the sent order, whose description ends with its id, and its running
        // balance equals the remaining amount shown.
        assertTrue(text(last, R.id.txt_desc).endsWith(" " + id));
        assertEquals(text(last, R.id.txt_res) + " ریال", text("txt_remain"));
    }
}
