/*
 * Builds the home screen: a row of main categories, two auto-cycling banner sliders and six
 * horizontal product rows (offers, recommended, best sellers, best profit, favourites, new), each
 * shown or hidden by flags in Constant.settings. onCreateView binds the views and click handlers,
 * then calls fillList. For each section, fillList either binds an adapter straight from an
 * already-filled static list in Constant or starts an AsyncTask that fills that list through
 * MainActivity.dbHelper.getKala. The tasks share six loading flags so the progress spinner stays
 * up until the last running one finishes. A failed reachability check opens a retry dialog that
 * calls fillList again, and clicks write navigation state into static fields of MainActivity
 * before asking it to change fragment.
 */
package com.pritator.zarinordering;

import ListItem.ItemCategory;
import ListItem.itemKalaList;

import adapters.AdapterBannerSlider;
import adapters.AdapterKalaHorizontalList;
import adapters.AdapterMainGroupHorizontalList;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.Collections;

import utility.Constant;
import utility.MyApplication;
import utility.NoInternetDialog;
import utility.RecyclerItemClickListener;
import utility.WebService;
import utility.tools;

public class FragmentHome extends Fragment {
    /**
     * Inflated once per onCreateView; every findViewById call below goes through it.
     */
    View rootView;
    /**
     * Each horizontal list gets its own LinearLayoutManager because a layout manager can be
     * attached to only one RecyclerView at a time.
     */
    LinearLayoutManager linearLayoutManager1, linearLayoutManager2, linearLayoutManager3, linearLayoutManager4, linearLayoutManager5, linearLayoutManager6, linearLayoutManager7;
    RecyclerView recyclerView_rec, recyclerView_category, recyclerView_bestseller, recyclerView_bestprofit, recyclerView_bestoffer, recyclerView_fav, recyclerView_new;
    Activity activity;
    KProgressHUD hud;
    LinearLayout linear_recommended, linear_bestseller, linear_fav, linear_new, linear_bestprofit, linear_bestoffer, linear_offer_header;
    /**
     * The tasks make txt_nokala1 to txt_nokala5 visible when a loaded list comes back empty, and
     * the txt_showall views open the full list for their section.
     */
    TextView txt_recommender, txt_bestseller, txt_bestprofit, txt_fav, txt_new, txt_nokala1, txt_nokala2, txt_nokala3, txt_nokala4, txt_nokala5,
            txt_nokala6, txt_offer_percent, txt_showall1, txt_showall2, txt_showall3, txt_showall4, txt_showall5, txt_showall7;
    ImageView imgB_account;
    /**
     * Retry dialog that the tasks open when the reachability check fails.
     */
    NoInternetDialog mAlert;
    SliderView imageSlider_banner1, imageSlider_banner2;
    /**
     * Every loading task calls isReachable on this before loading in online mode.
     */
    WebService webService;
    TextView txt_search;
    /**
     * One flag per loading task. Each is set in onPreExecute and cleared in onPostExecute, and the
     * spinner is dismissed only when all six are false. execute runs onPreExecute synchronously on
     * the UI thread, so every task started in one fillList call has raised its flag before any
     * onPostExecute can run, and the first task to finish cannot hide the spinner early.
     */
    boolean loadingProfitMargin = false, loadingBestSell = false, loadingBestOffer = false, loadingSuggest = false, loadingNew = false, loadingFavorite = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity captured here is reused by webService, hud, mAlert, the tasks' UI callbacks
        // and onResume.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.frag_home, container, false);

        // Must exist before fillList runs, because the tasks started there call isReachable on it.
        webService = new WebService(activity);

