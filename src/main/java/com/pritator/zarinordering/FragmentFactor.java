/*
 * Shows the cart of factor rows kept in the local database, totals them, and takes the user
 * through choosing a payment method, signing and submitting the factor. fillGridView loads the
 * rows and calls calculateFactorSum to fill the static totals. ShowPaymentFactor opens the payment
 * dialog, where setPaymentDefault applies the settings and calculate_offer recomputes the payable,
 * and checkPayment validates the choice into static fields. showConfirmRoll then collects a
 * signature and either starts an online payment after submitPrePayment, or calls
 * checkSubmitFactor, which runs an optional stock check, then submitFactor, then sendFactor. Most
 * state is static and shared by these steps, so the static methods and tasks only work after
 * onCreateView has set activity and the views.
 */
package com.pritator.zarinordering;

import ListItem.ItemPayment;
import ListItem.itemFactorKalaList;
import ListItem.itemFactorList;
import ListItem.itemKalaList;

import adapters.AdapterFactorKalaList;
import adapters.AdapterKalaList;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utility.Constant;
import utility.MyApplication;
import utility.NoInternetDialog;
import utility.Settings;
import utility.WebService;
import utility.tools;

public class FragmentFactor extends Fragment {


    /**
     * Static so that the static fillGridView, ShowDeleteAlertDialog and the static tasks can reach
     * them; they hold the views bound by the most recent onCreateView.
     */
    static RecyclerView recyclerView;
    /**
     * Factor header that submitFactor fills from the static state just before inserting it;
     * onCreateView creates a new one each time.
     */
    static itemFactorList itemFactor;
    /**
     * Single shared progress indicator: showDialog replaces it, and the tasks, onResume and
     * onDestroy dismiss whichever one is current.
     */
    public static KProgressHUD hud;
    static LinearLayout linear_factor, linear_no_factor;
    RecyclerView recyclerView_kala;
    Button btn_show_factors, btn_submit_factor;
    static TextView txt_factor_sum, txt_currency;
    TextView txt_sum, txt_currency2, txt_payment_state;
    TextView txt_factor_offer;
    TextView txt_factor_payable;
    TextView lbl_factor_sum;
    TextView lbl_factor_offer;
    static AdapterFactorKalaList adapterFactorKalaList;
    /**
     * Cart rows loaded by fillGridView; the totals, the stock check, calculateKalaIds and
     * submitFactor all read this list.
     */
    public static ArrayList<itemFactorKalaList> itemFactorKala = new ArrayList<itemFactorKalaList>();
    /**
     * factorSum is the gross total, factorPayable the amount after discounts, factorOffer the
     * percent discount of the chosen method, and factorOfferHajmi the sum of each row's sum minus
     * its payable.
     */
    static double factorSum, factorPayable, factorOffer, factorOfferHajmi;
    /**
     * Signature bitmap from the pad; null means not signed, and dismissing either dialog resets it
     * to null.
     */
    static Bitmap singature = null;
    static String factorDesc = "";
    static Dialog dialog_payment, dialog_roll;
    TextView txt_offer_percent;
    /**
     * Amount handed to the online payment call; checkPayment sets it for full and hybird payment
     * only.
     */
    static long ammountToPay = 0;
    /**
     * Day count saved with the factor; checkPayment sets it from the nesie or cheque field, or to
     * 1 for pay on delivery.
     */
    static int promiseDay = 0;
    /**
     * True only for full and hybird payment, the two methods that go to the online payment page
     * before the factor is submitted.
     */
    static boolean payment = false;
    /**
     * When true, checkPayment refuses to continue until a cheque picture is attached in doc.
     */
    static boolean forceDoc = false;
    RadioButton radio_full_payment, radio_hybird, radio_nesie, radio_cheque;
    RadioGroup radioGroup_payment;
    LinearLayout linear_offer1, linear_ammount, linear_promiss1, linear_promiss2, linear_pay_on_delivery;
    EditText edit_desc, edit_ammout, edit_promiss1, edit_promiss2;
    static EditText edit_delivery;
    Button btn_check_payment;
    ScrollView scrollView;
    static Activity activity;
    RadioButton radio_pay_on_delivery, radio_factor, radio_favorite;
    RadioGroup group_radio;
    LinearLayout linear_favorite;
    RelativeLayout relative_factor;
    ArrayList<itemKalaList> itemsFavorite;
    /**
     * Code stored on the factor by submitFactor: 0 full, 3 hybird, 2 nesie and pay on delivery, 1
     * cheque.
     */
    static int payType;
    View rootView;

    WebService webService;
    ImageView imgB_delete;
    /**
     * Cheque picture taken by camera or picked from the gallery in onActivityResult; null when
     * none is attached.
     */
    static Bitmap doc = null;
    static SignaturePad signaturePad;
    ImageButton imgB_camera;
    ImageView img_doc;
    /**
     * True when a payment transaction already exists for the latest factor, which makes the submit
     * button send straight away.
     */
    boolean paymentState = false;
    /**
     * 1 shows the cart, 2 shows the favorite list; changeTab acts only on these two values.
     */
    int tabIndex = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
         // The static activity must be set before anything else, because fillGridView, showDialog
         // and the tasks all use it.
         activity = getActivity();

        rootView = inflater.inflate(R.layout.frag_factor, container, false);

        webService = new WebService(activity);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // A one-column grid lays the rows out as a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        linear_factor = rootView.findViewById(R.id.linear_factor);
        linear_no_factor = rootView.findViewById(R.id.linear_no_factor);
        btn_show_factors = rootView.findViewById(R.id.btn_show_factors);

        TextView txt_no_factor = rootView.findViewById(R.id.txt_no_factor);
        btn_submit_factor = rootView.findViewById(R.id.btn_submit_factor);
        btn_submit_factor.setBackground(activity.getResources().getDrawable(Constant.themeColor.getBtn_background()));
        CardView cardView = rootView.findViewById(R.id.cardView);
        lbl_factor_sum = rootView.findViewById(R.id.lbl_factor_sum);
        txt_factor_sum = rootView.findViewById(R.id.txt_factor_sum);
        txt_currency = rootView.findViewById(R.id.txt_currency);
        txt_payment_state = rootView.findViewById(R.id.txt_payment_state);
        linear_favorite = rootView.findViewById(R.id.linear_favorite);
        relative_factor = rootView.findViewById(R.id.relative_factor);
        group_radio = rootView.findViewById(R.id.group_radio);
        radio_factor = rootView.findViewById(R.id.radio_factor);
        radio_favorite = rootView.findViewById(R.id.radio_favorite);
        recyclerView_kala = rootView.findViewById(R.id.recyclerView_kala);

