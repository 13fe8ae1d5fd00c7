/*
 * Exercises the cart, the payment dialog, order sending and online payment under Robolectric.
 * openCart logs in, puts lines straight into the cart through MainActivity.addKalaToFactorButton,
 * opens the cart tab and waits for the expected line count. pay then taps submit, picks a method
 * in the payment dialog and optionally fills its field, and signAndConfirm draws on the signature
 * pad and confirms. One StubServer serves the whole class while each test gets its own AppDriver.
 * Tests therefore record how many orders or payments the server held beforehand and look only at
 * entries added after that index. Dialog helpers find views in the latest shown dialog by id name.
 */
package com.pritator.zarinordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ListItem.itemFactorKalaList;
import ListItem.itemKalaList;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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

import adapters.AdapterFactorKalaList;
import payment.PaymentGateway;
import start.AppDriver;
import stubserver.StubServer;
import utility.Constant;
import utility.tools;

/** Jobs 8 and 9: the cart and sending the order, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FactorJobsTest {

    /**
     * Static and shared by all tests; results from earlier tests stay on it, hence the
     * before-and-after counts.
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
    public void setUp() {
        app = new AppDriver(server, null);
    }

    /** Logs in with the SMS code, puts {kalaId, pieces} pairs (described "it's") in the cart and opens it. */
    private void openCart(int lines, int... kalaCounts) {
        assertTrue(app.login("1001"));
        // kalaCounts is read as kalaId, pieces pairs, stepping by two, so it must have an even
        // length.
        for (int i = 0; i < kalaCounts.length; i += 2) {
            itemKalaList kala = MainActivity.dbHelper.getKalaById(kalaCounts[i]);
            int count = kalaCounts[i + 1];
            // The line's sum passed in is computed with MainActivity.CalculateSum from the item's
            // price, unit, offer percent and cart-offer count; the last argument is the line
            // description.
            MainActivity.addKalaToFactorButton(true, null, kala, count, 0, count, MainActivity.CalculateSum(count,
                    kala.getPrice(), kala.getUnit(), kala.getOfferPercent(), kala.getSabadOffer().getCount()), "it's");
        }
        app.click("navigation_factors");
        // lines can exceed the pairs: openCart(3, 1, 12, 11, 5) adds two items yet waits for three
        // lines, and deleting item 11 later leaves one, so item 11 brings a gift line.
        assertTrue(app.waitFor(() -> app.view("btn_submit_factor") != null && FragmentFactor.itemFactorKala.size() == lines, 20000));
    }

    private View dialogView(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(app.app.getResources().getIdentifier(idName, "id", app.app.getPackageName()));
    }

    private void click(String dialogViewId) {
        dialogView(dialogViewId).performClick();
        // Idling after the click runs whatever the click posted, such as opening the next dialog.
        app.idle();
    }

    /** Chooses the payment method, types into the dialog's field if any, and checks the payment. */
    private void pay(String radio, String field, String text) {
        // Submit opens the payment dialog, so the radio and field lookups that follow hit that
        // dialog.
        app.click("btn_submit_factor");
        click(radio);
        if (field != null)
            ((TextView) dialogView(field)).setText(text);
        // When the payment passes its checks the signature dialog follows, as the part-payment
        // test shows.
        click("btn_check_payment");
    }

    private void signAndConfirm() {
        View pad = dialogView("signature_pad");
        // One stroke from (10,10) through (80,60) to (150,90), 50 ms apart, so the pad holds a
        // drawing before confirming.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 90, 0));
        click("btn_confirm");
    }

    private String badge() {
        TextView badge = app.view("navigation_factors").findViewById(R.id.txt_badge);
        // A hidden badge reads as "", so an empty cart and a missing badge compare the same.
        return badge.isShown() ? badge.getText().toString() : "";
    }

    @Test
    public void anOrderPaidOnDeliveryReachesTheServerAndEmptiesTheCart() {
        // Item 1 with 12 pieces and item 11 with 5 give three lines, one of them a gift.
        openCart(3, 1, 12, 11, 5);
        assertTrue(app.waitFor(() -> badge().equals("3"), 20000));
        int orders = server.orders().size();
        pay("radio_pay_on_delivery", null, null);
        signAndConfirm();
        assertTrue(app.waitFor(() -> server.orders().size() > orders && FragmentFactor.itemFactorKala.isEmpty(), 30000));
        StubServer.Order order = server.orders().get(orders);
        // Pay on delivery is stored as payType 2, and the line description given in openCart
        // reaches the server.
        assertEquals(2, order.payType);
        assertEquals(3, order.lines.size());
        assertEquals("it's", order.lines.get(0).desc);
        assertTrue(app.waitFor(() -> badge().equals(""), 20000));
        assertEquals(app.current.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        // The order id padded by spaces must appear in the last SMS, so it matches as a whole
        // word.
        assertTrue(server.sms().get(server.sms().size() - 1).contains(" " + order.id + " "));
    }

    @Test
    public void aDeletedLineTakesItsGiftAndUpdatesTotalsAndBadgeAndFavouritesList() {
        openCart(3, 1, 12, 11, 5);
        int line = 0;
        // The position of item 11's line is not fixed, so it is searched for.
        while (FragmentFactor.itemFactorKala.get(line).getKalaId() != 11)
            line++;
        RecyclerView list = (RecyclerView) app.view("recyclerView");
        // Scrolling and idling make the view holder exist before it is looked up.
        list.scrollToPosition(line);
        app.idle();
        list.findViewHolderForAdapterPosition(line).itemView.findViewById(R.id.imgB_remove_kala).performClick();
        app.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.waitFor(() -> FragmentFactor.itemFactorKala.size() == 1, 20000));
        // The remaining line is item 1 with 12 pieces; its total is shown with grouping commas.
        assertEquals("3,000,000", ((TextView) app.view("txt_factor_sum")).getText().toString());
        assertTrue(app.waitFor(() -> badge().equals("1"), 20000));
        // Editing the remaining line opens a dialog where it is marked as a favourite; the
        // favourites filter on the home screen should then list one item.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgB_edit_kala).performClick();
        assertTrue(app.waitFor(() -> dialogView("btn_favorite") != null, 20000));
        click("btn_favorite");
        assertTrue(dialogView("btn_favorite").isSelected());
        ShadowDialog.getLatestDialog().dismiss();
        app.click("radio_favorite");
        RecyclerView favorites = (RecyclerView) app.view("recyclerView_kala");
        assertTrue(app.waitFor(() -> favorites.getAdapter() != null && favorites.getAdapter().getItemCount() == 1, 20000));
    }

    /** A cart row bound to a gift line then to a line with an offer; taps on rows that cannot be edited; a filter after an update. */
    @Test
    public void cartRowsShowTheirOwnLineOpenOnlyEditableLinesAndFilterTheUpdatedLines() {
        assertTrue(app.login("1001"));
        // A gift line and a line with a 15 percent offer built by hand, bound straight to adapters
        // without a cart.
        itemFactorKalaList gift = new itemFactorKalaList(), offer = new itemFactorKalaList();
        gift.setKalaId(11);
        gift.setGiftState(1);
        offer.setKalaId(13);
        offer.setOffer(15);
        ArrayList<itemFactorKalaList> lines = new ArrayList<>(Arrays.asList(gift, offer));
        ViewGroup parent = new FrameLayout(app.current);
        // Kept to show later that a tap in the second adapter opened no dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        AdapterFactorKalaList cart = new AdapterFactorKalaList(app.current, lines, 0, Constant.settings);
        AdapterFactorKalaList.MyViewHolder row = cart.onCreateViewHolder(parent, 0);
        // The same holder is bound to the gift line, tapped, then rebound to the offer line, so
        // the gift icon must be hidden again and the offer and edit views shown.
        cart.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.linear).performClick();
        cart.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.img_gift).getVisibility());
        for (int id : new int[]{R.id.txt_offer, R.id.txt_price, R.id.txt_payable, R.id.imgB_edit_kala, R.id.imgB_remove_kala})
            assertEquals(View.VISIBLE, row.itemView.findViewById(id).getVisibility());

        // Mode 1 is the receipt list; the cart above uses 0.
        AdapterFactorKalaList receipt = new AdapterFactorKalaList(app.current, lines, 1, Constant.settings);
        AdapterFactorKalaList.MyViewHolder receiptRow = receipt.onCreateViewHolder(parent, 0);
        receipt.onBindViewHolder(receiptRow, 1);
        receiptRow.itemView.findViewById(R.id.linear).performClick();
        app.idle();
        assertSame(shown, ShadowDialog.getLatestDialog());

        // After updating the list to one line, filtering with an empty query must count from the
        // new list; -1 marks that the callback has not run yet.
        cart.updateListItem(new ArrayList<>(Arrays.asList(offer)));
        int[] found = {-1};
        cart.getFilter().filter("", count -> found[0] = count);
        assertTrue(app.waitFor(() -> found[0] >= 0, 20000));
        assertEquals(1, found[0]);
    }

    @Test
    public void creditDaysOutOfRangeAndAChequeWithoutItsImageAreRefusedUntilTheCameraGivesIt() {
        openCart(1, 1, 12);
        // With forceDoc set, a cheque needs its picture before the payment passes.
        Constant.settings.setForceDoc(1);
        int orders = server.orders().size();
        // 31 credit days are refused as too far ahead.
        pay("radio_nesie", "edit_promiss1", "31");
        assertEquals(app.current.getString(R.string.please_enter_less_date_str), ShadowToast.getTextOfLatestToast());
        click("radio_cheque");
        ((TextView) dialogView("edit_promiss2")).setText("10");
        click("btn_check_payment");
        assertEquals(app.current.getString(R.string.first_save_cheque_picture), ShadowToast.getTextOfLatestToast());

        click("imgB_camera");
        click("btn_camera");
        // An 8 by 8 bitmap in the data extra stands as the camera thumbnail, delivered to the
        // current activity as a capture result.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(app.current).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, photo);
        app.idle();
        // The payment dialog is reached through FragmentFactor.dialog_payment here, not through
        // the latest dialog.
        FragmentFactor.dialog_payment.findViewById(R.id.btn_check_payment).performClick();
        app.idle();
        signAndConfirm();
        assertTrue(app.waitFor(() -> server.orders().size() > orders, 30000));
        // A cheque is stored as payType 1 with a non-empty document.
        assertEquals(1, server.orders().get(orders).payType);
        assertNotEquals("", server.orders().get(orders).document);
    }

    @Test
    public void aPartPaymentBelowItsMinimumShareIsRefusedAndOneAboveItGoesOnToTheSignature() {
        openCart(1, 1, 12);
        // The minimum part payment is 30 percent of the payable: a payable of 3,000,000 gives
        // 900,000, so 899,000 is refused and 901,000 passes.
        long minimum = Math.round(FragmentFactor.factorPayable * 30 / 100);
        pay("radio_hybird", "edit_ammout", "" + (minimum - 1000));
        assertEquals(app.current.getString(R.string.please_enter_more_amount_str), ShadowToast.getTextOfLatestToast());
        // Reset so that the null check below proves the second try showed no toast.
        ShadowToast.reset();
        ((TextView) dialogView("edit_ammout")).setText("" + (minimum + 1000));
        click("btn_check_payment");
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(dialogView("signature_pad") != null);
    }

    @Test
    public void withMiladiDatesTheHiddenFullPaymentIsNotTheChosenMethod() {
        openCart(1, 1, 12);
        // With Miladi dates the full-payment choice is hidden and not preselected, so checking
        // with nothing picked asks for a method.
        Constant.settings.setIsMiladi(1);
        app.click("btn_submit_factor");
        assertFalse(((RadioButton) dialogView("radio_full_payment")).isChecked());
        click("btn_check_payment");
        assertEquals(app.current.getString(R.string.please_select_a_pay_method_str), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortStockLineIsMarkedAndNothingIsSent() {
        // Item 13 is ordered as 110 pieces, the line expected to be short of stock.
        openCart(2, 1, 12, 13, 110);
        Constant.settings.setStreamCount(1);
        int orders = server.orders().size();
        pay("radio_pay_on_delivery", null, null);
        signAndConfirm();
        String msg = app.current.getString(R.string.dear_customer_kala_stock_less_as_system);
        assertTrue(app.waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // Only the short line is marked out of stock (0); the other keeps 1, and no order reaches
        // the server.
        assertEquals(0, FragmentFactor.itemFactorKala.get(1).isStock());
        assertEquals(1, FragmentFactor.itemFactorKala.get(0).isStock());
        assertEquals(orders, server.orders().size());
    }

    @Test
    public void onlinePaymentReachesTheGatewayWhichAnswersUnpaidSoNothingIsSent() {
        openCart(1, 1, 12);
        int orders = server.orders().size(), payments = server.payments().size();
        // The first attempt's gateway answers unpaid: the app returns to MainActivity with the
        // payment-not-done toast.
        pay("radio_full_payment", null, null);
        signAndConfirm();
        String msg = app.current.getString(R.string.cart_payment_not_done);
        assertTrue(app.waitFor(() -> app.current instanceof MainActivity && msg.equals(ShadowToast.getTextOfLatestToast()), 30000));
        // Settling for 2 s lets late work finish, so the unchanged counts are not just early.
        app.settle(2000);
        assertEquals(orders, server.orders().size());
        assertEquals(payments, server.payments().size());

        // PaymentGateway.payNext() is called before the second attempt, which then records a
        // payment on the server.
        PaymentGateway.payNext();
        pay("radio_full_payment", null, null);
        signAndConfirm();
        assertTrue(app.waitFor(() -> server.payments().size() > payments, 40000));
        // The order's SMS gives its payable: the amount paid, with the full payment's discount.
        String paid = tools.Currency(Double.parseDouble(server.payments().get(payments).get("MonHavaleh")), 0, false);
        assertTrue(server.sms().get(server.sms().size() - 1).endsWith(" " + paid));
        // Full payment is stored as payType 0; the payment's FactorId is the order id and its
        // FollowUpId the Authority from the gateway's return address.
        assertEquals(0, server.orders().get(orders).payType);
        assertEquals("" + server.orders().get(orders).id, server.payments().get(payments).get("FactorId"));
        assertEquals(Constant.paymentUri.getQueryParameter("Authority"), server.payments().get(payments).get("FollowUpId"));

        app.current.startActivity(new Intent(app.current, MyFactorsActivity.class));
        assertTrue(app.waitFor(MyFactorsActivity.class));
        RecyclerView list = (RecyclerView) app.view("recyclerView");
        assertTrue(app.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > orders, 20000));
        // Position orders is taken as the new order's row in my orders; its transactions link must
        // show one payment.
        list.scrollToPosition(orders);
        app.idle();
        View transactions = list.findViewHolderForAdapterPosition(orders).itemView.findViewById(R.id.txt_show_transaction);
        assertEquals(View.VISIBLE, transactions.getVisibility());
        transactions.performClick();
        assertEquals(1, ((RecyclerView) dialogView("recyclerView")).getAdapter().getItemCount());
    }

    @Test
    public void aBalancePaidOnlineIsSentWithoutAnOrderAndListedInTheProfile() {
        assertTrue(app.login("1001"));
        int payments = server.payments().size();
        PaymentGateway.payNext();
        app.click("imgB_account");
        assertTrue(app.waitFor(() -> app.view("btn_pay") != null, 20000));
        // The first btn_pay is on the profile screen, the second in the dialog it opens.
        app.click("btn_pay");
        click("btn_pay");
        assertTrue(app.waitFor(() -> server.payments().size() > payments, 40000));
        // A balance payment has no order, so FactorId is "0".
        assertEquals("0", server.payments().get(payments).get("FactorId"));
        assertEquals(Constant.paymentUri.getQueryParameter("Authority"), server.payments().get(payments).get("FollowUpId"));
        app.click("btn_transaction");
        assertEquals(1, ((RecyclerView) dialogView("recyclerView")).getAdapter().getItemCount());
    }
}
