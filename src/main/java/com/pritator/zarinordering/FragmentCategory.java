/*
 * Builds the product list for the category on top of MainActivity's shared stack: a breadcrumb of
 * the stack's names, a row of its sub-categories, a row of tags and the products. The search box
 * takes its first text from MainActivity.searchStr and runs GetKalaTask again after every change.
 * Tapping a sub-category pushes it onto the stack and rebuilds this screen through
 * changeFragment(6). For an online company, GetKalaTask first checks that the server is reachable;
 * it then queries the local database through MainActivity.dbHelper and swaps in a new adapter, or
 * offers a retry dialog.
 */
package com.pritator.zarinordering;

import ListItem.ItemCategory;
import ListItem.itemKalaList;

import adapters.AdapterKalaList;
import adapters.AdapterSecondaryGroup;
import adapters.AdapterTagsHorizontal;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import utility.Constant;
import utility.NoInternetDialog;
import utility.RecyclerItemClickListener;
import utility.WebService;
import utility.tools;

/**
 * The product list (MainActivity.changeFragment(6)) of the last category of
 * MainActivity.stackCategory: its path, its sub-categories, the best tags, a search box and the
 * products. fillType 1 lists the whole catalog in the getKala order idFilter. The title is left
 * to the caller.
 */
public class FragmentCategory extends Fragment {
    Activity activity;
    RecyclerView recyclerView;
    EditText edit_search;
    TextView txt_nokala;
    KProgressHUD hud;
    WebService webService;
    ItemCategory category;
    /**
     * Replaced by each finished query; it starts out empty.
     */
    ArrayList<itemKalaList> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.frag_category, container, false);
        webService = new WebService(activity);
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait))
                .setCancellable(true)
                .setDimAmount(0.5f);
        // The stack must hold at least one category here, because lastElement throws on an empty
        // stack.
        category = MainActivity.stackCategory.lastElement();

        String path = "";
        // Walks the stack from bottom to top, joining with " / ": a stack of Whole then Drinks
        // gives "Whole / Drinks".
        for (ItemCategory item : MainActivity.stackCategory)
            path += (path.equals("") ? "" : " / ") + item.getName();
        ((TextView) rootView.findViewById(R.id.txt_path)).setText(path);

        // Declared final because the click listener below reads it by the tapped position.
        final ArrayList<ItemCategory> subCategories = tools.filterList(category.getId(), -1, Constant.itemsCategory);
        RecyclerView recyclerView_group = rootView.findViewById(R.id.recyclerView_group);
        recyclerView_group.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView_group.setAdapter(new AdapterSecondaryGroup(activity, subCategories, true));
        // A category with no sub-categories hides the row.
        recyclerView_group.setVisibility(subCategories.size() > 0 ? View.VISIBLE : View.GONE);
        recyclerView_group.addOnItemTouchListener(new RecyclerItemClickListener(activity, (view, position) -> {
            // The new category becomes the top of the stack, and fillType 0 turns off the catalog
            // order; changeFragment then creates a fresh fragment that reads the stack.
            MainActivity.stackCategory.push(subCategories.get(position));
            MainActivity.txt_title.setText(subCategories.get(position).getName());
            MainActivity.fillType = 0;
            MainActivity.changeFragment(6);
        }));

        RecyclerView recyclerView_tags = rootView.findViewById(R.id.recyclerView_tags);
        recyclerView_tags.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView_tags.setAdapter(new AdapterTagsHorizontal(activity, Constant.itemBestTags));

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        txt_nokala = rootView.findViewById(R.id.txt_nokala);

        edit_search = rootView.findViewById(R.id.edit_search);
        // searchStr is used only once: it is cleared after being copied, so a later list opens
        // with an empty box unless a caller sets it again.
        edit_search.setText(MainActivity.searchStr);
        MainActivity.searchStr = "";
        if (MainActivity.isFocus)
            edit_search.requestFocus();
        // The watcher is added after setText, so the seeded text does not start a query of its
        // own.
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change starts a task. Tasks run one after another on AsyncTask's default
                // serial executor, and each one replaces items and the adapter, so the list ends
                // up showing the last text typed.
                new GetKalaTask().execute(s.toString());
            }
        });
        // The first load runs with whatever the box holds: the seeded search text, or nothing.
        new GetKalaTask().execute(edit_search.getText().toString());
        return rootView;
    }

    /**
     * Reads the products for a search text; -2 when an online company's server is unreachable.
     */
    class GetKalaTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            hud.show();
        }

        @Override
        protected Integer doInBackground(String... searchStr) {
            // Only an online company needs the server here; an offline one goes straight to its
            // local data.
            if (Constant.settings.isOnline() && !webService.isReachable())
                return -2;
            // Up to 5000 rows. They are ordered by idFilter while fillType is 1, and by the
            // settings' default sort otherwise.
            items = MainActivity.dbHelper.getKala(category.getId(), searchStr[0], 0, 0, 5000,
                    MainActivity.fillType == 1 ? MainActivity.idFilter : Constant.settings.getDefaultSortState(),
                    0, 0, 0, 0, false);
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            hud.dismiss();
            // 1 fills the list and shows the no-product text only when the list is empty; -2 opens
            // the dialog instead.
            if (result == 1) {
                recyclerView.setAdapter(new AdapterKalaList(activity, items, Constant.settings));
                txt_nokala.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
            } else {
                final NoInternetDialog mAlert = new NoInternetDialog(activity);
                mAlert.setCancelable(false);
                // The dialog cannot be cancelled with back, so its button is the way out; it
                // queries again with the box's current text.
                mAlert.setPosittveButton("", view -> {
                    mAlert.dismiss();
                    new GetKalaTask().execute(edit_search.getText().toString());
                });
                mAlert.show();
            }
        }
    }
}
