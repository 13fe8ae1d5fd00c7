/*
 * Shows the customer's profile in three tabs: order lists with their payable total, sales targets
 * with progress, and the account balance with a transaction list and an online payment form. The
 * three radio groups set tab and filter indexes, and changeTab shows one panel and starts an
 * AsyncTask. Each task loads data from MainActivity.dbHelper, or the remaining balance from
 * WebService, on a worker thread, then fills views in onPostExecute. The tasks and dialogs share
 * itemFactorList, itemFestivals, allSum, moein, amountToPay and the static hud. onCreateView must
 * bind the views before any task or dialog runs.
 */
package com.pritator.zarinordering;

import ListItem.ItemFestival;
import ListItem.ItemPayment;
import ListItem.itemFactorList;

import adapters.AdapterFactorListHorizontal;
import adapters.AdapterTarget;
import adapters.AdapterTransaction;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import utility.Constant;
import utility.MyApplication;
import utility.RecyclerItemClickListener;
import utility.WebService;
import utility.tools;

public class FragmentProfile extends Fragment {

    /**
     * Set from getActivity() in onCreateView, and used by the tasks, dialogs and payment calls
     * after that.
     */
    Activity activity;

    View rootView;


    /**
     * The three tab panels; changeTab keeps exactly one of them visible.
     */
    LinearLayout linear_factor, linear_target, linear_payment;

    LinearLayout linear_tab, linear_factor_state;

    /**
     * Static, so every instance of this fragment shares it; showDialog replaces it with a visible
     * HUD, and the tasks' error handlers dismiss whichever HUD it holds.
     */
    public static KProgressHUD hud;

    TextView txt_customer_name;
    TextView txt_customer_id;
    TextView txt_sum;
    TextView txt_sum_payment;
    TextView txt_sumall;

    TextView lbl_sum;
    TextView lbl_sumall;
    TextView lbl_state;

    RadioGroup group_radio;
    RadioGroup group_radio_factor;
    RadioGroup group_radio_target;

    RadioButton radio_order;
    RadioButton radio_target;
    RadioButton radio_payment;

    RadioButton radio_current;
    RadioButton radio_confirmed;

    RecyclerView recyclerView;
    RecyclerView recyclerView_target;

    ProgressBar progressBar_factor;
    ProgressBar progressBar_payment;
    ProgressBar progressBar_target;

    Button btn_show_factors;
    Button btn_show_moein;
    TextView btn_pay;
    TextView btn_transaction;
    TextView btn_edit_information;
    TextView btn_change_password;
    /**
     * Replaced as a whole by fillFactorList on a worker thread; setAdapterList and getSumOfList(1)
     * read it afterwards on the UI thread.
     */
    ArrayList<itemFactorList> itemFactorList = new ArrayList<>();


    private WebService webService;
    DisplayImageOptions options;


    /**
     * Order state passed to dbHelper.getFactorList: 0 when "current" is checked, 2 when
     * "confirmed" is checked.
     */
    int factorState = 0;
    /**
     * Tab positions kept by the radio listeners: tabIndex 1 to 3 picks the panel, tabIndexFactor
     * picks the sum label, and tabIndexTarget picks the target type and the unit word in the
     * target dialog.
     */
    int tabIndex = 1;
    int tabIndexFactor = 1;
    int tabIndexTarget = 1;

    /**
     * Signed balance from the last getSumOfList(2); it seeds the amount in showPayment.
     */
    double moein = 0;
    /**
     * getFestivalTask sets this to 0 in onPreExecute, then to the customer's total for the chosen
     * target type; the adapter and the target dialog compare it with each target.
     */
    double allSum = 6910000;

    /**
     * The amount sent to the payment gateway: showPayment sets it from moein, and the amount
     * field's TextWatcher replaces it on each edit.
     */
    long amountToPay = 0;

    /**
     * Festival targets shown in recyclerView_target; a row tap reads the item at the same
     * position.
     */
    ArrayList<ItemFestival> itemFestivals = new ArrayList<>();

    /**
     * Appended to every image name in showTargetDetailsDialog; left empty when the settings are
     * offline.
     */
    String suffix = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cached because the tasks and the dialogs use the activity after this method returns.
        activity = getActivity();
        // The tasks' error handlers dismiss hud, so it holds a (hidden) HUD before any payment.
        hud = KProgressHUD.create(activity);