        GridLayoutManager mLayoutManager2 = new GridLayoutManager(getActivity(), 1);
        recyclerView_kala.setLayoutManager(mLayoutManager2);
        recyclerView_kala.setItemAnimator(new DefaultItemAnimator());
        recyclerView_kala.setHasFixedSize(true);


        btn_show_factors.setCompoundDrawablesWithIntrinsicBounds(null, null,
                AppCompatResources.getDrawable(activity, R.drawable.ic_assignment_black_24dp), null);

        txt_payment_state.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(activity, R.drawable.ic_success_20dp), null, null, null);

        txt_no_factor.setTypeface(MainActivity.font);

        // A fresh header object each time the view is created, so no field from an earlier factor
        // is carried over.
        itemFactor = new itemFactorList();

        // After returning from the payment page with a success flag, the factor is submitted after
        // 300 ms. The flag is cleared first so that a later recreation of the view does not submit
        // a second time. submitFactor reads only static fields, so the method, days and signature
        // chosen before leaving still apply.
        if (Constant.paymentUri != null && MainActivity.successPayment) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.successPayment = false;

                    checkSubmitFactor();
                }
            }, 300);
        }

        // A show-price setting of 0 hides the total card on the main screen.
        if (Constant.settings.getShowPrice() == 0)
            cardView.setVisibility(View.GONE);

        // Guests cannot open the list of their factors.
        if (Constant.settings.getGuest()) {
            btn_show_factors.setEnabled(false);
        }

        // Must follow the findViewById calls above, since fillGridView writes into recyclerView,
        // linear_factor and the total views.
        fillGridView();
        // Counts the payment transactions returned for the largest factor id; with no factor (id 0
        // or below) the count is forced to 0.
        long MaxFactorId = MainActivity.dbHelper.getMaxFactorId(true);
        if (MaxFactorId > 0) {
            Constant.payment = MainActivity.dbHelper.getPaymentTransaction(MaxFactorId, 0).size();
        }
        else
            Constant.payment = 0;

        // A recorded payment shows the success label and switches the submit button to direct
        // sending.
        if (Constant.payment > 0) {
            txt_payment_state.setVisibility(View.VISIBLE);
            paymentState = true;
        } else {
            txt_payment_state.setVisibility(View.GONE);
            paymentState = false;
        }

        // With a payment already recorded, the factor is sent with sendFactor and no dialog is
        // shown; otherwise the payment dialog opens so that the user can choose how to pay.
        btn_submit_factor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentState)
                    new sendFactor().execute("");
                else
                    ShowPaymentFactor();
            }
        });

        btn_show_factors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyFactorsActivity.class);
                startActivity(intent);
            }
        });

        // Maps the checked radio to tabIndex; any other id keeps the previous index, so changeTab
        // repeats the current tab.
        group_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (group_radio.getCheckedRadioButtonId()) {
                    case R.id.radio_factor:
                        tabIndex = 1;
                        break;
                    case R.id.radio_favorite:
                        tabIndex = 2;
                        break;
                }
                changeTab(tabIndex);
            }
        });

        return rootView;
    }

    /**
     * Tab 1 reloads the cart from the database on every switch; tab 2 loads the favorite list in
     * the background with GetKalaTask.
     */
    private void changeTab(int tabIndex) {
        switch (tabIndex) {
            case 1:
                relative_factor.setVisibility(View.VISIBLE);
                linear_favorite.setVisibility(View.GONE);
                fillGridView();
                break;
            case 2:
                relative_factor.setVisibility(View.GONE);
                linear_favorite.setVisibility(View.VISIBLE);
                new GetKalaTask().execute("");
                break;
        }
    }

    /**
     * Rebuilds the adapter from the database on each call instead of updating it in place, then
     * recomputes the totals and shows the payable. Deleting a row and a successful send both call
     * this method to refresh the screen. A currency type of "0" hides the currency label.
     */
    public static void fillGridView() {
        itemFactorKala = MainActivity.dbHelper.getFactorKalaTemp();
        adapterFactorKalaList = new AdapterFactorKalaList(activity, itemFactorKala, 0, Constant.settings);
        recyclerView.setAdapter(adapterFactorKalaList);

        calculateFactorSum();
        txt_factor_sum.setText(tools.Currency(factorPayable, Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()));
        if (Constant.settings.getCurrencyType().equals("0"))
            txt_currency.setVisibility(View.GONE);
        else
            txt_currency.setText(Constant.settings.getCurrencyType());

        // The badge shows the row count as text, so three rows show "3"; an empty or null list
        // removes the badge and shows the empty view.
        if (itemFactorKala != null && itemFactorKala.size() > 0) {
            linear_factor.setVisibility(View.VISIBLE);
            linear_no_factor.setVisibility(View.GONE);
            MainActivity.showBadge(activity, MainActivity.bottomNavigation, R.id.navigation_factors, itemFactorKala.size() + "");
        } else {
            linear_factor.setVisibility(View.GONE);
            linear_no_factor.setVisibility(View.VISIBLE);
            MainActivity.removeBadge(MainActivity.bottomNavigation, R.id.navigation_factors);
        }

    }

    /**
     * Resets the three totals before summing, so repeated calls do not accumulate; factorOffer is
     * not touched here. Example: rows with sum 100 and payable 90, and sum 50 and payable 50, give
     * factorSum 150, factorPayable 140 and factorOfferHajmi 10. An empty list gives zeros.
     */
    public static void calculateFactorSum() {
        factorPayable = 0;
        factorSum = 0;
        factorOfferHajmi = 0;
        for (int i = 0; i < itemFactorKala.size(); i++) {
            factorPayable += itemFactorKala.get(i).getPayable();
            factorSum += itemFactorKala.get(i).getSum();
            factorOfferHajmi += (itemFactorKala.get(i).getSum() - itemFactorKala.get(i).getPayable());
        }
    }

    /**
     * Builds a new dialog on every call and keeps it in the static dialog_payment, so that
     * sendFactor and UpdateKalaStockTask can close it. Several fragment fields are rebound to this
     * dialog's views, and calculate_offer and checkPayment work on those fields.
     */
    public void ShowPaymentFactor() {
        dialog_payment = new Dialog(activity,Constant.themeColor.getDialogStyle());
        dialog_payment.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_payment.setContentView(R.layout.dialog_payment_factor);
        dialog_payment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ImageButton imgB_close = dialog_payment.findViewById(R.id.imgB_close);
        TextView txt_title = dialog_payment.findViewById(R.id.txt_title);
        TextView txt_pay_type = dialog_payment.findViewById(R.id.txt_pay_type);
        TextView txt_delivery = dialog_payment.findViewById(R.id.txt_delivery);
        TextView txt_desc = dialog_payment.findViewById(R.id.txt_desc);
        // These locals belong to the dialog and shadow the fields of the same name, which stay
        // bound to the fragment's own layout.
        TextView lbl_factor_sum = dialog_payment.findViewById(R.id.lbl_factor_sum);
        txt_sum = dialog_payment.findViewById(R.id.txt_factor_sum);
        TextView txt_currency = dialog_payment.findViewById(R.id.txt_currency);
        lbl_factor_offer = dialog_payment.findViewById(R.id.lbl_factor_offer);
        txt_factor_offer = dialog_payment.findViewById(R.id.txt_factor_offer);
        txt_currency2 = dialog_payment.findViewById(R.id.txt_currency2);
        TextView lbl_factor_payable = dialog_payment.findViewById(R.id.lbl_factor_payable);
        txt_factor_payable = dialog_payment.findViewById(R.id.txt_factor_payable);
        TextView txt_currency3 = dialog_payment.findViewById(R.id.txt_currency3);
        TextView txt_delivery_desc = dialog_payment.findViewById(R.id.txt_delivery_desc);
        scrollView = dialog_payment.findViewById(R.id.scrollView);
        CardView card_delivery = dialog_payment.findViewById(R.id.card_delivery);
        edit_delivery = dialog_payment.findViewById(R.id.edit_delivery);
        txt_offer_percent = dialog_payment.findViewById(R.id.txt_offer_percent);
        edit_ammout = dialog_payment.findViewById(R.id.edit_ammout);
        edit_promiss1 = dialog_payment.findViewById(R.id.edit_promiss1);
        edit_promiss2 = dialog_payment.findViewById(R.id.edit_promiss2);
        imgB_camera = dialog_payment.findViewById(R.id.imgB_camera);
        edit_desc = dialog_payment.findViewById(R.id.edit_desc);
        btn_check_payment = dialog_payment.findViewById(R.id.btn_check_payment);
        radio_pay_on_delivery = dialog_payment.findViewById(R.id.radio_pay_on_delivery);
        radio_full_payment = dialog_payment.findViewById(R.id.radio_full_payment);
        radio_hybird = dialog_payment.findViewById(R.id.radio_hybird);
        radio_nesie = dialog_payment.findViewById(R.id.radio_nesie);
        radio_cheque = dialog_payment.findViewById(R.id.radio_cheque);
        radioGroup_payment = dialog_payment.findViewById(R.id.radioGroup_payment);
        img_doc = dialog_payment.findViewById(R.id.img_doc);
        imgB_delete = dialog_payment.findViewById(R.id.imgB_delete);

        linear_pay_on_delivery = dialog_payment.findViewById(R.id.linear_pay_on_delivery);
        linear_offer1 = dialog_payment.findViewById(R.id.linear_offer1);
        linear_ammount = dialog_payment.findViewById(R.id.linear_ammount);
        linear_promiss1 = dialog_payment.findViewById(R.id.linear_promiss1);
        linear_promiss2 = dialog_payment.findViewById(R.id.linear_promiss2);
        CardView card_sum = dialog_payment.findViewById(R.id.card_sum);

        btn_check_payment.setBackground(activity.getResources().getDrawable(Constant.themeColor.getBtn_background()));
        edit_desc.setTypeface(MainActivity.font);
        txt_delivery_desc.setTypeface(MainActivity.font);
        txt_currency.setText(Constant.settings.getCurrencyType());
        txt_currency2.setText(Constant.settings.getCurrencyType());
        txt_currency3.setText(Constant.settings.getCurrencyType());

        if (Constant.settings.getShowPrice() == 0)
            card_sum.setVisibility(View.GONE);

        // With the delivery box hidden, edit_delivery stays empty and submitFactor leaves the
        // delivery value unset.
        if (Constant.settings.getDeliveryTimeBox() == 0)
            card_delivery.setVisibility(View.GONE);

        // With no offer percent, the offer rows are hidden here, but calculate_offer shows them
        // again whenever factorOfferHajmi is above zero.
        if (Constant.settings.getOfferPercent() > 0) {
            txt_offer_percent.setText(tools.decimalFormat(Constant.settings.getOfferPercent()) + "% تخفیف");
        } else {
            txt_offer_percent.setVisibility(View.GONE);
            txt_factor_offer.setVisibility(View.GONE);
            lbl_factor_offer.setVisibility(View.GONE);
            txt_currency2.setVisibility(View.GONE);
        }

        // Runs after every view above is bound, because setPaymentDefault touches them all. It
        // also runs before the listener is attached, so the setChecked calls it makes do not call
        // it again.
        restoreState();

        // Each change of method reapplies the visibility, recomputes the totals and saves the
        // choice as the default.
        radioGroup_payment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                setPaymentDefault(checkedId);
            }
        });

        imgB_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_payment.dismiss();
            }
        });

        btn_check_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the not-registered dialog. A customer with an empty name is sent to
                // the registration screen in edit mode instead of going on to payment.
                if (Constant.settings.getGuest()) {
                    MainActivity.showNotRegisteredDialog();
                } else {
                    if (Constant.settings.getcustomerName().equals("")) {
                        Toast.makeText(activity, getString(R.string.please_first_fill_info), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(activity, ActivityRegister.class);
                        intent.putExtra("isEdit", true);
                        startActivity(intent);
                    } else
                        checkPayment();
                }
            }
        });

        // Dismissing the payment dialog drops any signature, so a new attempt has to be signed
        // again.
        dialog_payment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                 singature = null;
            }
        });

        edit_ammout.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The amount is parsed after its digit separators are removed. Any value below
                // 1000 is replaced by "1000", which fires this watcher again with a value that
                // passes.
                if (!s.toString().equals("")) {
                    double ammount = Double.parseDouble(tools.removeDivideThree(s.toString()));
                    if (ammount < 1000) {
                        edit_ammout.setText("1000");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is reformatted with separators only while the field has focus. The
                // listener is removed during the reformat, so the edit it makes does not come back
                // through this watcher.
                if (edit_ammout.isFocused()) {
                    edit_ammout.removeTextChangedListener(this);
                    tools.onTextChangeDevide(edit_ammout, s);
                    edit_ammout.addTextChangedListener(this);
                }
            }
        });

        imgB_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the choice between camera and gallery; the picture comes back through
                // onActivityResult.
                showChequeDialog();
            }
        });

        imgB_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the attached picture, so a required cheque picture must be attached
                // again before checkPayment can pass.
                doc = null;
                img_doc.setImageBitmap(doc);
                imgB_delete.setVisibility(View.GONE);
            }
        });

        dialog_payment.show();
    }

    /**
     * Copies the chosen method into the static fields first, then checks them in order: a method
     * is chosen, the day ranges, the hybird minimum, the cheque picture. Only the first failing
     * check shows a message, and passing all of them opens the signature dialog.
     */
    public void checkPayment() {
        factorDesc = edit_desc.getText().toString();
        switch (radioGroup_payment.getCheckedRadioButtonId()) {
            case R.id.radio_full_payment:
                // The whole payable, truncated to a long: 12345.7 becomes 12345.
                ammountToPay = (long) factorPayable;
                payment = true;
                forceDoc = false;
                break;
            case R.id.radio_hybird:
                // The typed amount without separators; an empty field gives 0, which then fails
                // the minimum check below.
                if (!edit_ammout.getText().toString().equals(""))
                    ammountToPay = Long.parseLong(tools.removeDivideThree(edit_ammout.getText().toString()));
                else
                    ammountToPay = 0;
                payment = true;
                forceDoc = false;
                break;
            case R.id.radio_nesie:
                if (!edit_promiss1.getText().toString().equals(""))
                    promiseDay = Integer.parseInt(edit_promiss1.getText().toString());
                else
                    promiseDay = 0;
                payment = false;
                forceDoc = false;
                break;
            case R.id.radio_cheque:
                if (!edit_promiss2.getText().toString().equals(""))
                    promiseDay = Integer.parseInt(edit_promiss2.getText().toString());
                else
                    promiseDay = 0;
                payment = false;
                // A picture is required only for cheque, and only when the forceDoc setting is 1.
                if (Constant.settings.getForceDoc() == 1)
                    forceDoc = true;
                else
                    forceDoc = false;
                break;
            case R.id.radio_pay_on_delivery:
                // Pay on delivery uses a fixed day count of 1, so the day checks below do not
                // apply to it.
                promiseDay = 1;
                payment = false;
                forceDoc = false;
                break;
        }

        // -1 means no radio in the group is checked.
        if (radioGroup_payment.getCheckedRadioButtonId() == -1)
            tools.showMsg(getString(R.string.please_select_a_pay_method_str), Toast.LENGTH_LONG, true, activity);
        else if ((radioGroup_payment.getCheckedRadioButtonId() == R.id.radio_nesie ||
                radioGroup_payment.getCheckedRadioButtonId() == R.id.radio_nesie) &&
                (promiseDay > Constant.settings.getMaxPromiseDayNesie() || promiseDay <= 0)) {
            if (promiseDay == 0)
                tools.showMsg(getString(R.string.enter_pay_day), Toast.LENGTH_LONG, true, activity);
            else if (promiseDay > Constant.settings.getMaxPromiseDayNesie())
                tools.showMsg(getString(R.string.please_enter_less_date_str), Toast.LENGTH_LONG, true, activity);
        } else if ((radioGroup_payment.getCheckedRadioButtonId() == R.id.radio_cheque ||
                radioGroup_payment.getCheckedRadioButtonId() == R.id.radio_cheque) &&
                (promiseDay > Constant.settings.getMaxPromiseDayCheque() || promiseDay <= 0)) {
            if (promiseDay == 0)
                tools.showMsg(getString(R.string.enter_pay_day), Toast.LENGTH_LONG, true, activity);
            else if (promiseDay > Constant.settings.getMaxPromiseDayCheque())
                tools.showMsg(getString(R.string.please_enter_less_date_str), Toast.LENGTH_LONG, true, activity);
        } else if (radioGroup_payment.getCheckedRadioButtonId() == R.id.radio_hybird && ammountToPay < getMinPayAmount())
            tools.showMsg(getString(R.string.please_enter_more_amount_str), Toast.LENGTH_LONG, true, activity);
        else if (forceDoc && doc == null) {
            tools.showMsg(getString(R.string.first_save_cheque_picture), Toast.LENGTH_LONG, true, activity);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }, 2500);
        } else {
            showConfirmRoll();
        }
    }

    /**
     * A percentage of the current payable. For example, a payable of 200000 with a setting of 20
     * gives 40000. For hybird, calculate_offer has already set the payable without the percent
     * offer.
     */
    public double getMinPayAmount() {
        return (factorPayable * Constant.settings.getMinPayAmmount()) / 100;
    }

    /**
     * First shows each method only when its setting is 1, unchecking the hidden ones, and hides
     * full and hybird under Miladi. Then, for the given id, it shows only that method's input,
     * recomputes the discount, sets the button label and payType, checks the radio again and saves
     * the choice.
     */
    public void setPaymentDefault(int id) {
        if (Constant.settings.getPayNaghdi() == 1) {
            radio_full_payment.setVisibility(View.VISIBLE);
            linear_offer1.setVisibility(View.VISIBLE);
        } else {
            radio_full_payment.setVisibility(View.GONE);
            linear_offer1.setVisibility(View.GONE);
            radio_full_payment.setChecked(false);
        }
        if (Constant.settings.getPayHybird() == 1) {
            radio_hybird.setVisibility(View.VISIBLE);
            linear_ammount.setVisibility(View.VISIBLE);
        } else {
            radio_hybird.setVisibility(View.GONE);
            linear_ammount.setVisibility(View.GONE);
            radio_hybird.setChecked(false);
        }
        if (Constant.settings.getPayNesie() == 1) {
            radio_nesie.setVisibility(View.VISIBLE);
            linear_promiss1.setVisibility(View.VISIBLE);
        } else {
            radio_nesie.setVisibility(View.GONE);
            linear_promiss1.setVisibility(View.GONE);
            radio_nesie.setChecked(false);
        }
        if (Constant.settings.getPayCheque() == 1) {
            radio_cheque.setVisibility(View.VISIBLE);
            linear_promiss2.setVisibility(View.VISIBLE);
        } else {
            radio_cheque.setVisibility(View.GONE);
            linear_promiss2.setVisibility(View.GONE);
            radio_cheque.setChecked(false);
        }
        if (Constant.settings.getPayOnDelivery() == 1) {
            radio_pay_on_delivery.setVisibility(View.VISIBLE);
            linear_pay_on_delivery.setVisibility(View.VISIBLE);
        } else {
            radio_pay_on_delivery.setVisibility(View.GONE);
            linear_pay_on_delivery.setVisibility(View.GONE);
            radio_pay_on_delivery.setChecked(false);
        }

        if (Constant.settings.getIsMiladi()) {
            radio_full_payment.setVisibility(View.GONE);
            linear_offer1.setVisibility(View.GONE);
            radio_hybird.setVisibility(View.GONE);
            linear_ammount.setVisibility(View.GONE);
            radio_hybird.setChecked(false);
        }


        // The default branch also covers ids that match no method, such as -1 from an empty group
        // or an unknown stored id, and treats them like pay on delivery.
        switch (id) {
            case R.id.radio_full_payment:
                if (Constant.settings.getOfferPercent() > 0)
                    txt_offer_percent.setVisibility(View.VISIBLE);
                edit_ammout.setVisibility(View.GONE);
                edit_promiss1.setVisibility(View.GONE);
                edit_promiss2.setVisibility(View.GONE);
                // The settings offer percent applies only to full payment, and only when that
                // method is enabled; every other method recomputes with 0.
                float offer = 0;
                if (Constant.settings.getPayNaghdi() == 1)
                    offer = Constant.settings.getOfferPercent();
                calculate_offer(offer);
                btn_check_payment.setText(getString(R.string.confirm_and_pay_str));

                // Checking the button again keeps the radio group in step when the id came from
                // saved state. Checking an already checked button does not notify the listener
                // again. With Miladi the button is hidden, so it stays unchecked.
                if (Constant.settings.getPayNaghdi() == 1 && !Constant.settings.getIsMiladi())
                    radio_full_payment.setChecked(true);
                payType = 0;
                break;
            case R.id.radio_hybird:
                txt_offer_percent.setVisibility(View.GONE);
                edit_ammout.setVisibility(View.VISIBLE);
                edit_promiss1.setVisibility(View.GONE);
                edit_promiss2.setVisibility(View.GONE);
                calculate_offer(0);
                btn_check_payment.setText(getString(R.string.confirm_and_pay_str));
                // Like the full-payment branch, this check is skipped under Miladi, where the
                // hybird radio is hidden and unchecked.
                if (Constant.settings.getPayHybird() == 1 && !Constant.settings.getIsMiladi())
                    radio_hybird.setChecked(true);
                payType = 3;
                break;
            case R.id.radio_nesie:
                txt_offer_percent.setVisibility(View.GONE);
                edit_ammout.setVisibility(View.GONE);
                edit_promiss1.setVisibility(View.VISIBLE);
                edit_promiss2.setVisibility(View.GONE);
                calculate_offer(0);
                btn_check_payment.setText(getString(R.string.confirm_and_send));
                // Keeps the radio group checked when the id came from saved state rather than from
                // a click.
                if (Constant.settings.getPayNesie() == 1)
                    radio_nesie.setChecked(true);
                payType = 2;
                break;
            case R.id.radio_cheque:
                txt_offer_percent.setVisibility(View.GONE);
                edit_ammout.setVisibility(View.GONE);
                edit_promiss1.setVisibility(View.GONE);
                edit_promiss2.setVisibility(View.VISIBLE);
                calculate_offer(0);
                btn_check_payment.setText(getString(R.string.confirm_and_send));
                if (Constant.settings.getPayCheque() == 1)
                    radio_cheque.setChecked(true);
                payType = 1;
                break;

            case R.id.radio_pay_on_delivery:
            default:
                txt_offer_percent.setVisibility(View.GONE);
                edit_ammout.setVisibility(View.GONE);
                edit_promiss1.setVisibility(View.GONE);
                edit_promiss2.setVisibility(View.GONE);
                calculate_offer(0);
                btn_check_payment.setText(getString(R.string.confirm_and_send));
                if (Constant.settings.getPayOnDelivery() == 1)
                    radio_pay_on_delivery.setChecked(true);
                payType = 2;
                break;

        }
        // Stores the group's checked id, which is -1 if no radio ended up checked; the next
        // restoreState then takes the default branch.
        saveState();
    }

    /**
     * Builds a new confirm dialog on every call and keeps it in the static dialog_roll, so that
     * the tasks can close it after sending or after a failed stock check.
     */
    public void showConfirmRoll() {
        dialog_roll = new Dialog(activity);
        dialog_roll.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_roll.setContentView(R.layout.dialog_confirm_roll);
        dialog_roll.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView txt_factor_confirm = dialog_roll.findViewById(R.id.txt_factor_confirm);
        TextView txt_show_roll = dialog_roll.findViewById(R.id.txt_show_roll);
        TextView txt_signature = dialog_roll.findViewById(R.id.txt_signature);
        Button btn_confirm = dialog_roll.findViewById(R.id.btn_confirm);
        btn_confirm.setBackground(activity.getResources().getDrawable(Constant.themeColor.getBtn_background()));
        ImageView imgB_clear = dialog_roll.findViewById(R.id.imgB_clear);

        txt_show_roll.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable
                (activity, R.drawable.ic_visibility_black_24dp), null, null, null);

        txt_factor_confirm.setTypeface(MainActivity.font);

        // Rules that are empty or "0" hide the link to them.
        if (Constant.settings.getRolls().equals("") || Constant.settings.getRolls().equals("0"))
            txt_show_roll.setVisibility(View.GONE);

        txt_show_roll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rules dialog cannot be cancelled and closes only through its accept button;
                // accepting is not recorded anywhere.
                new android.app.AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.rolls))
                        .setMessage(Constant.settings.getRolls())
                        .setPositiveButton(getString(R.string.i_accept), null).setCancelable(false)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        })
                        .show();
            }
        });

        signaturePad = dialog_roll.findViewById(R.id.signature_pad);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                // Takes a bitmap of the pad each time a stroke ends, so the latest strokes are
                // what submitFactor encodes.
                singature = signaturePad.getSignatureBitmap();
            }

            @Override
            public void onClear() {

            }
        });

        imgB_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the pad and the stored bitmap together, so confirm asks for a new
                // signature.
                signaturePad.clear();
                singature = null;
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signature is always required. For online methods, a pre-payment record must be
                // stored (id above 0) before the payment page opens with ammountToPay and a
                // description of the customer name and id. The factor is then submitted later,
                // through the success branch in onCreateView. Offline methods go straight to
                // checkSubmitFactor.
                if (singature != null) {
                    if (payment) {
                        if (tools.isOnline(activity)) {
                            if (submitPrePayment() > 0) {
                                try {
                                    tools.paymentToZarinPal(activity, ammountToPay,
                                            Constant.settings.getMerchentIdZarinPal(), Constant.settings.getcustomerName() +
                                                    " - " + Constant.settings.getcustomerId(), Constant.settings.getCurrencyType(),
                                            MainActivity.dbHelper.getCustomerMobile(), 1);
                                    showDialog(activity.getString(R.string.opening_payment_page_str));
                                } catch (Exception e) {
                                    tools.showMsg(getString(R.string.issue_occourred), Toast.LENGTH_LONG, true, activity);
                                }
                            } else
                                tools.showMsg(getString(R.string.issue_occourred), Toast.LENGTH_LONG, true, activity);
                        } else {
                            tools.showMsg(getString(R.string.issue_occurred_check_network), Toast.LENGTH_LONG, true, activity);
                        }
                    } else {
                        checkSubmitFactor();
                    }
                } else {
                    tools.showMsg(getString(R.string.enter_signature), Toast.LENGTH_LONG, true, activity);
                }
            }
        });

        dialog_roll.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                 // Dismissing the confirm dialog drops the signature, whether the dismissal came
                 // from the user or from a task.
                 singature = null;
            }
        });

        dialog_roll.show();
    }

    /**
     * Deletes the row with the given id, then removes the gift items and recalculates gifts in the
     * background. A gift failure is only logged, and the list is reloaded either way. A failed
     * delete shows the exception message instead.
     */
    public static void ShowDeleteAlertDialog(final int id) {
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setMessage(R.string.do_you_sure_to_delete)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            MainActivity.dbHelper.deleteKalaFromFactor(id);
                            try {
                                MainActivity.removeGiftsKala();
                                new MainActivity.CalculateGiftTask().execute("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            fillGridView();
                        } catch (Exception ex) {
                            Toast.makeText(activity, activity.getString(R.string.issue_occourred_in_delete) + "\n" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Example: factorSum 150, factorOfferHajmi 10 and a 10 percent offer give factorOffer 15 and
     * factorPayable 125. The discount row shows both discounts together (25), but its visibility
     * depends only on factorOfferHajmi. The payable set here is replaced by fillGridView the next
     * time the cart is shown.
     */
    public void calculate_offer(float offer_percent) {
        factorOffer = (factorSum * offer_percent) / 100;
        factorPayable = factorSum - (factorOffer + factorOfferHajmi);

        if (factorOfferHajmi > 0) {
            txt_factor_offer.setVisibility(View.VISIBLE);
            lbl_factor_offer.setVisibility(View.VISIBLE);
            txt_currency2.setVisibility(View.VISIBLE);
        } else {
            txt_factor_offer.setVisibility(View.GONE);
            lbl_factor_offer.setVisibility(View.GONE);
            txt_currency2.setVisibility(View.GONE);
        }
        txt_sum.setText(tools.Currency(factorSum, Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()));
        txt_factor_offer.setText(tools.Currency(factorOffer + factorOfferHajmi, Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()));
        txt_factor_payable.setText(tools.Currency(factorPayable, Constant.settings.getDecimalDigit(), Constant.settings.getIsDecimal()));
    }

    /**
     * Sends the stored factors to the server in the background. res stays 0 when the server is
     * unreachable or the call throws. doInBackground always returns null, so onPostExecute decides
     * the outcome from res alone.
     */
    public static class sendFactor extends AsyncTask<String, Integer, Boolean> {

        long res = 0;

        @Override
        protected void onPreExecute() {
            showDialog(activity.getString(R.string.sending_factor));
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                WebService webService = new WebService(activity);
                if (webService.isReachable()) {
                    // Runs only after the reachability check; otherwise a message is shown and the
                    // progress indicator is closed from the UI thread.
                    res = MainActivity.dbHelper.sendFactor();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tools.showMsg(activity.getString(R.string.server_access_is_not_possible), Toast.LENGTH_LONG, true, activity);
                            hud.dismiss();
                        }
                    });
                }
            } catch (Exception ex) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tools.showMsg(activity.getString(R.string.issue_occourred_in_send), Toast.LENGTH_SHORT, true, activity);
                        hud.dismiss();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // On success, the payment count is refreshed, both dialogs and the progress
                // indicators are closed, and the cart is reloaded from the database. Exceptions
                // from closing dialogs or from this block are ignored.
                if (res > 0) {
                    tools.showMsg(activity.getString(R.string.send_success), 2, false, activity);
                    long MaxFactorId = MainActivity.dbHelper.getMaxFactorId(true);
                    Constant.payment = MainActivity.dbHelper.getPaymentTransaction(MaxFactorId, 0).size();
                    try {
                        if (dialog_roll != null)
                            dialog_roll.dismiss();
                        if (dialog_payment != null)
                            dialog_payment.dismiss();
                    } catch (Exception ex) {
                    }
                    hud.dismiss();
                    fillGridView();
                } else {
                    tools.showMsg(activity.getString(R.string.issue_occourred_in_send), Toast.LENGTH_SHORT, true, activity);
                    hud.dismiss();
                }
                if (MainActivity.hud != null)
                    MainActivity.hud.dismiss();
            } catch (Exception ex) {
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Inserts the factor locally in the background and, when the insert returns an id above 0,
     * starts sendFactor to upload it.
     */
    public static class submitFactor extends AsyncTask<String, Integer, Boolean> {

        long res = 0;

        @Override
        protected void onPreExecute() {
            showDialog(activity.getString(R.string.inserting_factor));
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // payment is passed as the pre-payment flag, so a factor paid online is stored
                // with that flag set.
                res = submitFactor(payment);
            } catch (Exception ex) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tools.showMsg(activity.getString(R.string.issue_occourred), Toast.LENGTH_SHORT, true, activity);
                        hud.dismiss();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // The indicator is closed before sendFactor creates its own in onPreExecute.
                hud.dismiss();
                if (res > 0) {
                    new sendFactor().execute("");
                } else {
                    tools.showMsg(activity.getString(R.string.issue_occourred), Toast.LENGTH_SHORT, true, activity);
                }
            } catch (Exception ex) {
                tools.showMsg(activity.getString(R.string.issue_occourred), Toast.LENGTH_SHORT, true, activity);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fills the header only from static state, so the values chosen in the dialogs survive the
     * fragment being recreated after the payment page. edit_delivery must have been bound by an
     * earlier ShowPaymentFactor call. The date format follows the Miladi setting.
     */
    public static long submitFactor(boolean prePayment) {
        itemFactor.setCustomerId(MainActivity.dbHelper.getCustomerId());
        itemFactor.setDate(tools.getDate(Constant.settings.getIsMiladi()));
        itemFactor.setTime(tools.getTime());
        itemFactor.setFactorDesc(factorDesc);
        itemFactor.setSendState(0);
        // The payable of calculate_offer: the cart shown again after the payment page resets
        // factorPayable in fillGridView, and factorOffer keeps the chosen method's discount.
        itemFactor.setFactorPayable(factorSum - (factorOffer + factorOfferHajmi));
        itemFactor.setFactorSum(factorSum);
        itemFactor.setpayType(payType);
        itemFactor.setpayTime(promiseDay);
        // Delivery is set only when the field has text, parsed as an int.
        if (!edit_delivery.getText().toString().equals(""))
            itemFactor.setdelivery(Integer.parseInt(edit_delivery.getText().toString()));
        // The signature and the cheque picture are stored as Base64 text; when no picture is
        // attached, doc is null.
        itemFactor.setSignature(tools.convertBitmapToBase64(singature));
        itemFactor.setDocument(tools.convertBitmapToBase64(doc));
        // The insert receives the header, all cart rows, the show-count setting and the
        // pre-payment flag; its return value is checked against 0 by the caller.
        return MainActivity.dbHelper.insertFactor(itemFactor, itemFactorKala, Constant.settings.getShowCount(), prePayment);
    }

    /**
     * Called only from the confirm button when payment is true. It records the amount to pay, the
     * current payable and the offer with an empty transaction id and send state 0, then returns
     * the id of the inserted record.
     */
    public long submitPrePayment() {
        ItemPayment itemPayment = new ItemPayment();

        if (payment) {
            itemPayment.setDate(tools.getDate(Constant.settings.getIsMiladi()));
            itemPayment.setTime(tools.getTime());
            itemPayment.setAmount(ammountToPay);
            itemPayment.setSumFactor(factorPayable);
            itemPayment.setOffer(factorOffer);
            itemPayment.setTransactionId("");
            itemPayment.setSendState(0);
        }
        return MainActivity.dbHelper.insertPrePayment(itemPayment);
    }

    /**
     * Replaces the shared hud with a new indicator that cannot be cancelled; an indicator already
     * showing is not closed here.
     */
    public static void showDialog(String detailsLbl) {
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(activity.getString(R.string.please_wait))
                .setDetailsLabel(detailsLbl)
                .setMaxProgress(100)
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
    }

    @Override
    public void onResume() {
        MyApplication.getInstance().trackScreenView("Factor Fragment");
        // Closes an indicator left open, such as the one shown while the payment page opens, when
        // the user comes back to this screen.
        if (hud != null)
            hud.dismiss();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the shared indicator so that it does not outlive the fragment.
        if (hud != null)
            hud.dismiss();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    public void saveState() {
        // Saves the view id of the checked method under "defaultPayment"; -1 is saved when nothing
        // is checked.
        new Settings(activity).saveData("defaultPayment", radioGroup_payment.getCheckedRadioButtonId());
    }

    public void restoreState() {
        // Falls back to full payment when no choice was saved, then applies it through
        // setPaymentDefault, which saves it again.
        setPaymentDefault(new Settings(activity).getDataInteger("defaultPayment", R.id.radio_full_payment));
    }

    /**
     * Request code 22 asks the camera for a picture and 33 opens the gallery; onActivityResult
     * tells them apart by these codes. The chooser closes as soon as either is started.
     */
    public void showChequeDialog() {


        final Dialog dialog = new Dialog(activity,Constant.themeColor.getDialogStyleShadow());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cheque_image);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Button btn_camera = dialog.findViewById(R.id.btn_camera);
        Button btn_gallery = dialog.findViewById(R.id.btn_gallery);

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 22);
                dialog.dismiss();
            }
        });

        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 33);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, for example after cancelling, hides the delete button and leaves doc as
        // it was.
        if (data != null) {
            if (requestCode == 33) {
                Uri selectedImage = data.getData();
                try {
                    // The gallery result is loaded as a full bitmap from its uri; on IOException
                    // doc keeps its previous value and the view shows that value.
                    doc = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), selectedImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                img_doc.setImageBitmap(doc);
            } else if (requestCode == 22) {
                Bundle extras = data.getExtras();
                // The camera result is read from the "data" extra of the returned intent.
                doc = (Bitmap) extras.get("data");
                img_doc.setImageBitmap(doc);
            }
            imgB_delete.setVisibility(View.VISIBLE);
        } else {
            imgB_delete.setVisibility(View.GONE);
        }
    }


    /**
     * Returns -2 only when the online setting is on and the server is unreachable; in every other
     * case it returns 1, even when the load threw, leaving itemsFavorite as it was before.
     */
    private int getKalaList() {
        if (Constant.settings.isOnline())
            if (!webService.isReachable())
                return -2;
        try {
            itemsFavorite = MainActivity.dbHelper.getKala(0, "", 0, 0, 5000, 12, 1, 0, 0, 0, true);
            return 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 1;
    }

    private void setAdapter() {
        // A new adapter on each load, built from the list filled by getKalaList.
        AdapterKalaList mAdapter = new AdapterKalaList(activity, itemsFavorite, Constant.settings);
        recyclerView_kala.setAdapter(mAdapter);
    }

    class GetKalaTask extends AsyncTask<String, Integer, Integer> {

        /**
         * A separate indicator from the static hud, so this task opening and closing it does not
         * affect the factor tasks.
         */
        KProgressHUD hud;
        String str = "";

        @Override
        protected void onPreExecute() {
            hud = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(activity.getResources().getString(R.string.please_wait))
                    .setDetailsLabel("")
                    .setMaxProgress(100)
                    .setCancellable(false)
                    .setDimAmount(0.5f)
                    .show();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... searchStr) {
            str = searchStr[0];
            return getKalaList();
        }

        @Override
        protected void onPostExecute(Integer res) {
            // Any result other than 1 shows the no-internet dialog, whose button closes it and
            // starts a fresh GetKalaTask; the indicator is closed in both cases.
            if (res == 1) {
                setAdapter();
            } else {
                final NoInternetDialog mAlert = new NoInternetDialog(activity);
                mAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mAlert.setCancelable(false);

                mAlert.setPosittveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlert.dismiss();
                        new GetKalaTask().execute("");
                    }
                });
                mAlert.show();
            }
            hud.dismiss();
        }
    }

    /**
     * When the inquiry-stock setting is 1, the stock is checked first and submitFactor starts only
     * if no row is short; otherwise the factor is submitted directly.
     */
    private void checkSubmitFactor() {
        if (Constant.settings.getInquiryStock() == 1) {
            new UpdateKalaStockTask().execute();
        } else {
            new submitFactor().execute();
        }
    }

    public void checkInquiryStock(List<Integer> return_kala_id) {
        // Every row is marked in stock, then set to 0 if its kala id is in the returned list. For
        // example, a returned list of 7 with rows 5 and 7 leaves 5 at 1 and sets 7 to 0. The
        // adapter then gets the updated list.
        for (int i = 0; i < itemFactorKala.size(); i++) {
            itemFactorKala.get(i).setStock(1);
            for (int n = 0; n < return_kala_id.size(); n++) {
                if (return_kala_id.get(n) == itemFactorKala.get(i).getKalaId()) {
                    itemFactorKala.get(i).setStock(0);
                    break;
                }
            }
        }
        adapterFactorKalaList.updateListItem(itemFactorKala);
    }

    /**
     * Comma-separated kala ids and anbar ids of the cart rows, in the same order; calculateKalaIds
     * rebuilds both before each stock check.
     */
    String insertedKalaIds = "", insertedAnbarIds = "";

    /**
     * Each row appends a comma and its id, then the leading comma is cut off. For example, rows
     * with kala 5 and anbar 2, and kala 7 and anbar 3, give "5,7" and "2,3". An empty cart leaves
     * both strings empty.
     */
    public void calculateKalaIds() {
        insertedKalaIds = "";
        insertedAnbarIds = "";

        for (int i = 0; i < itemFactorKala.size(); i++) {
            insertedKalaIds += "," + itemFactorKala.get(i).getKalaId();
            insertedAnbarIds += "," + itemFactorKala.get(i).getAnbarId();
        }

        if (insertedKalaIds.length() > 1)
            insertedKalaIds = insertedKalaIds.substring(1);
        if (insertedAnbarIds.length() > 1)
            insertedAnbarIds = insertedAnbarIds.substring(1);
    }

    class UpdateKalaStockTask extends AsyncTask<String, Integer, Boolean> {

        List<Integer> return_kala_id;

        @Override
        protected void onPreExecute() {
            showDialog(getString(R.string.inqury_stock));
            // The id strings are built on the UI thread before doInBackground reads them.
            calculateKalaIds();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // Returns the kala ids whose stock is too low; if the call throws, the list stays
                // null, which onPostExecute reports as an error.
                return_kala_id = MainActivity.dbHelper.updateKalaCount(insertedKalaIds,
                        insertedAnbarIds, itemFactorKala);
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hud.dismiss();
            if (return_kala_id != null) {
                // An empty list means every row is in stock, so the factor is submitted. Otherwise
                // both dialogs close and the rows that are short are marked through
                // checkInquiryStock.
                if (return_kala_id.size() == 0) {
                    new submitFactor().execute("");
                } else {
                    tools.showMsg(getString(R.string.dear_customer_kala_stock_less_as_system), Toast.LENGTH_LONG, false, activity);
                    if (dialog_roll != null)
                        dialog_roll.dismiss();
                    if (dialog_payment != null)
                        dialog_payment.dismiss();
                    checkInquiryStock(return_kala_id);
                }
            } else {
                tools.showMsg(activity.getString(R.string.issue_occourred), Toast.LENGTH_LONG, false, activity);
            }
            super.onPostExecute(result);
        }
    }

}
