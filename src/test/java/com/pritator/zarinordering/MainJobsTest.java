/*
 * Drives the logged-in app under Robolectric against a stub server. It checks the main screen's
 * sections, the routes from show-all, search, category and tag into the filtered product list, and
 * the cart rules behind the product dialog and the rows' quick-add buttons. Every test first logs
 * in as company 1001. Helpers wait on RecyclerViews until their adapters have rows, open the
 * product dialog through a search with exactly one hit, and read cart lines back from
 * MainActivity's database helper. All waits poll through app.waitFor for at most WAIT
 * milliseconds, so a load that never finishes fails an assertion instead of hanging the run.
 */
package com.pritator.zarinordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ListItem.itemFactorKalaList;
import ListItem.itemKalaList;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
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

import java.util.ArrayList;
import java.util.Arrays;

import adapters.AdapterKalaHorizontalList;
import adapters.AdapterKalaList;
import start.AppDriver;
import stubserver.StubServer;
import utility.Constant;

/** Jobs 5 to 7 and the cart rules, from the main screen as the SMS login opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Upper bound, in milliseconds, for every polling wait in this class: 30 seconds.
     */
    private static final long WAIT = 30000;
    /**
     * Static so that one stub server serves every test in the class; it is started before the
     * first test and stopped after the last.
     */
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
    public void login() {
        // A new driver for each test; the null screenshot folder makes AppDriver.screenshot return
        // at once, so no images are written.
        app = new AppDriver(server, null);
        // Each test starts on the main screen, and a failed login fails the setup itself.
        assertTrue(app.login("1001"));
    }

    private RecyclerView list(String id) {
        RecyclerView view = (RecyclerView) app.view(id);
        // The data arrives asynchronously, so this blocks until an adapter is set and at least one
        // row is laid out; callers then read counts or tap rows.
        assertTrue(app.waitFor(() -> view.getAdapter() != null && view.getChildCount() > 0, WAIT));
        return view;
    }

    /**
     * Does not block, so it can be polled inside waitFor; it compares the adapter's item count,
     * not the laid-out children, and is false while no adapter is set.
     */
    private boolean shows(String id, int count) {
        RecyclerView view = (RecyclerView) app.view(id);
        return view.getAdapter() != null && view.getAdapter().getItemCount() == count;
    }

    private void tap(RecyclerView view, int position) {
        // The row must already be laid out, because findViewByPosition returns null otherwise. The
        // touch goes through the RecyclerView so that its own item-touch handling runs, unlike
        // performClick on a row.
        View row = view.getLayoutManager().findViewByPosition(position);
        // Aims at the row's centre; for example, a row with left 0 and width 200 gives x = 100.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down event at the same point, so the gesture reads
        // as a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the tap posted to the main thread, such as opening the filtered list.
        app.idle();
    }

    /** Opens the product list and waits for the products of the search text. */
    private RecyclerView search(String text) {
        app.click("navigation_category");
        // Waits for the product list before typing, so the search field belongs to a loaded
        // screen.
        list("recyclerView");
        ((EditText) app.view("edit_search")).setText(text);
        RecyclerView view = (RecyclerView) app.view("recyclerView");
        // Requires exactly one match that is also laid out, so position 0 is the searched product;
        // a text that matches more than one product times out.
        assertTrue(app.waitFor(() -> view.getAdapter().getItemCount() == 1 && view.getChildCount() == 1, WAIT));
        return view;
    }

    /** The product dialog of the one product the search finds. */
    private Dialog open(String text) {
        // Clicks the single row's main layout, and the product dialog it opens is read back as the
        // latest dialog.
        search(text).getLayoutManager().findViewByPosition(0).findViewById(R.id.linear_main).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the dialog's two unit fields and presses add; the idle lets the toast and the database
     * write finish before the caller checks them.
     */
    private void add(Dialog dialog, String unit1, String unit2) {
        ((EditText) dialog.findViewById(R.id.edit_unit1)).setText(unit1);
        ((EditText) dialog.findViewById(R.id.edit_unit2)).setText(unit2);
        dialog.findViewById(R.id.btn_add).performClick();
        app.idle();
    }

    /**
     * Finds the cart line for a product and a gift state (0 for the bought line, 1 for the gift
     * line, as the tests use them); returns null when there is none.
     */
    private itemFactorKalaList line(int kalaId, int giftState) {
        for (itemFactorKalaList line : MainActivity.dbHelper.getFactorKalaTemp())
            if (line.getKalaId() == kalaId && line.getGiftState() == giftState)
                return line;
        return null;
    }

    /**
     * Counts every cart line, gift lines included, and idles first so it can be polled while the
     * gift lines are still being added.
     */
    private boolean giftsDone(int lines) {
        app.idle();
        return MainActivity.dbHelper.getFactorKalaTemp().size() == lines;
    }

    private void back() {
        // Goes back through the current activity, as the system back key would, and then runs what
        // that posts.
        app.current.onBackPressed();
        app.idle();
    }

    private String title() {
        // Reads MainActivity's static title view, which each list screen sets.
        return MainActivity.txt_title.getText().toString();
    }

    @Test
    public void homeSectionsAreFilledFromTheServer() {
        // The expected counts and ids come from the stub server's seed data.
        assertEquals(4, list("recyclerView_category").getAdapter().getItemCount());
        assertEquals(6, list("recyclerView_rec").getAdapter().getItemCount());
        // The offer percent is filled in after its own load, so it is polled rather than read
        // once.
        assertTrue(app.waitFor(() -> "15%".equals(((TextView) app.view("txt_offer_percent")).getText().toString()), WAIT));
        assertEquals(7, list("recyclerView_bestoffer").getAdapter().getItemCount());
        assertEquals(10, Constant.itemsBestSeller.get(0).getKalaId());
        assertEquals(4, list("recyclerView_fav").getAdapter().getItemCount());
        assertEquals(20, Constant.itemsNew.get(0).getKalaId());
        assertTrue(((ViewGroup) app.view("imageSlider_banner1")).getChildCount() > 0);
    }

    @Test
    public void showAllSearchCategoryAndTagOpenTheFilteredList() {
        // Waits until the section has data before clicking its show-all link.
        list("recyclerView_rec");
        app.click("txt_showall1");
        // The full list of recommended products has the same 6 items as the home section.
        assertEquals(6, list("recyclerView").getAdapter().getItemCount());
        assertEquals(app.current.getString(R.string.recommended), title());
        back();
        app.click("txt_showall2");
        // The best sellers' list, as its home section: the products sold at least once (all but kala 6).
        assertEquals(19, list("recyclerView").getAdapter().getItemCount());
        assertEquals(app.current.getString(R.string.best_seller), title());

        back();
        // Clicking the search field must give it focus before text is typed.
        app.click("edit_search");
        EditText search = (EditText) app.view("edit_search");
        assertTrue(search.hasFocus());
        search.setText("شیر");
        // The search text matches 3 products.
        assertTrue(app.waitFor(() -> shows("recyclerView", 3), WAIT));

        back();
        // Tapping the first category opens its product list with the category name as the title
        // and 7 products.
        tap(list("recyclerView_category"), 0);
        assertEquals("لبنیات", title());
        assertTrue(app.waitFor(() -> shows("recyclerView", 7), WAIT));
        // Choosing a group narrows the list to 4 products and shows the category / group path;
        // going back restores the category's title.
        tap(list("recyclerView_group"), 1);
        assertEquals("لبنیات / ماست و پنیر", ((TextView) app.view("txt_path")).getText().toString());
        assertTrue(app.waitFor(() -> shows("recyclerView", 4), WAIT));
        back();
        assertEquals("لبنیات", title());

        // Clicks the first tag in the tags section; the search field must then hold that tag's
        // name, and the list must show its 6 products.
        list("recyclerView_tags").getLayoutManager().findViewByPosition(0).findViewById(R.id.linear).performClick();
        app.idle();
        String tag = Constant.itemBestTags.get(0).getTagName();
        assertEquals(tag, ((EditText) app.view("edit_search")).getText().toString());
        assertTrue(app.waitFor(() -> shows("recyclerView", 6), WAIT));
    }

    @Test
    public void productsAddedFromTheDialogAndWithPlusMinusLandInTheCart() {
        Dialog dialog = open("آب پرتقال");
        assertEquals("آب پرتقال", ((TextView) dialog.findViewById(R.id.txt_name)).getText().toString());
        // One box through the dialog.
        add(dialog, "1", "");
        assertEquals(app.current.getString(R.string.added_to_factor), ShadowToast.getTextOfLatestToast());
        itemFactorKalaList juice = line(7, 0);
        // One box is 12 pieces here, and with no offer the payable is 12 × 320,000 = 3,840,000.
        assertEquals(12, juice.getCount(), 0);
        assertEquals(12 * 320000, juice.getPayable(), 0);

        // The row's quick-add clicks come one after another with no idling between them; only the
        // idle afterwards settles the cart.
        View row = search("شیر کم چرب").getLayoutManager().findViewByPosition(0);
        row.findViewById(R.id.btn_add_to_cart).performClick();
        row.findViewById(R.id.btn_inc).performClick();
        row.findViewById(R.id.btn_inc).performClick();
        row.findViewById(R.id.btn_dec).performClick();
        app.idle();
        itemFactorKalaList milk = line(1, 0);
        // The milk line ends at one box of 12, with sum 12 × 250,000 = 3,000,000.
        assertEquals(12, milk.getCount(), 0);
        assertEquals(1, milk.getUnit1(), 0);
        assertEquals(12 * 250000, milk.getSum(), 0);
        TextView badge = app.view("navigation_factors").findViewById(R.id.txt_badge);
        // Besides the two bought lines, a third line is added later, which is why giftsDone is
        // polled; the cart badge must count all 3.
        assertTrue(app.waitFor(() -> giftsDone(3) && badge.getText().toString().equals("3"), WAIT));
    }

    @Test
    public void aRefusedQuickAddPutsTheCountBackToBeforeTheStep() {
        // After adding, four increments and one decrement, the olive line must end at count 12
        // with 2 in the first unit.
        View row = search("زیتون").getLayoutManager().findViewByPosition(0);
        row.findViewById(R.id.btn_add_to_cart).performClick();
        for (int i = 0; i < 4; i++)
            row.findViewById(R.id.btn_inc).performClick();
        row.findViewById(R.id.btn_dec).performClick();
        app.idle();
        assertEquals(12, line(19, 0).getCount(), 0);
        assertEquals(2, line(19, 0).getUnit1(), 0);
    }

    @Test
    public void giftLinesFollowTheirRules() {
        // Two boxes of each product; each product then has a gift line as well, so the cart holds
        // 4 lines.
        add(open("آب پرتقال"), "2", "");
        add(open("پسته"), "2", "");
        assertTrue(app.waitFor(() -> giftsDone(4), WAIT));
        assertEquals(2, line(7, 1).getCount(), 0);
        assertEquals(2, line(13, 1).getCount(), 0);
        // A gift line has a count of its own but costs nothing.
        assertEquals(0, line(13, 1).getPayable(), 0);
    }

    @Test
    public void aCountAboveTheStockIsRefused() {
        // A single box is more than this product's stock, so a toast refuses it and the cart stays
        // empty.
        add(open("پنیر سفید"), "1", "");
        assertEquals(app.current.getString(R.string.stock_not_enough), ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.dbHelper.getFactorKalaTempCount());
    }

    @Test
    public void piecesBeyondABoxAreCarriedIntoBoxes() {
        // One box plus 14 pieces, with 12 pieces to a box: 12 + 14 = 26 pieces, and 14 = 12 + 2
        // carries into a second box with 2 pieces left.
        add(open("شیر کم چرب"), "1", "14");
        itemFactorKalaList milk = line(1, 0);
        assertEquals(26, milk.getCount(), 0);
        assertEquals(2, milk.getUnit1(), 0);
        assertEquals(2, milk.getUnit2(), 0);
        // The sum follows the piece count: 26 × 250,000 = 6,500,000.
        assertEquals(26 * 250000, milk.getSum(), 0);
    }

    @Test
    public void anItemAddedAgainUpdatesItsLine() {
        add(open("شیر کم چرب"), "1", "");
        Dialog dialog = open("شیر کم چرب");
        // Opened again, the dialog shows the amount already in the cart.
        assertEquals("1", ((EditText) dialog.findViewById(R.id.edit_unit1)).getText().toString());
        add(dialog, "3", "");
        ArrayList<itemFactorKalaList> lines = MainActivity.dbHelper.getduplicatedFactorKalaTemp(1);
        assertEquals(1, lines.size());
        // The second add replaces the amount rather than adding to it: 3 boxes × 12 = 36 in a
        // single line, not 48.
        assertEquals(36, lines.get(0).getCount(), 0);
    }

    @Test
    public void aBasketOfferAppliesFromItsCount() {
        // One box of biscuits is 40 pieces, enough for the basket offer of 6%: 40 × 80,000 =
        // 3,200,000, and × 0.94 = 3,008,000 payable.
        add(open("بیسکویت"), "1", "");
        itemFactorKalaList biscuit = line(14, 0);
        assertEquals(40 * 80000, biscuit.getSum(), 0);
        assertEquals(40 * 80000 * 0.94, biscuit.getPayable(), 0.001);
        assertEquals(6, biscuit.getOffer(), 0);
        // 39 pieces fall below the offer's count, so the payable is back to 39 × 80,000 =
        // 3,120,000 and the offer is 0.
        add(open("بیسکویت"), "0", "39");
        biscuit = line(14, 0);
        assertEquals(39 * 80000, biscuit.getPayable(), 0);
        assertEquals(0, biscuit.getOffer(), 0);
    }

    /** A row that showed a product without offer, unit or description, bound again to a product with them. */
    @Test
    public void aRowBoundAgainToAnotherProductShowsItsOfferUnitAndDescription() {
        // Product 12 has its unit and short description cleared, so that the first bind hides
        // those views.
        itemKalaList plain = MainActivity.dbHelper.getKalaById(12);
        plain.setUnit(0);
        plain.setKalaDescShort("");
        ArrayList<itemKalaList> items = new ArrayList<>(Arrays.asList(plain, MainActivity.dbHelper.getKalaById(13)));
        // A bare parent used only to inflate the row.
        ViewGroup parent = new FrameLayout(app.current);
        AdapterKalaList list = new AdapterKalaList(app.current, items, Constant.settings);
        AdapterKalaList.MyViewHolder row = list.onCreateViewHolder(parent, 0);
        // Binding one holder to position 0 and then to position 1 is what a recycled row goes
        // through.
        list.onBindViewHolder(row, 0);
        list.onBindViewHolder(row, 1);
        // Views that the first bind hid must show again for the product that has an offer, a unit
        // and a description.
        for (int id : new int[]{R.id.txt_offer, R.id.txt_unit, R.id.txt_desc_short})
            assertEquals(View.VISIBLE, row.itemView.findViewById(id).getVisibility());

        // The horizontal home card is checked the same way, but only for the offer view.
        AdapterKalaHorizontalList home = new AdapterKalaHorizontalList(app.current, R.layout.item_product_horizontal, items, Constant.settings);
        AdapterKalaHorizontalList.MyViewHolder card = home.onCreateViewHolder(parent, 0);
        home.onBindViewHolder(card, 0);
        home.onBindViewHolder(card, 1);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.txt_offer).getVisibility());
    }

    /** A row's quick add, bound again to a product not in the cart, starts that product from nothing. */
    @Test
    public void aRowBoundAgainToAnotherProductAddsItFromNothing() {
        // Products 1 and 19 share one holder, and each bind is followed by a quick add and an
        // increment.
        ArrayList<itemKalaList> items = new ArrayList<>(Arrays.asList(MainActivity.dbHelper.getKalaById(1), MainActivity.dbHelper.getKalaById(19)));
        AdapterKalaList list = new AdapterKalaList(app.current, items, Constant.settings);
        AdapterKalaList.MyViewHolder row = list.onCreateViewHolder(new FrameLayout(app.current), 0);
        for (int position = 0; position < 2; position++) {
            list.onBindViewHolder(row, position);
            row.itemView.findViewById(R.id.btn_add_to_cart).performClick();
            row.itemView.findViewById(R.id.btn_inc).performClick();
        }
        app.idle();
        // Product 19's line holds 6 pieces, with 1 in the first unit, from its own add and
        // increment; nothing carries over from product 1's bind.
        assertEquals(6, line(19, 0).getCount(), 0);
        assertEquals(1, line(19, 0).getUnit1(), 0);
    }
}
