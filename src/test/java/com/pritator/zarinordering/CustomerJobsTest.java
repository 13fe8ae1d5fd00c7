/*
 * Drives the customer screens end to end under Robolectric against a stub server. Each test logs
 * in through AppDriver, opens a screen with an Intent started from the current activity, and types
 * and taps by view id name. It then checks the latest toast, the customers the server stored and
 * the values left in Constant.settings. The helpers keep the tests as plain steps: open waits for
 * the screen to become current, select picks a spinner entry by label and idles, and toast
 * compares the latest toast with a string resource. setUp starts a new server for each test and
 * tearDown stops it.
 */
package com.pritator.zarinordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import start.AppDriver;
import stubserver.StubServer;
import utility.Constant;
import utility.DBHelper;

/**
 * Jobs 14 to 16 (customer info, change password, re-login for guests), each from SplashActivity
 * as the app starts; the screens are opened as FragmentProfile and FragmentFactor open them.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // A server per test: these tests change the seed customers.
        server = StubServer.start(0);
        app = new AppDriver(server, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asserting here makes a failed login stop the test at once, not at a later view lookup that
     * returns null.
     */
    private void login(String company) {
        assertTrue(app.login(company));
    }

    /** Starts a screen from the main screen, as the profile and cart fragments do. */
    private void open(Class<? extends Activity> screen, boolean isEdit) {
        // Built from app.current, the activity AppDriver is tracking, so the screen opens on top
        // of the main screen.
        Intent intent = new Intent(app.current, screen);
        // The extra is put only for edit mode, so a new registration carries no isEdit extra at
        // all.
        if (isEdit)
            intent.putExtra("isEdit", true);
        app.current.startActivity(intent);
        // startActivity only queues the launch; the assertion fails the test if the screen never
        // becomes current.
        assertTrue(app.waitFor(screen));
    }

    private boolean toast(int id) {
        // Calling equals on the resource text means a missing toast (null) gives false instead of
        // throwing.
        return app.current.getString(id).equals(ShadowToast.getTextOfLatestToast());
    }

    private Spinner spinner(String id) {
        return (Spinner) app.view(id);
    }

    private void select(String id, String label) {
        Spinner s = spinner(id);
        // Linear scan over the adapter's entries; an entry matches only when it is a String equal
        // to the label.
        for (int i = 0; i < s.getCount(); i++)
            if (label.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
                // Idling lets the selection's listener run, for example the province spinner
                // filling the city spinner, before the test goes on.
                app.idle();
                return;
            }
        // Reached only when no entry matched the label.
        throw new AssertionError(label + " not in " + id);
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void aGuestsRegistrationReachesTheServerAndTheSettings() {
        // Company code 1002 signs in as the guest customer, as the next assertion checks.
        login("1002");
        assertTrue(Constant.settings.getGuest());
        open(ActivityRegister.class, false);
        // The province list loads asynchronously; the test waits up to 10 s for its 5 entries.
        assertTrue(app.waitFor(() -> spinner("spinner_ostan").getCount() == 5, 10000));

        app.type("edit_name", "مریم احمدی");
        app.click("btn_save");
        // With only the name typed, save is refused before anything is sent.
        assertTrue(toast(R.string.cust_fill_required_fields));

        select("spinner_ostan", "اصفهان");
        // Choosing Isfahan loads its cities; three entries are expected before Kashan can be
        // picked.
        assertTrue(app.waitFor(() -> spinner("spinner_city").getCount() == 3, 10000));
        select("spinner_city", "کاشان");
        app.type("edit_address", "کاشان، خیابان امیرکبیر");
        app.type("edit_tell2", "09130000009");
        app.type("edit_postal_code", "8715000000");
        app.type("edit_password", "4321");
        // The repeat differs in its last digit, so the passwords-do-not-match toast is expected.
        app.type("edit_repeat_password", "4322");
        app.click("btn_save");
        assertTrue(toast(R.string.cust_passwords_not_match));

        // Taken before the valid save; the new customer is then expected at index before, at the
        // end of the list.
        int before = server.customers().size();
        app.type("edit_repeat_password", "4321");
        app.click("btn_save");
        // Success is seen as the register screen finishing.
        assertTrue(app.waitFor(() -> app.current.isFinishing(), 10000));
        assertEquals(before + 1, server.customers().size());
        Map<String, String> c = server.customers().get(before);
        assertEquals("مریم احمدی", c.get("name"));
        assertEquals("2", c.get("idOstan"));
        assertEquals("202", c.get("idCity"));
        assertEquals("کاشان، خیابان امیرکبیر", c.get("address"));
        assertEquals("09130000009", c.get("tell2"));
        assertEquals("8715000000", c.get("postalCode"));
        assertEquals("4321", c.get("password"));
        // The guest row 100 keeps its name, so registration added a new customer instead of
        // renaming the guest.
        assertEquals("مشتری مهمان", server.customer("100").get("name"));

        // After registering, settings switch from the guest to the new customer's id, name and
        // password.
        assertFalse(Constant.settings.getGuest());
        assertEquals(Long.parseLong(c.get("id")), Constant.settings.getcustomerId());
        assertEquals("مریم احمدی", Constant.settings.getcustomerName());
        assertEquals("4321", Constant.settings.getPassword());
    }

    @Test
    public void anEditChangesTheCustomersInfo() {
        login("1001");
        open(ActivityRegister.class, true);
        // Edit mode fills the form from the server; the city spinner fills after the province, so
        // the wait covers both name and city.
        assertTrue(app.waitFor(() -> "علی رضایی".equals(text("edit_name"))
                && "تهران".equals(spinner("spinner_city").getSelectedItem()), 10000));
        assertEquals("تهران", spinner("spinner_ostan").getSelectedItem());
        assertEquals("09120000001", text("edit_tell2"));
        assertEquals("0012345678", text("edit_national_code"));

        // Clearing the address, a required field, makes save refuse.
        app.type("edit_address", "");
        app.click("btn_save");
        assertTrue(toast(R.string.cust_fill_required_fields));

        app.type("edit_name", "علی رضایی نیا");
        app.type("edit_address", "شهریار، بلوار امام");
        // A city in the same province; the server stores its id as 102.
        select("spinner_city", "شهریار");
        app.click("btn_save");
        assertTrue(app.waitFor(() -> app.current.isFinishing(), 10000));
        assertTrue(toast(R.string.cust_info_saved));

        Map<String, String> c = server.customer("101");
        assertEquals("علی رضایی نیا", c.get("name"));
        assertEquals("شهریار، بلوار امام", c.get("address"));
        assertEquals("102", c.get("idCity"));
        // National code, password and lat were not touched on the form and must survive the save
        // unchanged.
        assertEquals("0012345678", c.get("nationalCode"));
        assertEquals("1234", c.get("password"));
        assertEquals("35.7219", c.get("lat"));
        assertEquals(101, Constant.settings.getcustomerId());
        assertEquals("علی رضایی نیا", Constant.settings.getcustomerName());
    }

    @Test
    public void aPasswordChangeReachesTheServerAndAWrongCurrentPasswordIsRefused() {
        login("1001");
        open(ActivityChangePassword.class, false);

        app.type("edit_current_password", "1234");
        app.type("edit_new_password", "5678");
        app.type("edit_repeat_password", "5679");
        app.click("btn_save");
        // The mismatch toast is checked without waiting, so this refusal happens on the device
        // before any request.
        assertTrue(toast(R.string.cust_passwords_not_match));

        app.type("edit_current_password", "9999");
        app.type("edit_repeat_password", "5678");
        app.click("btn_save");
        // A wrong current password is refused by the server, so the toast comes asynchronously.
        assertTrue(app.waitFor(() -> toast(R.string.cust_current_password_wrong), 10000));
        assertFalse(app.current.isFinishing());
        // The screen stays open and the stored password is unchanged.
        assertEquals("1234", server.customer("101").get("password"));

        // Only the current password is retyped; the new and repeat fields still hold 5678.
        app.type("edit_current_password", "1234");
        app.click("btn_save");
        assertTrue(app.waitFor(() -> app.current.isFinishing(), 10000));
        assertTrue(toast(R.string.cust_password_changed));
        assertEquals("5678", server.customer("101").get("password"));
        assertEquals("5678", Constant.settings.getPassword());
    }

    @Test
    public void aGuestReLogsInAsTheRegisteredCustomer() {
        login("1002");
        Activity guestMain = app.current;
        open(ReLoginActivity.class, false);
        assertEquals("پخش مواد غذایی زرین", ((TextView) app.view("txt_company_name")).getText().toString());

        app.type("edit_customer_code", "101");
        app.type("edit_password", "1111");
        app.click("btn_login");
        // A wrong password keeps the user on the re-login screen with an error toast.
        assertTrue(app.waitFor(() -> toast(R.string.user_or_pass_wrong), 10000));
        assertTrue(app.current instanceof ReLoginActivity);

        app.type("edit_password", "1234");
        app.click("btn_login");
        // Success starts a new MainActivity instance; loading the customer's data may take up to
        // 20 s.
        assertTrue(app.waitFor(() -> app.current instanceof MainActivity && app.current != guestMain, 20000));
        assertFalse(Constant.settings.getGuest());
        assertEquals(101, Constant.settings.getcustomerId());
        assertEquals("علی رضایی", Constant.settings.getcustomerName());
        assertEquals("1234", Constant.settings.getPassword());
        assertEquals("ZarinDemo", Constant.settings.getdbName());
        // The order's customer (the first settings row) is the new one too.
        assertEquals(101, new DBHelper(app.app).getCustomerId());
        // The customer's settings and data were loaded as after an SMS login.
        assertNotNull(Constant.settings.getUnit1Label());
        // A non-empty main category list shows the catalogue was reloaded for the new customer.
        assertFalse(Constant.itemsCategoryMain.isEmpty());
    }
}