        linear_bestprofit = (LinearLayout) rootView.findViewById(R.id.linear_bestprofit);
        linear_bestseller = (LinearLayout) rootView.findViewById(R.id.linear_bestseller);
        linear_recommended = (LinearLayout) rootView.findViewById(R.id.linear_recommender);
        linear_new = (LinearLayout) rootView.findViewById(R.id.linear_new);
        linear_fav = (LinearLayout) rootView.findViewById(R.id.linear_fav);
        linear_bestoffer = (LinearLayout) rootView.findViewById(R.id.linear_bestoffer);
        linear_offer_header = (LinearLayout) rootView.findViewById(R.id.linear_offer_header);
        txt_search = (TextView) rootView.findViewById(R.id.edit_search);
        txt_nokala1 = (TextView) rootView.findViewById(R.id.txt_nokala1);
        txt_nokala2 = (TextView) rootView.findViewById(R.id.txt_nokala2);
        txt_nokala3 = (TextView) rootView.findViewById(R.id.txt_nokala3);
        txt_nokala4 = (TextView) rootView.findViewById(R.id.txt_nokala4);
        txt_nokala5 = (TextView) rootView.findViewById(R.id.txt_nokala5);
        txt_nokala6 = (TextView) rootView.findViewById(R.id.txt_nokala6);
        TextView txt_offer = (TextView) rootView.findViewById(R.id.txt_offer);
        txt_offer_percent = (TextView) rootView.findViewById(R.id.txt_offer_percent);
        txt_bestseller = (TextView) rootView.findViewById(R.id.txt_bestseller);
        txt_bestprofit = (TextView) rootView.findViewById(R.id.txt_bestprofit);
        txt_recommender = (TextView) rootView.findViewById(R.id.txt_recommender);
        txt_fav = (TextView) rootView.findViewById(R.id.txt_fav);
        txt_new = (TextView) rootView.findViewById(R.id.txt_new);
        txt_showall1 = (TextView) rootView.findViewById(R.id.txt_showall1);
        txt_showall2 = (TextView) rootView.findViewById(R.id.txt_showall2);
        txt_showall3 = (TextView) rootView.findViewById(R.id.txt_showall3);
        txt_showall4 = (TextView) rootView.findViewById(R.id.txt_showall4);
        txt_showall5 = (TextView) rootView.findViewById(R.id.txt_showall5);
        txt_showall7 = (TextView) rootView.findViewById(R.id.txt_showall7);
        imgB_account = (ImageView) rootView.findViewById(R.id.imgB_account);

        // Spinner shared by all six loading tasks. It is cancellable, so the user can close it
        // with back before loading ends, and it dims the content behind it by half.
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(activity.getResources().getString(R.string.please_wait))
                .setMaxProgress(100)
                .setCancellable(true)
                .setDimAmount(0.5f);

        // Created before fillList, because any task that fails opens it.
        mAlert = new NoInternetDialog(activity);
        mAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so the positive button is the only way to close it. Pressing it reruns
        // fillList, which starts tasks only for sections whose static list is still empty and
        // rebinds the rest from their cached lists.
        mAlert.setCancelable(false);
        mAlert.setPosittveButton("", view -> {
            mAlert.dismiss();
            fillList();
        });

