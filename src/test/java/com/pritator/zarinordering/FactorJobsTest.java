package com.pritator.zarinordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ListItem.itemKalaList;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppDriver;
import stubserver.StubServer;

/** Jobs 8 and 9: the cart and sending the order, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FactorJobsTest {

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
        app = new AppDriver(server, null);
    }

    /** Logs in with the SMS code, puts {kalaId, pieces} pairs in the cart and opens it. */
    private void openCart(int lines, int... kalaCounts) {
        app.launch();
        assertTrue(app.waitFor(SearchCodeActivity.class));
        app.type("edit_code", "1001");
        app.click("btn_search");
        assertTrue(app.waitFor(LoginWithMobileActivity.class));
        app.type("edit_mobile", "09120000001");
        app.click("btn_request_sms");
        assertTrue(app.waitFor(() -> server.lastSmsCode("09120000001") != null && app.view("txt_timer").isShown(), 10000));
        app.type("edit_code", server.lastSmsCode("09120000001"));
        app.click("btn_login");
        assertTrue(app.waitFor(MainActivity.class));
        for (int i = 0; i < kalaCounts.length; i += 2) {
            itemKalaList kala = MainActivity.dbHelper.getKalaById(kalaCounts[i]);
            int count = kalaCounts[i + 1];
            MainActivity.addKalaToFactorButton(true, null, kala, count, 0, count, MainActivity.CalculateSum(count,
                    kala.getPrice(), kala.getUnit(), kala.getOfferPercent(), kala.getSabadOffer().getCount()), "");
        }
        app.click("navigation_factors");
        assertTrue(app.waitFor(() -> app.view("btn_submit_factor") != null && FragmentFactor.itemFactorKala.size() == lines, 20000));
    }

    private View dialogView(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(app.app.getResources().getIdentifier(idName, "id", app.app.getPackageName()));
    }

    private void click(String dialogViewId) {
        dialogView(dialogViewId).performClick();
        app.idle();
    }

    /** Chooses the payment method, types into the dialog's field if any, and checks the payment. */
    private void pay(String radio, String field, String text) {
        app.click("btn_submit_factor");
        click(radio);
        if (field != null)
            ((TextView) dialogView(field)).setText(text);
        click("btn_check_payment");
    }

    private void signAndConfirm() {
        View pad = dialogView("signature_pad");
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 90, 0));
        click("btn_confirm");
    }

    private String badge() {
        TextView badge = app.view("navigation_factors").findViewById(R.id.txt_badge);
        return badge.isShown() ? badge.getText().toString() : "";
    }

    @Test
    public void anOrderPaidOnDeliveryReachesTheServerAndEmptiesTheCart() {
        openCart(3, 1, 12, 11, 5);
        assertEquals("3", badge());
        int orders = server.orders().size();
        pay("radio_pay_on_delivery", null, null);
        signAndConfirm();
        assertTrue(app.waitFor(() -> server.orders().size() > orders && FragmentFactor.itemFactorKala.isEmpty(), 30000));
        StubServer.Order order = server.orders().get(orders);
        assertEquals(2, order.payType);
        assertEquals(3, order.lines.size());
        assertEquals("", badge());
        assertEquals(app.current.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
    }
}
