/*
 * Hosts the app's fragments and keeps, in static fields, what they and the adapters share: the
 * database helper, the title view, the category stack and list filter, the product shown in the
 * product dialog, and the cart lines found for it. onCreate builds the action bar and bottom
 * navigation, shows home, may queue a full sync for an offline company, and handles a return from
 * the payment gateway. Adding to the cart runs addKalaToFactorButton, then InsertKalaToFactor,
 * then CalculateGiftTask, which rebuilds the gift lines and then refreshes the cart badge and a
 * visible cart. The static helpers depend on onCreate having set activity, dbHelper and txt_title.
 */
package com.pritator.zarinordering;

import ListItem.ItemCategory;
import ListItem.ItemKalaGift;
import ListItem.itemFactorKalaList;
import ListItem.itemKalaList;

import adapters.AdapterImageSlider;
import adapters.AdapterKalaGifts;
import adapters.AdapterKalaImage;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.lorlelia.majid.core.DownloadManagerPro;
import com.lorlelia.majid.report.listener.DownloadManagerListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import payment.PaymentGateway;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Stack;

import utility.Constant;
import utility.DBHelper;
import utility.Settings;
import utility.WebService;
import utility.tools;

/**
 * The main screen: the fragments (home, the product list) above a bottom navigation whose cart
 * item carries the number of cart lines. Its static members are what the fragments and adapters
 * share: the category path and list filter, the product dialog and the cart rules.
 */
public class MainActivity extends AppCompatActivity {

    public static DBHelper dbHelper;
    public static Typeface font;
    public static KProgressHUD hud;
    public static TextView txt_title;
    public static LinearLayout bottomNavigation;
    /**
     * The product list's state: the category path (its last element is the category shown),
     * fillType 1 lists the catalog by the getKala order idFilter, searchStr is put in its search
     * box, and isFocus focuses that box.
     */
    public static Stack<ItemCategory> stackCategory = new Stack<>();
    public static boolean isFocus = false;
    public static int idFilter = 0, fillType = 0;
    public static String searchStr = "";
    /**
     * The cart lines of the product last looked up by fillConfirmKala or addKalaToFactorButton;
     * each lookup overwrites them.
     */
    public static ArrayList<itemFactorKalaList> duplicateItem = new ArrayList<>();
    public static boolean successPayment = false;

    /**
     * The most recently created MainActivity; the static helpers use it for context, strings and
     * the fragment manager.
     */
    static Activity activity;
    /**
     * The index from the last changeFragment call after mapping, so it is 0, 3, 4 or 6;
     * onBackPressed decides by it.
     */
    static int fragmentIndex = 0;
    /**
     * The product the dialog shows now. The watcher and buttons read it when the event happens, so
     * paging to another picture redirects them to that product.
     */
    static itemKalaList selectedKala;
    String language;
    float fontScale = 0.8f;