        // The arrow depends on layout direction: right-to-left layouts get the "before" arrow and
        // others the "next" arrow, and all of them go in the left drawable slot.
        txt_showall1.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, tools.isRTL(activity) ? R.drawable.ic_navigate_before_black_16dp : R.drawable.ic_navigate_next_black_24dp), null, null, null);
        txt_showall2.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, tools.isRTL(activity) ? R.drawable.ic_navigate_before_black_16dp : R.drawable.ic_navigate_next_black_24dp), null, null, null);
        txt_showall3.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, tools.isRTL(activity) ? R.drawable.ic_navigate_before_black_16dp : R.drawable.ic_navigate_next_black_24dp), null, null, null);
        txt_showall4.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, tools.isRTL(activity) ? R.drawable.ic_navigate_before_black_16dp : R.drawable.ic_navigate_next_black_24dp), null, null, null);
        txt_showall5.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, tools.isRTL(activity) ? R.drawable.ic_navigate_before_black_16dp : R.drawable.ic_navigate_next_black_24dp), null, null, null);
        // Unlike the other show-all links, this one uses the relative end slot and white arrows,
        // so the arrow sits on the right in left-to-right layouts and on the left in right-to-left
        // ones.
        txt_showall7.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(activity, tools.isRTL(activity) ? R.drawable.ic_navigate_before_white_16dp : R.drawable.ic_navigate_next_white_24dp), null);
        txt_search.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, R.drawable.ic_search_black_24dp), null, null, null);

        // The offer section background and the show-all text colour come from the theme held in
        // Constant.themeColor.
        linear_bestoffer.setBackground(getResources().getDrawable(Constant.themeColor.getBk_gradient()));
        txt_showall1.setTextColor(getResources().getColor(Constant.themeColor.getColor3()));
        txt_showall2.setTextColor(getResources().getColor(Constant.themeColor.getColor3()));
        txt_showall3.setTextColor(getResources().getColor(Constant.themeColor.getColor3()));
        txt_showall4.setTextColor(getResources().getColor(Constant.themeColor.getColor3()));
        txt_showall5.setTextColor(getResources().getColor(Constant.themeColor.getColor3()));

        // Each list's layout manager is attached here, before GetCategory or any set*Adapter
        // method can give it an adapter.
        recyclerView_category = (RecyclerView) rootView.findViewById(R.id.recyclerView_category);
        linearLayoutManager4 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_category.setLayoutManager(linearLayoutManager4);
        recyclerView_category.setItemAnimator(new DefaultItemAnimator());
        // A fixed size lets RecyclerView skip re-measuring itself when its items change.
        recyclerView_category.setHasFixedSize(true);

        recyclerView_rec = (RecyclerView) rootView.findViewById(R.id.recyclerView_rec);
        linearLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_rec.setLayoutManager(linearLayoutManager1);
        recyclerView_rec.setItemAnimator(new DefaultItemAnimator());
        recyclerView_rec.setHasFixedSize(true);

        recyclerView_bestseller = (RecyclerView) rootView.findViewById(R.id.recyclerView_bestseller);
        linearLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_bestseller.setLayoutManager(linearLayoutManager2);
        recyclerView_bestseller.setItemAnimator(new DefaultItemAnimator());
        recyclerView_bestseller.setHasFixedSize(true);

        recyclerView_fav = (RecyclerView) rootView.findViewById(R.id.recyclerView_fav);
        linearLayoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_fav.setLayoutManager(linearLayoutManager3);
        recyclerView_fav.setItemAnimator(new DefaultItemAnimator());
        recyclerView_fav.setHasFixedSize(true);

        recyclerView_new = (RecyclerView) rootView.findViewById(R.id.recyclerView_new);
        linearLayoutManager5 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_new.setLayoutManager(linearLayoutManager5);
        recyclerView_new.setItemAnimator(new DefaultItemAnimator());
        recyclerView_new.setHasFixedSize(true);

        recyclerView_bestprofit = (RecyclerView) rootView.findViewById(R.id.recyclerView_bestprofit);
        linearLayoutManager6 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_bestprofit.setLayoutManager(linearLayoutManager6);
        recyclerView_bestprofit.setItemAnimator(new DefaultItemAnimator());
        recyclerView_bestprofit.setHasFixedSize(true);

        recyclerView_bestoffer = (RecyclerView) rootView.findViewById(R.id.recyclerView_bestoffer);
        linearLayoutManager7 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_bestoffer.setLayoutManager(linearLayoutManager7);
        recyclerView_bestoffer.setItemAnimator(new DefaultItemAnimator());
        // Unlike the other rows, the offer list does not declare a fixed size and opts out of
        // nested scrolling.
        recyclerView_bestoffer.setHasFixedSize(false);
        recyclerView_bestoffer.setNestedScrollingEnabled(false);

        imageSlider_banner1 = (SliderView) rootView.findViewById(R.id.imageSlider_banner1);
        imageSlider_banner2 = (SliderView) rootView.findViewById(R.id.imageSlider_banner2);

        // A banner is hidden when its flag is 0. The category row is loaded only when its flag is
        // exactly 1, so any other value hides it.
        if (Constant.settings.getShowBanner1() == 0)
            imageSlider_banner1.setVisibility(View.GONE);
        if (Constant.settings.getShowBanner2() == 0)
            imageSlider_banner2.setVisibility(View.GONE);
        if (Constant.settings.getShowCategory() == 1)
            GetCategory();
        else
            recyclerView_category.setVisibility(View.GONE);
        // Called only after every list has its layout manager and after webService, hud and mAlert
        // exist.
        fillList();

        // Guests get the not-registered dialog, and everyone else is switched to fragment 4.
        imgB_account.setOnClickListener(view -> {
            if (Constant.settings.getGuest())
                MainActivity.showNotRegisteredDialog();
            else
                MainActivity.changeFragment(4);
        });

        // The position indexes Constant.itemsCategoryMain, the same list GetCategory gave the
        // adapter, so a tap maps to the item shown. The stack is cleared first so it ends up
        // holding only the tapped category, resolved by id through tools.findCategoryById, and
        // that category's name becomes the title.
        recyclerView_category.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> {
            MainActivity.isFocus = false;
            MainActivity.stackCategory.clear();
            MainActivity.stackCategory.push(tools.findCategoryById(Constant.itemsCategoryMain.get(position).getId()));
            MainActivity.txt_title.setText((MainActivity.stackCategory.lastElement().getName()));
            // Resetting idFilter and fillType to 0 keeps values left by an earlier show-all tap
            // from carrying over.
            MainActivity.idFilter = 0;
            MainActivity.fillType = 0;

            MainActivity.changeFragment(6);
        }));

        // Search opens the same fragment 6 as the other handlers but sets isFocus to true, while
        // every other handler sets it to false. The stack holds a single root ItemCategory with
        // zero ids and the "whole" label.
        txt_search.setOnClickListener(view -> {
            MainActivity.isFocus = true;
            MainActivity.stackCategory.clear();
            MainActivity.stackCategory.push(new ItemCategory(0, 0, 0, 0, getString(R.string.whole), "Img_0_1"));
            MainActivity.idFilter = 0;
            MainActivity.fillType = 0;
            MainActivity.changeFragment(6);
        });

        // Each show-all handler pushes the root "whole" category, sets fillType to 1 and sets
        // idFilter to the sixth argument its matching task passes to getKala. Here the value is 5,
        // the same as in GetRecommendedTask.
        txt_showall1.setOnClickListener(view -> {
            MainActivity.isFocus = false;
            MainActivity.stackCategory.clear();
            MainActivity.stackCategory.push(new ItemCategory(0, 0, 0, 0, getString(R.string.whole), "Img_0_1"));
            MainActivity.fillType = 1;
            MainActivity.idFilter = 5;
            MainActivity.changeFragment(6);
            MainActivity.txt_title.setText(getString(R.string.recommended));
        });
        // idFilter 6 matches the argument used by GetBestSellerTask.
        txt_showall2.setOnClickListener(view -> {
            MainActivity.isFocus = false;
            MainActivity.stackCategory.clear();
            MainActivity.stackCategory.push(new ItemCategory(0, 0, 0, 0, getString(R.string.whole), "Img_0_1"));
            MainActivity.fillType = 1;
            MainActivity.idFilter = 6;
            MainActivity.changeFragment(6);
            MainActivity.txt_title.setText(getString(R.string.best_seller));
        });
        // idFilter 2 matches the argument used by GetFavoriteTask.
        txt_showall3.setOnClickListener(view -> {
            MainActivity.isFocus = false;
            MainActivity.stackCategory.clear();
            MainActivity.stackCategory.push(new ItemCategory(0, 0, 0, 0, getString(R.string.whole), "Img_0_1"));
            MainActivity.fillType = 1;
            MainActivity.idFilter = 2;
            MainActivity.changeFragment(6);
            MainActivity.txt_title.setText(getString(R.string.favorite));
        });
        // idFilter 9 matches the argument used by GetNewTask.
        txt_showall4.setOnClickListener(view -> {
            MainActivity.isFocus = false;
            MainActivity.stackCategory.clear();
            MainActivity.stackCategory.push(new ItemCategory(0, 0, 0, 0, getString(R.string.whole), "Img_0_1"));
            MainActivity.fillType = 1;
            MainActivity.idFilter = 9;
            MainActivity.changeFragment(6);
            MainActivity.txt_title.setText(getString(R.string.new_kala));
        });
        // idFilter 10 matches the argument used by GetBestProfitTask.
        txt_showall5.setOnClickListener(view -> {
            MainActivity.isFocus = false;
            MainActivity.stackCategory.clear();
            MainActivity.stackCategory.push(new ItemCategory(0, 0, 0, 0, getString(R.string.whole), "Img_0_1"));
            MainActivity.fillType = 1;
            MainActivity.idFilter = 10;
            MainActivity.changeFragment(6);
            MainActivity.txt_title.setText(getString(R.string.best_profit));
        });
        // idFilter 11 matches the argument used by GetBestOfferTask, and the title is set from the
        // resource id itself.
        txt_showall7.setOnClickListener(view -> {
            MainActivity.isFocus = false;
            MainActivity.stackCategory.clear();
            MainActivity.stackCategory.push(new ItemCategory(0, 0, 0, 0, getString(R.string.whole), "Img_0_1"));
            MainActivity.fillType = 1;
            MainActivity.idFilter = 11;
            MainActivity.changeFragment(6);
            MainActivity.txt_title.setText(R.string.offer_kala);
        });

        return rootView;
    }
    /**
     * For each section, the settings flag decides between hiding it and calling its Get method.
     * Exceptions are printed and swallowed, so one thrown partway through skips the remaining
     * sections, banners included, for that call.
     */
    private void fillList() {
        try {
            // The offer section uses the boolean ApplyOffer, while the other sections compare
            // their flag to 1.
            if (Constant.settings.ApplyOffer())
                GetBestOffer();
            else
                linear_bestoffer.setVisibility(View.GONE);
            if (Constant.settings.getShowBestSeller() == 1)
                GetBestSeller();
            else
                linear_bestseller.setVisibility(View.GONE);
            if (Constant.settings.getShowBestProfit() == 1)
                GetBestProfit();
            else
                linear_bestprofit.setVisibility(View.GONE);
            if (Constant.settings.getShowRecommender() == 1)
                GetRecommended();
            else
                linear_recommended.setVisibility(View.GONE);
            // Guests never see favourites, whatever the show flag says.
            if (!Constant.settings.getGuest() && Constant.settings.getShowFavorite() == 1)
                GetFavorite();
            else
                linear_fav.setVisibility(View.GONE);
            if (Constant.settings.getShowNew() == 1)
                GetNew();
            else
                linear_new.setVisibility(View.GONE);
            // Banners are set up last, after every list section.
            fillBanners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Both sliders get the same settings: worm indicator, simple transform, white selected and
     * gray unselected dots and a six-second interval. Auto cycling starts here, before setBanners
     * gives them adapters, and this runs even for a slider hidden by its flag.
     */
    private void fillBanners() {
        imageSlider_banner1.setIndicatorAnimation(IndicatorAnimations.WORM);
        imageSlider_banner1.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        imageSlider_banner1.setAutoCycleDirection(2);
        imageSlider_banner1.setIndicatorSelectedColor(Color.WHITE);
        imageSlider_banner1.setIndicatorUnselectedColor(Color.GRAY);
        imageSlider_banner1.setScrollTimeInSec(6); //set scroll delay in seconds
        imageSlider_banner1.startAutoCycle();

        imageSlider_banner2.setIndicatorAnimation(IndicatorAnimations.WORM);
        imageSlider_banner2.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        imageSlider_banner2.setAutoCycleDirection(2);
        imageSlider_banner2.setIndicatorSelectedColor(Color.WHITE);
        imageSlider_banner2.setIndicatorUnselectedColor(Color.GRAY);
        imageSlider_banner2.setScrollTimeInSec(6); //set scroll delay in seconds
        imageSlider_banner2.startAutoCycle();

        setBanners();
    }
    /**
     * Both sliders share Constant.itemBanners and differ only in the integer passed to
     * AdapterBannerSlider. With an empty list neither slider gets an adapter.
     */
    private void setBanners() {
        if (Constant.itemBanners.size() > 0) {
            AdapterBannerSlider adapterBannerSlider = new AdapterBannerSlider(activity, Constant.itemBanners, 1);
            imageSlider_banner1.setSliderAdapter(adapterBannerSlider);

            AdapterBannerSlider adapterBannerSlider2 = new AdapterBannerSlider(activity, Constant.itemBanners, 2);
            imageSlider_banner2.setSliderAdapter(adapterBannerSlider2);
        }
    }
    /**
     * Every Get method follows the same pattern: a non-empty static list is bound at once, while
     * an empty one starts a task whose onPostExecute binds it. An empty result never counts as
     * loaded, so each fillList call tries that section again.
     */
    private void GetBestOffer() {
        if (Constant.itemsBestOffer.size() == 0)
            new GetBestOfferTask().execute("");
        else
            setBestOfferAdapter();
    }
    /**
     * Requires a non-empty itemsBestOffer because element 0 is read, and both callers check the
     * size first. After the task's descending sort, element 0 has the largest percent: 24.6 shows
     * as "25%" and 12.5 as "13%", since Math.round rounds halves up.
     */
    private void setBestOfferAdapter() {
        // Each set*Adapter method builds a new AdapterKalaHorizontalList over the shared static
        // list, using the item_product_horizontal row layout.
        AdapterKalaHorizontalList bestOfferAdapter = new AdapterKalaHorizontalList(getActivity(), R.layout.item_product_horizontal, Constant.itemsBestOffer, Constant.settings);
        recyclerView_bestoffer.setAdapter(bestOfferAdapter);
        txt_offer_percent.setText(Math.round(Constant.itemsBestOffer.get(0).getOfferPercent()) + "%");
    }
    private void GetRecommended() {
        if (Constant.itemsRec.size() == 0)
            new GetRecommendedTask().execute("");
        else
            setRecommendedAdapter();
    }
    private void setRecommendedAdapter() {
        AdapterKalaHorizontalList recAdapter = new AdapterKalaHorizontalList(getActivity(), R.layout.item_product_horizontal, Constant.itemsRec, Constant.settings);
        recyclerView_rec.setAdapter(recAdapter);
    }
    /**
     * The category row is bound only when itemsCategoryMain is already filled, and no task loads
     * it here, so an empty list leaves the row without an adapter. Its adapter takes settings from
     * dbHelper.getSettings instead of Constant.settings.
     */
    private void GetCategory() {
        if (Constant.itemsCategoryMain.size() > 0) {
            AdapterMainGroupHorizontalList groupCategoryAdapter = new AdapterMainGroupHorizontalList(getActivity(), Constant.itemsCategoryMain, MainActivity.dbHelper.getSettings());
            recyclerView_category.setAdapter(groupCategoryAdapter);
        }
    }
    private void GetBestSeller() {
        if (Constant.itemsBestSeller.size() == 0)
            new GetBestSellerTask().execute("");
        else
            setBestSellerAdapter();
    }
    private void setBestSellerAdapter() {
        AdapterKalaHorizontalList bestSellAdapter = new AdapterKalaHorizontalList(getActivity(), R.layout.item_product_horizontal, Constant.itemsBestSeller, Constant.settings);
        recyclerView_bestseller.setAdapter(bestSellAdapter);
    }
    private void GetBestProfit() {
        if (Constant.itemsBestProfit.size() == 0)
            new GetBestProfitTask().execute("");
        else
            setBestProfitAdapter();
    }
    private void setBestProfitAdapter() {
        AdapterKalaHorizontalList bestProfitAdapter = new AdapterKalaHorizontalList(getActivity(), R.layout.item_product_horizontal, Constant.itemsBestProfit, Constant.settings);
        recyclerView_bestprofit.setAdapter(bestProfitAdapter);
    }
    private void GetFavorite() {
        if (Constant.itemsFav.size() == 0)
            new GetFavoriteTask().execute("");
        else
            setFavAdapter();
    }
    private void setFavAdapter() {
        AdapterKalaHorizontalList favAdapter = new AdapterKalaHorizontalList(getActivity(), R.layout.item_product_horizontal, Constant.itemsFav, Constant.settings);
        recyclerView_fav.setAdapter(favAdapter);
    }
    private void GetNew() {
        if (Constant.itemsNew.size() == 0)
            new GetNewTask().execute("");
        else
            setNewAdapter();
    }
    private void setNewAdapter() {
        AdapterKalaHorizontalList newAdapter = new AdapterKalaHorizontalList(getActivity(), R.layout.item_product_horizontal, Constant.itemsNew, Constant.settings);
        recyclerView_new.setAdapter(newAdapter);
    }

    /**
     * Logs the screen view and refreshes the account icon on every resume, so a switch between
     * guest and registered shows without rebuilding the view.
     */
    @Override
    public void onResume() {
        MyApplication.getInstance().trackScreenView("Home Fragment");

        if (Constant.settings.getGuest())
            imgB_account.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_account_grey_24dp));
        else
            imgB_account.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_account_green_24dp));

        // In offline mode the spinner is dismissed here whatever the loading flags say.
        if (!Constant.settings.isOnline())
            hud.dismiss();

        super.onResume();
    }
    /**
     * Loads the offer list. onPreExecute and onPostExecute run on the UI thread, and
     * doInBackground runs on a background thread.
     */
    class GetBestOfferTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            // Shown only if not already up, since several tasks start together from one fillList
            // call.
            if (!hud.isShowing())
                hud.show();
            loadingBestOffer = true;
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(String... uri) {
            // 1 means the list was loaded or was already filled, and -2 means online mode with the
            // web service unreachable.
            int result = 1;
            // Rechecked on the background thread: if the list has been filled since the task
            // started, nothing is reloaded and 1 is returned.
            if (Constant.itemsBestOffer.size() == 0) {
                // Reachability is checked only in online mode, and otherwise getKala is called
                // directly.
                if (Constant.settings.isOnline() && !webService.isReachable())
                    result = -2;
                else {
                    // The sixth argument, 11, is the same value the offer show-all handler stores
                    // in MainActivity.idFilter.
                    ArrayList<itemKalaList> items = MainActivity.dbHelper.getKala(0, "", 0, 1,
                            10, 11, 0, 0, 1, 0, true);

                    // highest offer percent first; only discounted items are kept
                    Collections.sort(items, Collections.reverseOrder((lhs, rhs) -> Double.compare(lhs.getOfferPercent(), rhs.getOfferPercent())));

                    // Only items with a positive offer percent are added; if none qualify the list
                    // stays empty and the offer section is hidden after loading. The shared list is
                    // replaced only once filled, so another home screen never binds it half-filled.
                    ArrayList<itemKalaList> offers = new ArrayList<>();
                    // Example: percents [0, 25.5, 10] are sorted to [25.5, 10, 0], and this loop
                    // keeps 25.5 and 10, so the header later shows "26%".
                    for (int i = 0; i < items.size(); i++) {
                         if (items.get(i).getOfferPercent() > 0)
                            offers.add(items.get(i));
                    }
                    Constant.itemsBestOffer = offers;
                }
            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            // When this load succeeds but finds nothing, the whole offer section is hidden,
            // whereas the other tasks show a no-items label.
            if (result == 1) {
                if (Constant.itemsBestOffer.size() > 0) {
                    setBestOfferAdapter();
                } else {
                    linear_bestoffer.setVisibility(View.GONE);
                }
            } else {
                // On failure the retry dialog opens unless it is already up, and its button reruns
                // fillList.
                if (!mAlert.isShowing())
                    mAlert.show();
            }
            // The flag is cleared before the check below, so this task's own flag cannot keep the
            // spinner up.
            loadingBestOffer = false;
            if (hud.isShowing()) {
                // Example: with best sellers and new items both loading, the first to finish
                // leaves the spinner up because the other flag is still true, and the second one
                // dismisses it.
                if (!loadingNew && !loadingBestSell && !loadingFavorite && !loadingProfitMargin && !loadingSuggest && !loadingBestOffer)
                    hud.dismiss();
            }
        }
    }
    /**
     * Same flow as GetBestOfferTask, but the getKala result is stored as returned, with no sorting
     * or filtering.
     */
    class GetRecommendedTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            if (!hud.isShowing())
                hud.show();
            loadingSuggest = true;
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(String... uri) {
            int result = 1;
            if (Constant.itemsRec.size() == 0) {
                if (Constant.settings.isOnline() && !webService.isReachable())
                    result = -2;
                else
                    Constant.itemsRec = MainActivity.dbHelper.getKala(0, "", 0, 1,
                            10, 5, 0, 1, 0, 0, true);
            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                if (Constant.itemsRec.size() > 0) {
                    setRecommendedAdapter();
                } else {
                    // An empty result shows txt_nokala1 and leaves the row without an adapter.
                    txt_nokala1.setVisibility(View.VISIBLE);
                }
            } else {
                if (!mAlert.isShowing())
                    mAlert.show();
            }
            loadingSuggest = false;
            if (hud.isShowing()) {
                if (!loadingNew && !loadingBestSell && !loadingFavorite && !loadingProfitMargin && !loadingSuggest && !loadingBestOffer)
                    hud.dismiss();
            }
        }
    }
    /**
     * Same flow as GetRecommendedTask, using itemsBestSeller, loadingBestSell and txt_nokala2,
     * with its own getKala arguments.
     */
    class GetBestSellerTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            if (!hud.isShowing())
                hud.show();
            loadingBestSell = true;
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(String... uri) {
            int result = 1;
            if (Constant.itemsBestSeller.size() == 0) {
                if (Constant.settings.isOnline() && !webService.isReachable())
                    result = -2;
                else
                    Constant.itemsBestSeller = MainActivity.dbHelper.getKala(0, "", 0, 1, 20,
                            6, 0, 0, 0, 0, true);
            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                if (Constant.itemsBestSeller.size() > 0) {
                    setBestSellerAdapter();
                } else {
                    // An empty result shows txt_nokala2 instead of binding an adapter.
                    txt_nokala2.setVisibility(View.VISIBLE);
                }
            } else {
                if (!mAlert.isShowing())
                    mAlert.show();
                mAlert.show();
            }
            loadingBestSell = false;
            if (hud.isShowing()) {
                if (!loadingNew && !loadingBestSell && !loadingFavorite && !loadingProfitMargin && !loadingSuggest && !loadingBestOffer)
                    hud.dismiss();
            }
        }
    }
    /**
     * Same flow as GetRecommendedTask, using itemsBestProfit, loadingProfitMargin and txt_nokala5.
     */
    class GetBestProfitTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            if (!hud.isShowing())
                hud.show();
            loadingProfitMargin = true;
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(String... uri) {
            int result = 1;
            if (Constant.itemsBestProfit.size() == 0) {
                if (Constant.settings.isOnline() && !webService.isReachable())
                    result = -2;
                else
                    Constant.itemsBestProfit = MainActivity.dbHelper.getKala(0, "",
                            0, 1, 20, 10, 0, 0, 0, 0, true);
            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                if (Constant.itemsBestProfit.size() > 0) {
                    setBestProfitAdapter();
                } else {
                    // An empty result shows txt_nokala5, the label for the best-profit row.
                    txt_nokala5.setVisibility(View.VISIBLE);
                }
            } else {
                if (!mAlert.isShowing())
                    mAlert.show();
                mAlert.show();
            }
            loadingProfitMargin = false;
            if (hud.isShowing()) {
                if (!loadingNew && !loadingBestSell && !loadingFavorite && !loadingProfitMargin && !loadingSuggest && !loadingBestOffer)
                    hud.dismiss();
            }
        }
    }
    /**
     * Same flow as GetRecommendedTask, using itemsFav, loadingFavorite and txt_nokala3. fillList
     * starts it only for non-guests.
     */
    class GetFavoriteTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            if (!hud.isShowing())
                hud.show();
            loadingFavorite = true;
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(String... uri) {
            int result = 1;
            if (Constant.itemsFav.size() == 0) {
                if (Constant.settings.isOnline() && !webService.isReachable())
                    result = -2;
                else
                    Constant.itemsFav = MainActivity.dbHelper.getKala(0, "", 0, 1, 10,
                            2, 0, 0, 0, 0, true);
            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                if (Constant.itemsFav.size() > 0) {
                    setFavAdapter();
                } else {
                    // An empty result shows txt_nokala3 and leaves the row without an adapter.
                    txt_nokala3.setVisibility(View.VISIBLE);
                }
            } else {
                if (!mAlert.isShowing())
                    mAlert.show();
                mAlert.show();
            }
            loadingFavorite = false;
            if (hud.isShowing()) {
                if (!loadingNew && !loadingBestSell && !loadingFavorite && !loadingProfitMargin && !loadingSuggest && !loadingBestOffer)
                    hud.dismiss();
            }
        }
    }
    /**
     * Same flow as GetRecommendedTask, using itemsNew, loadingNew and txt_nokala4.
     */
    class GetNewTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            if (!hud.isShowing())
                hud.show();
            loadingNew = true;
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(String... uri) {
            int result = 1;
            if (Constant.itemsNew.size() == 0) {
                if (Constant.settings.isOnline() && !webService.isReachable())
                    result = -2;
                else
                    Constant.itemsNew = MainActivity.dbHelper.getKala(0, "", 0, 1, 10,
                            9, 0, 0, 0, 0, true);
            }
            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                if (Constant.itemsNew.size() > 0) {
                    setNewAdapter();
                } else {
                    // An empty result shows txt_nokala4 and leaves the row without an adapter.
                    txt_nokala4.setVisibility(View.VISIBLE);
                }
            } else {
                if (!mAlert.isShowing())
                    mAlert.show();
                mAlert.show();
            }
            loadingNew = false;
            if (hud.isShowing()) {
                // Whichever task clears the last flag dismisses the spinner.
                if (!loadingNew && !loadingBestSell && !loadingFavorite && !loadingProfitMargin && !loadingSuggest && !loadingBestOffer)
                    hud.dismiss();
            }
        }
    }

}