        rootView = inflater.inflate(R.layout.frag_profile, container, false);

        options = tools.getImageLoaderOption(activity);
        webService = new WebService(activity);

        // Image format comes from the settings only in online mode; offline image names are used
        // with no suffix.
        if (Constant.settings.isOnline()) {
            suffix = Constant.settings.getCatalogImagesFormat();
        } else {
            suffix = "";
        }

        progressBar_factor = (ProgressBar) rootView.findViewById(R.id.progressBar_factor);
        progressBar_payment = (ProgressBar) rootView.findViewById(R.id.progressBar_payment);
        progressBar_target = (ProgressBar) rootView.findViewById(R.id.progressBar_target);


        txt_customer_name = (TextView) rootView.findViewById(R.id.txt_customer_name);
        txt_customer_id = (TextView) rootView.findViewById(R.id.txt_customer_id);
        txt_sumall = (TextView) rootView.findViewById(R.id.txt_sumall);
        lbl_sumall = (TextView) rootView.findViewById(R.id.lbl_sumall);

        btn_show_factors = (Button) rootView.findViewById(R.id.btn_show_factors);
        btn_show_moein = (Button) rootView.findViewById(R.id.btn_show_moein);
        btn_pay = (TextView) rootView.findViewById(R.id.btn_pay);
        btn_transaction = (TextView) rootView.findViewById(R.id.btn_transaction);
        btn_edit_information = (TextView) rootView.findViewById(R.id.btn_edit_information);
        btn_change_password = (TextView) rootView.findViewById(R.id.btn_change_password);

        linear_tab = (LinearLayout) rootView.findViewById(R.id.linear_tab);
        linear_factor_state = (LinearLayout) rootView.findViewById(R.id.linear_factor_state);
        linear_target = (LinearLayout) rootView.findViewById(R.id.linear_target);
        linear_factor = (LinearLayout) rootView.findViewById(R.id.linear_factor);
        linear_payment = (LinearLayout) rootView.findViewById(R.id.linear_payment);


        txt_sum = (TextView) rootView.findViewById(R.id.txt_sum);
        txt_sum_payment = (TextView) rootView.findViewById(R.id.txt_sum_payment);

        lbl_sum = (TextView) rootView.findViewById(R.id.lbl_sum);
        lbl_state = (TextView) rootView.findViewById(R.id.lbl_state);

        group_radio = (RadioGroup) rootView.findViewById(R.id.group_radio);
        group_radio_factor = (RadioGroup) rootView.findViewById(R.id.group_radio_factor);
        group_radio_target = (RadioGroup) rootView.findViewById(R.id.group_radio_target);

        radio_order = (RadioButton) rootView.findViewById(R.id.radio_order);
        radio_target = (RadioButton) rootView.findViewById(R.id.radio_target);
        radio_payment = (RadioButton) rootView.findViewById(R.id.radio_payment);
        radio_current = (RadioButton) rootView.findViewById(R.id.radio_current);
        radio_confirmed = (RadioButton) rootView.findViewById(R.id.radio_confirmed);


        // Buttons, tab strip, id badge and radio buttons take their drawables from the current
        // theme, not from the layout.
        btn_show_factors.setBackground(activity.getResources().getDrawable(Constant.themeColor.getBtn_round()));
        btn_show_moein.setBackground(activity.getResources().getDrawable(Constant.themeColor.getBtn_round()));
        linear_tab.setBackground(activity.getResources().getDrawable(Constant.themeColor.getBtn_round()));
        txt_customer_id.setBackground(activity.getResources().getDrawable(Constant.themeColor.getBtn_round()));
        radio_order.setBackground(activity.getResources().getDrawable(Constant.themeColor.getCheckbox_button()));
        radio_target.setBackground(activity.getResources().getDrawable(Constant.themeColor.getCheckbox_button()));
        radio_payment.setBackground(activity.getResources().getDrawable(Constant.themeColor.getCheckbox_button()));

        //Factor recycler view setting
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView_target = (RecyclerView) rootView.findViewById(R.id.recyclerView_target);


