/*
 * Covers the app's start from SplashActivity: searching a company by code, choosing between two
 * companies with the same code, SMS login and its error messages, a guest company's login by
 * itself, a second start that refreshes the settings and sends a device token, and the retry link
 * when the server can't be reached. Each test gets a fresh AppDriver against the class's one stub
 * server. The searchCompany helper launches the app and submits a code.
 */
package com.pritator.zarinordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import utility.Constant;
import utility.Settings;

/** Jobs 1 to 4 and 20, each from SplashActivity as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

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

    private void searchCompany(String code) {
        app.launch();
        assertTrue(app.waitFor(SearchCodeActivity.class));
        app.type("edit_code", code);
        app.click("btn_search");
    }

    private void smsLogin() {
        assertTrue(app.login("1001"));
    }

    @Test
    public void firstStartOpensCompanySearchAndUnknownCodesAreRefused() {
        // An empty code is refused at once with a toast, so no wait is needed; the unknown code
        // 999 is refused after the server answers.
        searchCompany("");
        assertEquals(app.current.getString(R.string.enter_code), ShadowToast.getTextOfLatestToast());
        app.type("edit_code", "999");
        app.click("btn_search");
        assertTrue(app.waitFor(() -> app.current.getString(R.string.company_not_found).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(app.current instanceof SearchCodeActivity);
    }

    @Test
    public void aCodeSharedByTwoCompaniesListsBothAndEachChoiceOpensItsOwnLogin() {
        // Each choice runs from a fresh launch, with the search repeated.
        for (int choice = 0; choice < 2; choice++) {
            searchCompany("1005");
            assertTrue(app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
            ListView companies = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(2, companies.getCount());
            companies.performItemClick(null, choice, choice);
            assertTrue(app.waitFor(LoginWithMobileActivity.class));
            // The login screen's title is the text of the chosen list item.
            assertEquals(companies.getItemAtPosition(choice), ((TextView) app.view("txt_customer_title")).getText().toString());
            // The first company is online and the second is not, so each choice is seen to reach
            // its own company's record.
            assertEquals(1 - choice, SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getOnline());
        }
        app.click("txt_support_telephone");
        // click only idles and never steps, so the dial intent stays queued and can be read here
        // instead of being opened by the driver.
        Intent dial = shadowOf(app.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02188776655", dial.getDataString());
    }

    @Test
    public void smsLoginStoresTheSettingsAndOpensTheMainScreen() {
        smsLogin();
        assertEquals("ZarinDemo", Constant.settings.getdbName());
        assertEquals(101, Constant.settings.getcustomerId());
        assertFalse(Constant.settings.getGuest());
        // After login the stored IP setting still points at the stub server.
        assertEquals("127.0.0.1:" + server.port(), Settings.getInstance(app.app).getData("IP", ""));
        assertFalse(Constant.itemsCategoryMain.isEmpty());
    }

    @Test
    public void invalidMobileAndWrongCodeShowTheirMessages() {
        searchCompany("1001");
        assertTrue(app.waitFor(LoginWithMobileActivity.class));
        app.type("edit_mobile", "0912");
        app.click("btn_request_sms");
        // A mobile number that is too short is refused at once, before any SMS request.
        assertEquals("لطفا شماره موبایل خود را به صورت صحیح وارد کنید.", ShadowToast.getTextOfLatestToast());
        app.type("edit_mobile", "09120000001");
        app.click("btn_request_sms");
        // The timer shows once an SMS has been requested; 00000 is then sent as a wrong code.
        assertTrue(app.waitFor(() -> app.view("txt_timer").isShown(), 10000));
        app.type("edit_code", "00000");
        app.click("btn_login");
        assertTrue(app.waitFor(() -> "کد وارد شده صحیح نمی باشد.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(app.current instanceof LoginWithMobileActivity);
    }

    @Test
    public void guestCompanyLogsInByItself() {
        // Company 1002 logs in without a mobile, opening the main screen as guest customer 100.
        searchCompany("1002");
        assertTrue(app.waitFor(MainActivity.class));
        assertTrue(Constant.settings.getGuest());
        assertEquals(100, Constant.settings.getcustomerId());
        RecyclerView categories = (RecyclerView) app.view("recyclerView_category");
        assertTrue(app.waitFor(() -> categories.isShown() && categories.getAdapter() != null && categories.getAdapter().getItemCount() == 4, 10000));
        assertTrue(app.view("imageSlider_banner1").isShown());
    }

    @Test
    public void secondStartRefreshesTheSettingsAndSendsTheDeviceToken() {
        smsLogin();
        int tokens = server.deviceTokens().size();
        // Cleared so that a non-null label after the restart shows that the settings were fetched
        // again.
        Constant.settings.setUnit1Label(null);
        app.launch();
        assertTrue(app.waitFor(() -> app.current instanceof MainActivity && server.deviceTokens().size() > tokens, 20000));
        assertNotNull(Constant.settings.getUnit1Label());
        // The token sent on the second start carries customer 101.
        assertEquals("101", server.deviceTokens().get(tokens).get("customerId"));
    }

    @Test
    public void unreachableServerShowsTheRetryLink() {
        smsLogin();
        // Nothing listens on port 1, so the start must stay on SplashActivity with the retry link
        // shown.
        Settings.getInstance(app.app).saveData("IP", "127.0.0.1:1");
        app.launch();
        assertTrue(app.waitFor(() -> app.view("txt_retry").getVisibility() == View.VISIBLE, 20000));
        assertTrue(app.current instanceof SplashActivity);
    }
}
