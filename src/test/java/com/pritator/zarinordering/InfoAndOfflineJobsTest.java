/*
 * Checks the About screen, the notification list and badge, and an offline company's local sync,
 * each from a login through AppDriver. One StubServer serves the class while every test gets a new
 * AppDriver. setUp also empties six static Constant home lists, so items from an earlier test
 * cannot satisfy a later check. The link helper reads the Intent that a tap started. The offline
 * test calls setUp again partway through, then relaunches with the server address pointed at an
 * unreachable port so the home screen must read local data.
 */
package com.pritator.zarinordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ListItem.itemNotification;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.AdapterNotification;
import start.AppDriver;
import stubserver.StubServer;
import utility.Constant;
import utility.Settings;

/** Jobs 17 to 19: About, notifications and the offline company's sync, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class InfoAndOfflineJobsTest {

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
        // These static lists live as long as the test JVM, not the app launch; left filled, the
        // offline test's row check would pass on stale items.
        for (List<?> list : Arrays.asList(Constant.itemsRec, Constant.itemsBestSeller, Constant.itemsBestProfit,
                Constant.itemsBestOffer, Constant.itemsFav, Constant.itemsNew))
            list.clear();
    }

    private void smsLogin(String code) {
        assertTrue(app.login(code));
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private int rows(String id) {
        RecyclerView list = (RecyclerView) app.view(id);
        // An unset adapter counts as zero rows, so waitFor can poll before the list is wired up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps a link with only a browser installed, and gives the address it opened. */
    private String link(String id) {
        app.click(id);
        // The Intent the tap started is taken from the application's queue of started activities.
        Intent view = shadowOf(app.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void aboutShowsTheCompanyInfoTheServerSentAndOpensItsLinks() throws Exception {
        smsLogin("1001");
        app.click("navigation_about");
        assertTrue(app.waitFor(AboutActivity.class));
        assertEquals("پخش مواد غذایی زرین", text("txt_company_name"));
        assertEquals("02188776655", text("txt_call"));
        assertEquals("ارسال رایگان برای سفارش‌های بالای پنج میلیون ریال", text("txt_company_desc"));

        // With activity checks on, starting an Intent that nothing handles fails, so a browser
        // matching https VIEW intents is registered first.
        shadowOf(app.app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(app.app.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, links);
        assertEquals("https://example.com/zarin/telegram", link("img_telegram"));
        assertEquals("https://example.com/zarin/instagram", link("img_instagram"));
        assertEquals("https://example.com/zarin", link("img_website"));
        assertEquals("https://example.com/zarin/app.apk", link("txt_update_app"));
        // With an update address that has no scheme, the tap must leave AboutActivity on top.
        Constant.settings.setUpdateUrl("example.com/zarin/app.apk");
        app.click("txt_update_app");
        assertTrue(app.current instanceof AboutActivity);
    }

    @Test
    public void notificationsAreFetchedListedAndTheCountDropsOnceSeen() {
        smsLogin("1001");
        // Three notifications after login drive the badge.
        assertEquals("3", text("txt_badge"));
        // One row is deleted locally, yet the list still reaches three rows, so the screen does
        // not only show what was left in the table.
        MainActivity.dbHelper.getWritableDatabase().execSQL("delete from tbl_notification where id = 3");
        app.click("navigation_notification");
        assertTrue(app.waitFor(NotificationActivity.class));
        assertTrue(app.waitFor(() -> rows("recyclerView_notification") == 3, 20000));
        RecyclerView list = (RecyclerView) app.view("recyclerView_notification");
        app.idle();
        assertEquals("سفارش شما", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        // A notification with an empty title, bound to a new adapter, must give empty icon text.
        itemNotification untitled = new itemNotification();
        untitled.settitle("");
        untitled.setDate("1403/02/15");
        AdapterNotification adapter = new AdapterNotification(app.current, new ArrayList<>(Arrays.asList(untitled)));
        AdapterNotification.MyViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.img_icon)).getText().toString());
        // After the list was seen, a relaunch shows no notification badge.
        app.launch();
        assertTrue(app.waitFor(MainActivity.class));
        assertEquals(View.GONE, app.view("navigation_notification").findViewById(R.id.txt_badge).getVisibility());
    }

    @Test
    public void anOfflineCompanySyncsAndItsHomeReadsTheLocalDataWithoutTheServer() {
        smsLogin("1003");
        // Synced files go under external storage in ZarinOrder and the package name.
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZarinOrder/" + app.app.getPackageName() + "/";
        // The banner file appears once the sync finishes, so it marks when the local counts can be
        // checked.
        assertTrue(app.waitFor(() -> new File(folder + "Banner/banner1").exists(), 30000));
        assertEquals(20, MainActivity.dbHelper.getKalaCount(0, 0, 0, 0, 0, 0));
        assertEquals(12, MainActivity.dbHelper.getCategory().size());
        assertTrue(new File(folder + "Img_1_1").exists() && new File(folder + "Category/Cat_1").exists());
        // The file named by Constant.imageFileName is not left behind after the sync.
        assertFalse(new File(folder + Constant.imageFileName).exists());

        // A fresh driver and emptied home lists, so the relaunch cannot reuse what the first
        // launch loaded.
        setUp();
        // Port 1 on the local host gives no server, so every request fails.
        Settings.getInstance(app.app).saveData("IP", "127.0.0.1:1");
        MainActivity.dbHelper.getWritableDatabase().execSQL("update tbl_settings set forceUpdate = 1");
        app.launch();
        assertTrue(app.waitFor(MainActivity.class));
        // The failed requests raise the network toast, yet the home lists below still fill from
        // the synced database.
        assertTrue(app.waitFor(() -> app.current.getString(R.string.issue_occurred_check_network).equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(app.waitFor(() -> rows("recyclerView_rec") > 0 && rows("recyclerView_category") == Constant.itemsCategoryMain.size(), 20000));
        assertFalse(Constant.itemsCategoryMain.isEmpty());
    }
}