        // The order list scrolls horizontally and is laid out right-to-left, as is the vertical
        // target list below.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        LinearLayoutManager linearLayoutManager_target = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView_target.setLayoutManager(linearLayoutManager_target);
        recyclerView_target.setItemAnimator(new DefaultItemAnimator());
        recyclerView_target.setHasFixedSize(true);
        recyclerView_target.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        // Only the sum label gets the asset font.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.font));
        lbl_sum.setTypeface(typeface);

        txt_customer_name.setText(Constant.settings.getcustomerName());


        btn_show_factors.setOnClickListener(v -> {

            Intent intent = new Intent(activity, MyFactorsActivity.class);
            startActivity(intent);

        });

        btn_show_moein.setOnClickListener(v -> {

            Intent intent = new Intent(activity, ActivityReportMoein.class);
            startActivity(intent);

        });


        // Registered users open the form with isEdit set; guests open the same form without the
        // extra, so it serves as a registration form.
        btn_edit_information.setOnClickListener(v -> {

            Intent intent = new Intent(activity, ActivityRegister.class);
            if (!Constant.settings.getGuest()) {
                intent.putExtra("isEdit", true);
            }
            startActivity(intent);

        });

        // Guests have no password to change, so this button sends them to the login screen
        // instead.
        btn_change_password.setOnClickListener(v -> {
            if (Constant.settings.getGuest()) {
                Intent intent = new Intent(activity, ReLoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(activity, ActivityChangePassword.class);
                startActivity(intent);
            }
        });

        group_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {

                // The listener reads the group's checked id rather than checkId. An id not in the
                // switch leaves tabIndex unchanged, so changeTab reloads the current tab.
                switch (group_radio.getCheckedRadioButtonId()) {

                    case R.id.radio_order:
                        tabIndex = 1;
                        break;
                    case R.id.radio_target:
                        tabIndex = 2;
                        break;
                    case R.id.radio_payment:
                        tabIndex = 3;
                        break;

                }

                changeTab(tabIndex);
            }
        });


        // Each change starts a new getFactorTask; factorState is read on the worker thread in
        // fillFactorList, and tabIndexFactor is read later in onPostExecute.
        group_radio_factor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {

                switch (group_radio_factor.getCheckedRadioButtonId()) {

                    case R.id.radio_confirmed:
                        tabIndexFactor = 2;
                        factorState = 2;
                        break;

                    case R.id.radio_current:
                        tabIndexFactor = 1;
                        factorState = 0;
                        break;

                }

                new getFactorTask().execute("");

            }
        });

        group_radio_target.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {

                // tabIndexTarget changes for guests too, although only registered users reload;
                // the details dialog uses it to choose its unit word.
                switch (group_radio_target.getCheckedRadioButtonId()) {

                    case R.id.radio_amount:
                        tabIndexTarget = 1;
                        break;

                    case R.id.radio_count:
                        tabIndexTarget = 2;
                        break;

                    case R.id.radio_factor:
                        tabIndexTarget = 3;
                        break;

                }

                if (!Constant.settings.getGuest()) {
                    // The index is passed as a string and parsed back to an int in doInBackground;
                    // for example, "count" becomes "2" and then target type 2.
                    new getFestivalTask().execute(tabIndexTarget + "");
                }

            }
        });

        btn_transaction.setOnClickListener(v -> {
            showTransaction();
        });

        btn_pay.setOnClickListener(v -> {
            showPayment();
        });


        // Position indexes itemFestivals, which getFestivalTask replaces only together with the
        // adapter, so the two stay aligned.
        recyclerView_target.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showTargetDetailsDialog(itemFestivals.get(position));
            }

        }));


        // Loads the orders tab on creation whatever radio button the layout checks first.
        changeTab(1);

        return rootView;
    }


    /**
     * Every call starts a fresh task, so switching tabs back and forth reloads the data each time.
     */
    private void changeTab(int index) {
        switch (index) {

            case 1:
                linear_factor.setVisibility(View.VISIBLE);
                linear_target.setVisibility(View.GONE);
                linear_payment.setVisibility(View.GONE);

                new getFactorTask().execute("");

                break;

            case 2:
                linear_factor.setVisibility(View.GONE);
                linear_target.setVisibility(View.VISIBLE);
                linear_payment.setVisibility(View.GONE);

                // Guests get no target query and no adapter; the spinner and the totals are hidden
                // instead.
                if (!Constant.settings.getGuest()) {
                    new getFestivalTask().execute("1");
                } else {
                    progressBar_target.setVisibility(View.GONE);
                    txt_sumall.setVisibility(View.GONE);
                    lbl_sumall.setVisibility(View.GONE);
                }
                break;

            case 3:
                linear_factor.setVisibility(View.GONE);
                linear_target.setVisibility(View.GONE);
                linear_payment.setVisibility(View.VISIBLE);
                // In decimal mode both payment buttons stay hidden; getSumOfList(2) checks the
                // same setting so that it does not show the pay button again.
                if (Constant.settings.getIsDecimal()) {
                    btn_pay.setVisibility(View.GONE);
                    btn_transaction.setVisibility(View.GONE);

                }
                new getPaymentTask().execute("");
                break;
        }


    }

    /**
     * Called from getFactorTask.onPostExecute after the new list is in place. The label follows
     * the tab, and the sum always comes from the order list.
     */
    private void changeTabFactor(int index) {
        switch (index) {

            case 1:
                lbl_sum.setText(getString(R.string.sum_current_factor));
                btn_show_factors.setText(getString(R.string.show_order_history));
                break;

            case 2:
                lbl_sum.setText(getString(R.string.sum_confirmed_factor));
                btn_show_factors.setText(getString(R.string.show_order_history));
                break;

        }

        // Formats the total of all payable amounts; for example, orders payable 1500 and 2500 give
        // 4000, which tools.Currency then formats.
        txt_sum.setText(tools.Currency(getSumOfList(1), Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()));
    }


    /**
     * Type 1 sums the loaded orders. Type 2 reads the stored balance and also sets lbl_state and
     * btn_pay, so it must run on the UI thread. Any other type returns 0.
     */
    private double getSumOfList(int type) {
        double sum = 0;

        if (type == 1) {

            for (int i = 0; i < itemFactorList.size(); i++) {
                sum += itemFactorList.get(i).getFactorPayable();
            }
        }

        else if (type == 2) {

            // The balance is read twice: sum is returned, and moein keeps the same signed value
            // for the payment dialog.
            sum = MainActivity.dbHelper.getOfflineMoein();

            moein = MainActivity.dbHelper.getOfflineMoein();

            // A positive balance is shown as debtor and a negative one as creditor. For creditor
            // and even balances the pay button is hidden; a debt shows it again, unless decimal
            // mode hid it in changeTab.
            if (sum > 0) {
                if (!Constant.settings.getIsDecimal())
                    btn_pay.setVisibility(View.VISIBLE);
                lbl_state.setText(activity.getString(R.string.debtor));
                lbl_state.setTextColor(activity.getResources().getColor(R.color.red));
            } else if (sum < 0) {
                btn_pay.setVisibility(View.GONE);
                lbl_state.setText(activity.getString(R.string.creditor));
                lbl_state.setTextColor(activity.getResources().getColor(R.color.greenPressed));
            } else if (sum == 0) {
                btn_pay.setVisibility(View.GONE);
                lbl_state.setText(activity.getString(R.string.bi_hesab));
                lbl_state.setTextColor(activity.getResources().getColor(R.color.textColor));

            }

        }


        return sum;
    }

    /**
     * Runs on getPaymentTask's worker thread because it makes a network call. Guests, an
     * unreachable server or a null reply leave the stored balance as it was. A reply that
     * Double.parseDouble rejects throws, and getPaymentTask catches that.
     */
    public void fillPaymentSum() {
        if (!Constant.settings.getGuest()) {
            WebService service = new WebService(activity);
            if (service.isReachable()) {
                String remainedMoein = service.getRemainedMoein(Constant.settings.getdbName(), Constant.settings.getcustomerId());
                if (remainedMoein != null) {
                    MainActivity.dbHelper.updateMoeinInSettings(Double.parseDouble(remainedMoein));
                }

            }

        }

    }

    /**
     * Only factorState varies here. The new list replaces the field's reference rather than
     * filling the old list.
     */
    public void fillFactorList() {
        itemFactorList = MainActivity.dbHelper.getFactorList("", 0, factorState,  false, false);
    }


    /**
     * Builds a new adapter from the current list on every load and hands this fragment to it.
     */
    private void setAdapterList() {

        AdapterFactorListHorizontal adapter = new AdapterFactorListHorizontal(activity, itemFactorList, Constant.settings, FragmentProfile.this);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Order loader. onPreExecute hides the list and clears the sum, doInBackground queries the
     * database, and onPostExecute shows the list again and recomputes the total.
     */
    public class getFactorTask extends AsyncTask<String, Integer, Boolean> {


        @Override
        protected void onPreExecute() {
            progressBar_factor.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            txt_sum.setText("");
            lbl_sum.setText("");

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                fillFactorList();

            } catch (Exception e) {
                e.printStackTrace();
                // The error message and the HUD dismissal are posted to the UI thread because
                // doInBackground runs on a worker thread. hud is static; until a payment has been
                // started it is the hidden HUD of onCreateView.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        tools.showMsg(getString(R.string.issue_occourred), Toast.LENGTH_SHORT, false, activity);
                        hud.dismiss();
                    }
                });

            }

            // Always null; onPostExecute ignores the result, so it runs the same way after a
            // failure and shows whatever list the field still holds.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            recyclerView.setVisibility(View.VISIBLE);
            progressBar_factor.setVisibility(View.GONE);
            setAdapterList();
            // Must come after the list is set, because changeTabFactor sums itemFactorList.
            changeTabFactor(tabIndexFactor);
            super.onPostExecute(result);
        }

    }

    /**
     * Balance loader: refreshes the stored balance from the server in the background, then shows
     * it and the debtor or creditor state on the UI thread.
     */
    public class getPaymentTask extends AsyncTask<String, Integer, Boolean> {


        @Override
        protected void onPreExecute() {
            progressBar_payment.setVisibility(View.VISIBLE);
            // The sum shows "0" and the state is blank until onPostExecute fills them.
            txt_sum_payment.setText("0");
            lbl_state.setText("");

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                fillPaymentSum();

            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        tools.showMsg(getString(R.string.issue_occourred), Toast.LENGTH_SHORT, false, activity);
                        hud.dismiss();
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Only the size of the balance is shown, because lbl_state carries the sign; for
            // example, a stored balance of -250000 displays as 250000 under the creditor label.
            txt_sum_payment.setText(tools.Currency(Math.abs(getSumOfList(2)), Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()));

            progressBar_payment.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

    }

    /**
     * Replaces the static hud with a cancellable spinner that shows the given details; it is
     * called after the payment request is sent.
     */
    public void showDialog(String details) {

        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait))
                .setDetailsLabel(details)
                .setMaxProgress(100)
                .setCancellable(true)
                .setDimAmount(0.5f);

        hud.show();
    }


    /**
     * Calls dbHelper.getSettings() before reading Constant.settings, then switches the header and
     * the buttons between guest mode and registered mode.
     */
    public void updateCustomerInfo() {
        MainActivity.dbHelper.getSettings();

        txt_customer_name.setText(Constant.settings.getcustomerName());

        if (Constant.settings.getGuest()) {
            txt_customer_id.setVisibility(View.GONE);
            btn_edit_information.setText(getString(R.string.register));
            btn_change_password.setText(getString(R.string.login));
            // Guests cannot open the order history.
            btn_show_factors.setEnabled(false);
        } else {
            txt_customer_id.setVisibility(View.VISIBLE);
            txt_customer_id.setText("#" + Constant.settings.getcustomerId());
            btn_edit_information.setText(getString(R.string.edit_information));
            btn_change_password.setText(getString(R.string.change_password));
            btn_show_factors.setEnabled(true);
        }
    }

    /**
     * Refreshing on every resume lets the header reflect a registration, login or edit made in the
     * activities these buttons open.
     */
    @Override
    public void onResume() {

        MyApplication.getInstance().trackScreenView("Profile Fragment");

        updateCustomerInfo();


        super.onResume();
    }


    /**
     * Builds a one-column list of stored payment transactions in a title-less dialog that the
     * close button dismisses.
     */
    public void showTransaction() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_transaction);

        ImageButton imgB_close = (ImageButton) dialog.findViewById(R.id.imgB_close);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        ArrayList<ItemPayment> itemPayments = MainActivity.dbHelper.getPaymentTransaction(0, 0);
        AdapterTransaction adapter = new AdapterTransaction(activity, itemPayments, Constant.settings);

        recyclerView.setAdapter(adapter);

        imgB_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Payment form prefilled with the current balance; paying stores a pending record and then
     * opens the gateway.
     */
    public void showPayment() {
        final Dialog dialog = new Dialog(activity, Constant.themeColor.getDialogStyleShadow());
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_payment);

        Button btn_pay = (Button) dialog.findViewById(R.id.btn_pay);
        TextView txt_date = (TextView) dialog.findViewById(R.id.txt_date);
        TextView txt_time = (TextView) dialog.findViewById(R.id.txt_time);
        TextView txt_amount = (TextView) dialog.findViewById(R.id.txt_amount);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        final EditText edit_amount = (EditText) dialog.findViewById(R.id.edit_amount);

        txt_date.setText(tools.getDate(Constant.settings.getIsMiladi()));
        txt_time.setText(tools.getTime());
        txt_title.setText(getString(R.string.pay_account_amount) + " " + Constant.settings.getcustomerName());
        txt_amount.setText(tools.Currency(moein, Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()));

        edit_amount.setText(tools.Currency(moein, Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()));
        // The cast drops any fraction; for example, a balance of 12500.75 sets amountToPay to
        // 12500.
        amountToPay = (long) moein;

        btn_pay.setBackground(activity.getResources().getDrawable(Constant.themeColor.getBtn_round()));

        txt_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edit_amount.setText(tools.Currency(moein, Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()));
            }
        });

        //On Change Text Sum
        edit_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field skips the update, so amountToPay keeps its last value. Any value
                // under 1000 is replaced with "1000"; that setText runs this method again before
                // amountToPay is parsed from the field. For example, typing 500 ends with 1000.
                if (!s.toString().equals("")) {
                    if (Double.parseDouble(tools.removeDivideThree(s.toString())) < 1000) {
                        edit_amount.setText("1000");
                    }
                    amountToPay = Long.parseLong(tools.removeDivideThree(edit_amount.getText().toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The watcher removes itself around tools.onTextChangeDevide so that the
                // reformatting does not call it again. The focus check skips the programmatic
                // setText calls made when the dialog opens and when the amount label is tapped.
                if (edit_amount.isFocused()) {
                    edit_amount.removeTextChangedListener(this);
                    tools.onTextChangeDevide(edit_amount, s);
                    edit_amount.addTextChangedListener(this);
                }
            }
        });


        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The payment waits in tbl_prePayment, as an order's does, until the gateway's
                // return (MainActivity) stores it with factorId 0.
                ItemPayment itemPayment = new ItemPayment();
                // Date and time use the same calendar setting as the dialog header.
                itemPayment.setDate(tools.getDate(Constant.settings.getIsMiladi()));
                itemPayment.setTime(tools.getTime());
                itemPayment.setAmount(amountToPay);
                itemPayment.setTransactionId("");
                MainActivity.dbHelper.insertPrePayment(itemPayment);
                // The gateway gets the edited amount, the merchant id from the settings, a
                // description made of the customer name and id, the currency type and the stored
                // mobile number.
                tools.paymentToZarinPal(activity, amountToPay, Constant.settings.getMerchentIdZarinPal(), Constant.settings.getcustomerName() + " - " + Constant.settings.getcustomerId(), Constant.settings.getCurrencyType(), MainActivity.dbHelper.getCustomerMobile(),0);

                // The HUD stays up while the payment page opens; later task errors dismiss it
                // through the static field.
                showDialog(activity.getString(R.string.opening_payment_page_str));
            }

        });


        dialog.show();

    }

    /**
     * Target loader for one target type. It reads the festival list and the customer's total for
     * that type, then rebuilds the target list.
     */
    public class getFestivalTask extends AsyncTask<String, Integer, Boolean> {

        int targetType = 0;
        /**
         * Starts as the current list, so if the query throws, onPostExecute keeps showing the
         * previous targets.
         */
        ArrayList<ItemFestival> festivals = itemFestivals;

        @Override
        protected void onPreExecute() {
            progressBar_target.setVisibility(View.VISIBLE);
            // The total is reset here, so a failed query leaves it at 0 in the view and in the
            // adapter.
            allSum = 0;
            txt_sumall.setText(0 + "");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Parsed before the try block, so a parse failure is not caught by the handler below.
            targetType = Integer.parseInt(params[0]);

            try {

                // allSum is replaced from the worker thread and read on the UI thread in
                // onPostExecute and fillTarget; the list replaces itemFestivals in onPostExecute,
                // with the adapter, so a row tap meanwhile still reads the list it shows.
                festivals = MainActivity.dbHelper.getFestival(targetType);
                allSum = MainActivity.dbHelper.getCustomerSumAll(targetType);


            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        tools.showMsg(getString(R.string.issue_occourred), Toast.LENGTH_SHORT, false, activity);
                        hud.dismiss();
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            progressBar_target.setVisibility(View.GONE);

            itemFestivals = festivals;
            // Uses this task's targetType, not tabIndexTarget as it is now.
            fillTarget(targetType);

            super.onPostExecute(result);
        }

    }


    /**
     * Shows the total and builds a new adapter from itemFestivals, allSum and the type, so the
     * rows can compare each target with the total.
     */
    private void fillTarget(int targetType) {

        txt_sumall.setText(tools.Currency(allSum, Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()));

        AdapterTarget adapter = new AdapterTarget(activity, itemFestivals,allSum,targetType);

        recyclerView_target.setAdapter(adapter);
    }

    /**
     * Shows the target's gift image and name and how close allSum is to the target's end value.
     * Image loading errors are caught and printed, and the dialog still opens.
     */
    public void showTargetDetailsDialog(ItemFestival item) {
        final Dialog dialog = new Dialog(activity, Constant.themeColor.getDialogStyleShadow());
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_target_gift);
        dialog.setCanceledOnTouchOutside(true);


        TextView txt_target = (TextView) dialog.findViewById(R.id.txt_target);
        TextView txt_Gift = (TextView) dialog.findViewById(R.id.txt_gift_name);
        CircleImageView img_icon = (CircleImageView) dialog.findViewById(R.id.img_icon);

        try {

            // Image URL is the images address for the current mode and database, then the item's
            // image name, then suffix.
            ImageLoader.getInstance().displayImage(webService.getImagesAddress(Constant.settings.isOnline(), Constant.settings.getdbName()) + item.getImageName() + (suffix), img_icon, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }
                    },
                    new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        }
                    }

            );

        } catch (Exception e) {
            e.printStackTrace();
        }

        txt_Gift.setText(item.getGiftName());

        String name = "";

        // The unit word follows the current tabIndexTarget: type 1 adds none, and types 2 and 3
        // add fixed Persian words.
        switch (tabIndexTarget) {
            case 1:
                name = "";

                break;
            case 2:
                name = "عدد ";
                break;
            case 3:
                name = "عدد فاکتور ";
                break;
        }
        // Reached when the total is at least the target's end value; the text then shows the end
        // value and a done icon.
        if (allSum >= item.getEndTarget()) {
            txt_target.setText("شما به هدف " + tools.Currency(item.getEndTarget(), Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()) + " " + name + "رسیده اید.");
            txt_target.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, R.drawable.ic_done_green_24dp), null, null, null);

        } else {


            // Remaining share is 100 minus the reached percentage, both passed through
            // tools.currencyGrouping with 2; for example, a total of 300000 against a target of
            // 400000 reaches 75, so the text shows 25%.
            txt_target.setText(tools.currencyGrouping((100 - Double.parseDouble(tools.currencyGrouping((allSum * 100) / item.getEndTarget(), 2))), 2) + "%" + " تا رسیدن به هدف " + tools.Currency(item.getEndTarget(), Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()) + " " + name + "مانده است.");
            // Clears the done icon that the reached branch would set.
            txt_target.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        }

        dialog.show();
    }

}