    @Override
    protected void attachBaseContext(Context base) {
        // Read here because onCreate needs the saved language and font scale; the defaults are
        // "fa" and 0.8. ViewPump wraps the base context so that inflated views pass through it.
        SharedPreferences prefs = base.getSharedPreferences("editor", Context.MODE_PRIVATE);
        language = prefs.getString("selectedLanguage", "fa");
        fontScale = prefs.getFloat("fontScale", 0.8f);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tools.setTheme(Constant.colorType, this);
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate and before setContentView, so the layout is inflated in the
        // saved locale and scale.
        tools.setApplicationLocale(getBaseContext(), language, fontScale);
        setContentView(R.layout.activity_main);
        // activity and dbHelper are set before updateBadge and changeFragment run below, as both
        // read them.
        activity = this;
        dbHelper = new DBHelper(this);
        font = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait))
                .setCancellable(false)
                .setDimAmount(0.5f);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        txt_title = getSupportActionBar().getCustomView().findViewById(R.id.txt_title);

        bottomNavigation = findViewById(R.id.bottomNavigation);
        findViewById(R.id.navigation_home).setOnClickListener(view -> changeFragment(0));
        findViewById(R.id.navigation_category).setOnClickListener(view -> {
            isFocus = false;
            stackCategory.clear();
            // The "whole" category with id 0 becomes the only element, so the list starts at the
            // root, and back from it returns home.
            stackCategory.push(new ItemCategory(0, 0, 0, 0, getString(R.string.whole), "Img_0_1"));
            txt_title.setText(R.string.whole);
            idFilter = 0;
            fillType = 0;
            changeFragment(6);
        });
        findViewById(R.id.navigation_factors).setOnClickListener(view -> changeFragment(3));
        // The cart badge is set from the local cart count before the first fragment is shown.
        updateBadge();
        changeFragment(0);
        findViewById(R.id.navigation_notification).setOnClickListener(view -> startActivity(new Intent(this, NotificationActivity.class)));
        findViewById(R.id.navigation_about).setOnClickListener(view -> startActivity(new Intent(this, AboutActivity.class)));
        // An offline company syncs after its login (nothing stored yet), at every start when the
        // update is forced, and updateTime hours after the last sync. Queued here, the sync runs
        // before the home's loaders, as tasks run one at a time.
        int nextUpdateHour = Settings.getInstance(this).getDataInteger("updateHour", 0) + Constant.settings.getUpdateTime();
        // Hours count from the epoch. With updateHour 480000 and updateTime 24, nextUpdateHour is
        // 480024, and the sync is due once currentTimeMillis / 3600000 reaches it. An updateTime
        // of 0 turns off the timed sync.
        if (!Constant.settings.isOnline() && (dbHelper.getKalaCount(0, 0, 0, 0, 0, 0) == 0 || Constant.settings.getForceUpdate() == 1
                || (Constant.settings.getUpdateTime() > 0 && nextUpdateHour <= System.currentTimeMillis() / 3600000)))
            new UpdateAllTask().execute("");
        // The gateway's return address carries type 1 for an order payment and 0 for a balance
        // payment; with no address or any other type, neither check runs. Either check replaces
        // the home screen that was just shown.
        if (Constant.paymentUri != null && "1".equals(Constant.paymentUri.getQueryParameter("type")))
            checkFactorPayment();
        else if (Constant.paymentUri != null && "0".equals(Constant.paymentUri.getQueryParameter("type")))
            checkAccountPayment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout linear_top = findViewById(R.id.linear_top);
        // Counted from the local database on every resume, so the top badge reflects changes made
        // while another screen was open.
        int count = dbHelper.getNotificationCount(0);
        if (count > 0)
            showBadge(this, linear_top, R.id.navigation_notification, count + "");
        else
            removeBadge(linear_top, R.id.navigation_notification);
    }

    /**
     * Back from the payment gateway with an order's payment: a paid one gets its transaction id,
     * and the cart then sends the order (FragmentFactor reads successPayment).
     */
    private void checkFactorPayment() {
        String transactionId = PaymentGateway.verify(Constant.paymentUri);
        // A null id means the payment was not verified; nothing is stored, and a message is shown.
        if (transactionId != null) {
            dbHelper.updateTransactionId(transactionId);
            successPayment = true;
        } else
            tools.showMsg(getString(R.string.cart_payment_not_done), Toast.LENGTH_LONG, true, this);
        changeFragment(3);
    }

    /**
     * Back from the payment gateway with a balance payment: a paid one moves from tbl_prePayment
     * to tbl_payment with factorId 0 and is sent to the server; then the profile opens.
     */
    private void checkAccountPayment() {
        String transactionId = PaymentGateway.verify(Constant.paymentUri);
        if (transactionId != null) {
            dbHelper.updateTransactionId(transactionId);
            // The payment row is written locally first, so its id exists before the background
            // send.
            long id = dbHelper.insertPayment(0, dbHelper.getPrePayment());
            // Queued on AsyncTask's serial executor with a helper of its own; the profile opens
            // without waiting for the send.
            AsyncTask.execute(() -> new DBHelper(activity).sendPaymentWithoutFactor(id));
        } else
            tools.showMsg(getString(R.string.cart_payment_not_done), Toast.LENGTH_LONG, true, this);
        changeFragment(4);
    }

    /**
     * 3 is the cart, 4 the profile, 6 the product list; any other index the home screen.
     */
    public static void changeFragment(int index) {
        Fragment fragment;
        switch (index) {
            case 3:
                fragment = new FragmentFactor();
                // Only the cart and home set the title here; the profile keeps the current one,
                // and callers of 6 set the category's name first.
                txt_title.setText(R.string.factor);
                break;
            case 4:
                fragment = new FragmentProfile();
                break;
            case 6:
                fragment = new FragmentCategory();
                break;
            default:
                // Unknown indices are stored as 0, so back from such a screen leaves the app
                // instead of going home again.
                index = 0;
                fragment = new FragmentHome();
                txt_title.setText(tools.getAppName(activity));
        }
        fragmentIndex = index;
        // commit schedules the replacement, so the new fragment's views exist only once the
        // transaction has run.
        activity.getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    /**
     * Back walks up the product list's category path, then returns home, then leaves.
     */
    @Override
    public void onBackPressed() {
        // With the path Whole / Drinks / Tea, back shows Drinks, then Whole, then home, and then
        // leaves.
        if (fragmentIndex == 6 && stackCategory.size() > 1) {
            stackCategory.pop();
            txt_title.setText(stackCategory.lastElement().getName());
            // Clears the catalog order, so the parent category lists in the default sort.
            fillType = 0;
            changeFragment(6);
        } else if (fragmentIndex != 0) {
            changeFragment(0);
        } else {
            super.onBackPressed();
        }
    }

    public static void showBadge(Context context, LinearLayout navigation, int itemId, String value) {
        // Each navigation item must contain a txt_badge view; value is shown as given.
        TextView badge = navigation.findViewById(itemId).findViewById(R.id.txt_badge);
        badge.setText(value);
        badge.setVisibility(View.VISIBLE);
    }

    public static void removeBadge(LinearLayout navigation, int itemId) {
        navigation.findViewById(itemId).findViewById(R.id.txt_badge).setVisibility(View.GONE);
    }

    private static void updateBadge() {
        // Called from onCreate and after each gift recalculation, so the badge follows every add
        // made through addKalaToFactorButton.
        int count = dbHelper.getFactorKalaTempCount();
        if (count > 0)
            showBadge(activity, bottomNavigation, R.id.navigation_factors, count + "");
        else
            removeBadge(bottomNavigation, R.id.navigation_factors);
    }

    /**
     * A guest is offered to register or to log in as a customer.
     */
    public static void showNotRegisteredDialog() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.not_registered)
                .setPositiveButton(R.string.cust_register, (dialog, which) ->
                        activity.startActivity(new Intent(activity, ActivityRegister.class)))
                .setNeutralButton(R.string.cust_login_as_customer, (dialog, which) ->
                        activity.startActivity(new Intent(activity, ReLoginActivity.class)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The line total of count pieces: the offer percent comes off when offers apply and the count
     * reaches the basket offer's count (the offer of a single item has count 1 or 0).
     */
    public static double CalculateSum(double count, double price, double unit, double offerPercent, double sabadCount) {
        // For example, count 10, price 2000, offerPercent 10 and sabadCount 6 give 20000 minus
        // 2000, or 18000; with count 5 the offer does not apply and the result is 10000.
        double sum = count * price;
        if (Constant.settings.ApplyOffer() && count >= sabadCount)
            sum -= sum * offerPercent / 100;
        return sum;
    }

    /**
     * Puts the product in the cart with count pieces (unit1 whole units and unit2 pieces), or
     * replaces its line when it is already there, then recalculates the gifts. With stock inquiry
     * on, a count above the stock is refused (false). The dialog, if any, is closed; quickAdd
     * (the list's +/-) shows no message of its own.
     */
    public static boolean addKalaToFactorButton(boolean quickAdd, Dialog dialog, itemKalaList kala, double count,
                                                double unit1, double unit2, double sum, String desc) {
        // The line is built in full before the stock check, because the offline check reads it.
        itemFactorKalaList item = new itemFactorKalaList();
        item.setKalaId(kala.getKalaId());
        item.setKalaName(kala.getKalaName());
        item.setUnit(kala.getUnit());
        item.setUnit1(unit1);
        item.setUnit2(unit2);
        item.setCount(count);
        item.setPrice(kala.getPrice());
        // sum holds the list-price total and payable the caller's total after the offer. The offer
        // percent is stored only when payable is lower: 10 × 2000 = 20000 with payable 18000 keeps
        // 10%, while payable 20000 stores 0.
        item.setSum(count * kala.getPrice());
        item.setPayable(sum);
        item.setOffer(sum < item.getSum() ? kala.getOfferPercent() : 0);
        item.setAddedValue(0); // an amount, as its payable holds: the cart adds none
        item.setAnbarId(kala.getAnbarId());
        item.setimageName(kala.getImageName());
        item.setGiftState(0);
        item.setGrouping(kala.getGiftGrouping());
        item.setKalaDesc(desc);
        item.setStock(1);

        // With stock inquiry on, an online company compares count with the product's own count
        // field, and an offline one asks the database about the line. A failed check shows its
        // message even for quickAdd and writes nothing.
        if (Constant.settings.getInquiryStock() == 1
                && !(Constant.settings.isOnline() ? count <= kala.getCount() : dbHelper.checkInquiryKalaStockById(item))) {
            tools.showMsg(activity.getString(R.string.stock_not_enough), Toast.LENGTH_SHORT, false, activity);
            return false;
        }
        // Gift lines are removed before the write and rebuilt afterwards by CalculateGiftTask, so
        // gifts computed for the old counts do not remain.
        removeGiftsKala();
        duplicateItem = dbHelper.getduplicatedFactorKalaTemp(kala.getKalaId());
        // The number of lines this product already has is passed so that InsertKalaToFactor can
        // tell a new line (0) from one already in the cart.
        dbHelper.InsertKalaToFactor(item, duplicateItem.size());
        // Runs in the background; this method returns true before the gifts are rebuilt and the
        // badge is updated.
        new CalculateGiftTask().execute("");
        if (dialog != null)
            dialog.dismiss();
        if (!quickAdd)
            tools.showMsg(activity.getString(R.string.added_to_factor), Toast.LENGTH_SHORT, false, activity);
        return true;
    }

    public static void removeGiftsKala() {
        dbHelper.deleteFactorKalaGift();
    }

    /**
     * Adds the gift lines the cart earns when the company lets the app calculate gifts. A rule
     * counts the pieces of the cart lines in its grouping (or of its product); progressive rules
     * give countGift for each count reached, the others once.
     */
    public static class CalculateGiftTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            // Its own helper: the shared one's handle is closed by the screen's writes meanwhile.
            DBHelper dbHelper = new DBHelper(activity);
            // Old gift lines are cleared even when gift calculation is off, so the cart loses them
            // on the next add.
            dbHelper.deleteFactorKalaGift();
            if (Constant.settings.getGiftCalculate() != 1)
                return 0;
            ArrayList<itemFactorKalaList> lines = dbHelper.getFactorKalaTemp();
            // Each non-empty grouping is handled once, by the first rule read for it; rules
            // without a grouping skip that check, so each one is handled.
            ArrayList<String> groupings = new ArrayList<>();
            for (ItemKalaGift gift : dbHelper.getKalaGift(0)) {
                boolean grouped = !gift.getGrouping().equals("");
                if (grouped && groupings.contains(gift.getGrouping()))
                    continue;
                groupings.add(gift.getGrouping());
                double count = 0;
                int anbarId = 0;
                for (itemFactorKalaList line : lines) {
                    // Only bought lines (giftState 0) are counted, so gift lines do not count
                    // toward other gifts.
                    if (line.getGiftState() == 0 && (grouped ? gift.getGrouping().equals(line.getGrouping()) : line.getKalaId() == gift.getIdKala())) {
                        count += line.getCount();
                        // anbarId ends as that of the last matching line, and the gift line takes
                        // it.
                        anbarId = line.getAnbarId();
                    }
                }
                // A rule whose products are missing from the cart, or fall short of its count,
                // gives nothing.
                if (count == 0 || count < gift.getCount())
                    continue;
                // With 25 pieces, a rule count of 10 and countGift 2, a progressive rule gives
                // floor(2.5) × 2 = 4 pieces; any other rule gives 2.
                double countGift = (gift.getProgressive() == 1 ? Math.floor(count / gift.getCount()) : 1) * gift.getCountGift();
                itemFactorKalaList item = new itemFactorKalaList();
                item.setKalaId(gift.getIdKalaGift());
                item.setKalaName(gift.getKalaGiftName());
                item.setUnit(gift.getUnitKalaGift());
                item.setCount(countGift);
                // The gift's pieces go in as the second field with "0" whole units, the same way
                // the dialog's two fields reach CalKol and CalJoz.
                item.setUnit1(tools.CalKol("0", countGift + "", gift.getUnitKalaGift()));
                item.setUnit2(tools.CalJoz("0", countGift + "", gift.getUnitKalaGift()));
                item.setGiftState(1);
                item.setGrouping(gift.getGrouping());
                item.setKalaDesc("");
                item.setimageName(gift.getIconName());
                item.setAnbarId(anbarId);
                item.setStock(1);
                // 0 tells InsertKalaToFactor this is a new line.
                dbHelper.InsertKalaToFactor(item, 0);
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread: the badge is refreshed, and so is the cart list if it is on
            // screen; other screens see the new cart when they next read it.
            updateBadge();
            Fragment shown = activity.getFragmentManager().findFragmentById(R.id.frame_container);
            // isVisible ensures a cart fragment that is attached but not shown is not refilled.
            if (shown instanceof FragmentFactor && shown.isVisible())
                FragmentFactor.fillGridView();
        }
    }

    /**
     * The product dialog: the pictures of the list's products (the page decides the product
     * shown), details, the favourite toggle, gifts and the count in the units the settings allow,
     * prefilled from the product's cart line.
     */
    public static void ShowConfirmKala2(itemKalaList kala, ArrayList<itemKalaList> items, String fragName, int position) {
        final Dialog dialog = new Dialog(activity, Constant.themeColor.getDialogStyle());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm_kala);
        ViewPager viewPager = dialog.findViewById(R.id.viewPager);
        viewPager.setAdapter(new AdapterImageSlider(activity, items, Constant.settings));
        // Set before the listener is added, so the start page fires no callback and is filled
        // explicitly below.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Every page change refills the dialog for that product, makes it selectedKala,
                // and resets the count fields to its cart line.
                fillConfirmKala(dialog, items.get(page));
            }
        });
        RecyclerView recyclerView_gifts = dialog.findViewById(R.id.recyclerView_gifts);
        recyclerView_gifts.setLayoutManager(new LinearLayoutManager(activity));
        // kala should be items.get(position), the product on the start page.
        fillConfirmKala(dialog, kala);

        final EditText edit_unit1 = dialog.findViewById(R.id.edit_unit1);
        final EditText edit_unit2 = dialog.findViewById(R.id.edit_unit2);
        final EditText edit_desc = dialog.findViewById(R.id.edit_desc);
        final TextView txt_sum = dialog.findViewById(R.id.txt_sum);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Added after the first fill, so the total appears once a field changes, either by
                // typing or by a page change refilling the fields.
                double[] counts = getEnteredCount(edit_unit1, edit_unit2);
                // With 2 units and 3 pieces of a product whose unit is 12, the total is for 27
                // pieces at selectedKala's price.
                txt_sum.setText(activity.getString(R.string.sum) + ": " + tools.Currency(CalculateSum(counts[0], selectedKala.getPrice(),
                        selectedKala.getUnit(), selectedKala.getOfferPercent(), selectedKala.getSabadOffer().getCount()),
                        Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()) + " " + Constant.settings.getCurrencyType());
            }
        };
        edit_unit1.addTextChangedListener(watcher);
        edit_unit2.addTextChangedListener(watcher);
        txt_sum.setVisibility(Constant.settings.getShowPrice() == 1 ? View.VISIBLE : View.GONE);

        dialog.findViewById(R.id.imgB_close).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.btn_favorite).setOnClickListener(view -> {
            dbHelper.updateFavoriteKala(selectedKala.getKalaId());
            // The selected state is read back from the database after the update, so the button
            // shows what was stored.
            view.setSelected(dbHelper.getFavoriteKalaById(selectedKala.getKalaId()) > 0);
        });
        dialog.findViewById(R.id.btn_add).setOnClickListener(view -> {
            double[] counts = getEnteredCount(edit_unit1, edit_unit2);
            // A count of 0 or less is refused here, before the cart is touched.
            if (counts[0] <= 0) {
                tools.showMsg(activity.getString(R.string.enter_count), Toast.LENGTH_SHORT, false, activity);
                return;
            }
            // The dialog's sum is passed as the payable amount; addKalaToFactorButton closes the
            // dialog only when the add succeeds.
            addKalaToFactorButton(false, dialog, selectedKala, counts[0], counts[1], counts[2], CalculateSum(counts[0], selectedKala.getPrice(),
                    selectedKala.getUnit(), selectedKala.getOfferPercent(), selectedKala.getSabadOffer().getCount()),
                    edit_desc.getText().toString());
        });
        dialog.show();
        // Called after show, so the window exists, and it then spans the screen's width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static void fillConfirmKala(Dialog dialog, itemKalaList kala) {
        selectedKala = kala;
        boolean offer = Constant.settings.ApplyOffer() && kala.getOfferPercent() > 0;
        ((TextView) dialog.findViewById(R.id.txt_name)).setText(kala.getKalaName());
        ((TextView) dialog.findViewById(R.id.txt_desc)).setText(kala.getkalaDesc());
        TextView txt_price = dialog.findViewById(R.id.txt_price);
        // The offer percent goes into the price only when the basket count is 1 or less; with a
        // larger count the plain price is shown, and txt_offer names the count.
        txt_price.setText(activity.getString(R.string.price) + ": " + tools.Currency(tools.calculatePriceWithOffer(kala.getPrice(),
                offer && kala.getSabadOffer().getCount() <= 1 ? kala.getOfferPercent() : 0), Constant.settings.getDecimalDigit(),
                Constant.settings.getIsDecimal()) + " " + Constant.settings.getCurrencyType());
        txt_price.setVisibility(Constant.settings.getShowPrice() == 1 ? View.VISIBLE : View.GONE);
        TextView txt_offer = dialog.findViewById(R.id.txt_offer);
        txt_offer.setText(activity.getString(R.string.offer_from, tools.decimalFormat(kala.getOfferPercent()),
                tools.getKalaCountString(activity, Math.max(1, kala.getSabadOffer().getCount()), kala.getUnit())));
        txt_offer.setVisibility(offer ? View.VISIBLE : View.GONE);
        TextView txt_unit = dialog.findViewById(R.id.txt_unit);
        txt_unit.setText(activity.getString(R.string.count_in_box) + ": " + tools.decimalFormat(kala.getUnit()));
        txt_unit.setVisibility(kala.getUnit() > 1 ? View.VISIBLE : View.GONE);
        TextView txt_stock = dialog.findViewById(R.id.txt_stock);
        txt_stock.setText(activity.getString(R.string.stock) + ": " + tools.decimalFormat(kala.getCount()));
        txt_stock.setVisibility(Constant.settings.getShowCount() == 1 ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.btn_favorite).setSelected(dbHelper.getFavoriteKalaById(kala.getKalaId()) > 0);

        ArrayList<ItemKalaGift> gifts = dbHelper.getKalaGift(kala.getKalaId());
        ((RecyclerView) dialog.findViewById(R.id.recyclerView_gifts)).setAdapter(new AdapterKalaGifts(activity, gifts, Constant.settings));
        dialog.findViewById(R.id.linear_gifts).setVisibility(gifts.size() > 0 ? View.VISIBLE : View.GONE);

        // A unit above 1 means boxes: the first field takes the settings' first-unit label, and
        // the second field appears only when unit2 permission is 1. Otherwise the first field is
        // labelled with the product's unit type.
        boolean boxes = kala.getUnit() > 1;
        ((TextView) dialog.findViewById(R.id.lbl_unit1)).setText(boxes ? Constant.settings.getUnit1Label() : kala.getUnitType());
        ((TextView) dialog.findViewById(R.id.lbl_unit2)).setText(Constant.settings.getUnit2Label());
        dialog.findViewById(R.id.linear_unit2).setVisibility(boxes && Constant.settings.getUnit2Permission() == 1 ? View.VISIBLE : View.GONE);
        // Prefills from the product's first cart line; with no line, all three fields are emptied,
        // which also clears what was typed for the previous page.
        duplicateItem = dbHelper.getduplicatedFactorKalaTemp(kala.getKalaId());
        boolean inCart = duplicateItem.size() > 0;
        ((EditText) dialog.findViewById(R.id.edit_unit1)).setText(inCart ? tools.decimalFormat(duplicateItem.get(0).getUnit1()) : "");
        ((EditText) dialog.findViewById(R.id.edit_unit2)).setText(inCart ? tools.decimalFormat(duplicateItem.get(0).getUnit2()) : "");
        ((EditText) dialog.findViewById(R.id.edit_desc)).setText(inCart ? duplicateItem.get(0).getKalaDesc() : "");
    }

    /**
     * {count in pieces, whole units, pieces} of what is typed, pieces beyond a unit carried over.
     */
    private static double[] getEnteredCount(EditText edit_unit1, EditText edit_unit2) {
        // convertToEnglishDigits runs first, so the typed text is normalised before CalKol and
        // CalJoz read it.
        String unit1 = tools.convertToEnglishDigits(edit_unit1.getText().toString());
        String unit2 = tools.convertToEnglishDigits(edit_unit2.getText().toString());
        double unit = selectedKala.getUnit();
        double kol = tools.CalKol(unit1, unit2, unit), joz = tools.CalJoz(unit1, unit2, unit);
        // count is kol × max(1, unit) + joz: kol 2 and joz 3 with unit 12 give 27, and a unit of 0
        // or 1 counts kol one for one.
        return new double[]{kol * Math.max(1, unit) + joz, kol, joz};
    }

    public static void showImagesAlbumDialog(ArrayList<itemKalaList> items) {
        Dialog dialog = new Dialog(activity, Constant.themeColor.getDialogStyle());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_images_album);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Shows the products' images in one horizontal list.
        recyclerView.setAdapter(new AdapterKalaImage(activity, items, Constant.settings));
        dialog.show();
    }

    /**
     * The offline company's full sync: the tables, then the images zip, unzipped where the offline
     * image addresses point; the home screen then shows the local data again.
     */
    class UpdateAllTask extends AsyncTask<String, Integer, Long> {
        KProgressHUD hudUpdate;
        Handler handler;
        /**
         * Created together with the task, which onCreate starts only after activity has been set.
         */
        WebService webService = new WebService(activity);

        @Override
        protected void onPreExecute() {
            // Created in onPreExecute on the UI thread, so posts from updateAll and from the
            // download listener run on that thread.
            handler = new Handler();
            hudUpdate = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                    .setLabel(getString(R.string.please_wait_dot))
                    .setDetailsLabel(getString(R.string.searching))
                    .setMaxProgress(100)
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .show();
        }

        @Override
        protected Long doInBackground(String... strings) {
            // -1 covers both an unreachable server and a database error; onPostExecute treats any
            // negative value as a failure.
            if (!webService.isReachable())
                return -1L;
            try {
                long numOfSends = dbHelper.updateAll(webService, hudUpdate, handler);
                // getNecessaryData runs only after updateAll has returned.
                dbHelper.getNecessaryData();
                return numOfSends;
            } catch (SQLException e) {
                e.printStackTrace();
                return -1L;
            }
        }

        @Override
        protected void onPostExecute(Long numOfSends) {
            if (numOfSends < 0) {
                hudUpdate.dismiss();
                tools.showMsg(getString(R.string.issue_occurred_check_network), Toast.LENGTH_LONG, false, activity);
                return;
            }
            // The sync hour is saved before the images download, so a failed download does not
            // trigger another timed sync at the next start.
            Settings.getInstance(activity).saveData("updateHour", (int) (System.currentTimeMillis() / 3600000));
            dbHelper.downloadAllKalaImages(webService, hudUpdate, handler, new DownloadManagerPro(activity, new DownloadManagerListener() {
                public void OnDownloadStarted(long taskId) {
                }

                public void OnDownloadPaused(long taskId) {
                }

                public void onDownloadProcess(long taskId, double percent, long downloadedLength) {
                    // Progress is reported off the UI thread; posting moves the bar update onto
                    // it.
                    handler.post(() -> hudUpdate.setProgress((int) percent));
                }

                public void OnDownloadFinished(long taskId) {
                }

                public void OnDownloadRebuildStart(long taskId) {
                }

                public void OnDownloadRebuildFinished(long taskId) {
                }

                public void OnDownloadCompleted(long taskId) {
                    String folder = webService.getImagesAddress(false, Constant.settings.getdbName()).replace("file://", "");
                    try {
                        tools.unzip(new File(folder, Constant.imageFileName), folder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The zip is deleted whether or not unzipping threw.
                    new File(folder, Constant.imageFileName).delete();
                    // Queued behind the home's loaders, which wait for the sync on the tasks'
                    // serial executor: a home replaced before they finish has no activity.
                    AsyncTask.SERIAL_EXECUTOR.execute(() -> handler.post(() -> {
                        hudUpdate.dismiss();
                        changeFragment(0);
                    }));
                }

                public void connectionLost(long taskId) {
                }

                public void OnFailDownload(long taskId) {
                    // A failed download closes the bar and shows a message; home is not reloaded
                    // in this case.
                    handler.post(() -> {
                        hudUpdate.dismiss();
                        tools.showMsg(getString(R.string.issue_occourred), Toast.LENGTH_LONG, false, activity);
                    });
                }
            }), numOfSends);
        }
    }
}
