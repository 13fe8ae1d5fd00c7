/*
 * Binds a list of product items into RecyclerView rows that show name, code, box count, stock,
 * short description, price with or without offer, category, image and margin, each part shown or
 * hidden by the passed settings and the global Constant.settings. Tapping a row or its image hands
 * the item to MainActivity.ShowConfirmKala2. The price button swaps in plus and minus controls
 * seeded from the temporary factor rows in DBHelper. Each step recomputes the line sum with
 * MainActivity.CalculateSum and saves it through MainActivity.addKalaToFactorButton, keeping the
 * running counts in the holder. A name filter swaps the shown list for matches taken from the list
 * given at construction.
 */
package adapters;

import ListItem.itemFactorKalaList;
import ListItem.itemKalaList;
import ListItem.itemSettingsList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.pritator.zarinordering.MainActivity;
import com.pritator.zarinordering.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import utility.Constant;
import utility.DBHelper;
import utility.WebService;
import utility.tools;

/**
 * Every bind, click handler and the filter read arrayList, so replacing that field changes what
 * every position refers to.
 */
public class AdapterKalaList extends RecyclerView.Adapter<AdapterKalaList.MyViewHolder> {
    private Context context;
    /**
     * List currently displayed and indexed by position; the filter replaces it with a new list of
     * matches.
     */
    private ArrayList<itemKalaList> arrayList;
    /**
     * Full list the filter always searches; it starts as the same list object as arrayList.
     */
    private ArrayList<itemKalaList> filteredArrayList;
    private itemSettingsList settings;
    private DisplayImageOptions options;
    private WebService webService;

    private NameFilter filter;

    /**
     * Appended to each image name when building the image URL; empty when the settings are not
     * online.
     */
    String suffix = "";

    /**
     * Used only to read the temporary factor rows for an item when its quantity controls open.
     */
    private DBHelper dbHelper;
    Typeface fontBold;
    Typeface font;

    /**
     * Both fonts are loaded from assets once here, and the holder constructor applies them to
     * every row, so each new row avoids reading the asset again.
     */
    public AdapterKalaList(Context context, ArrayList<itemKalaList> arrayList, itemSettingsList settings) {
        this.context = context;
        this.arrayList = arrayList;
        this.filteredArrayList = arrayList;
        this.settings = settings;
        options = tools.getImageLoaderOption(context);
        webService = new WebService(context);
        // For example, an item image name "p1" online becomes the images address plus "p1" plus
        // the catalog format; offline it is just the address plus "p1".
        if (settings.isOnline())
            this.suffix = Constant.settings.getCatalogImagesFormat();
        else
            this.suffix = "";
        dbHelper=new DBHelper(context);
        fontBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));
        font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A holder keeps its position's view type, but the filter puts another item at that
        // position, so each view hidden for one item is shown again for the next.
        holder.txt_name.setText(arrayList.get(position).getKalaName());
        holder.txt_manual_id.setText(arrayList.get(position).getManualId());
        // Box count is shown only when the unit is above zero; units 0 hide the line.
        if (arrayList.get(position).getUnit() > 0) {
            holder.txt_unit.setVisibility(View.VISIBLE);
            holder.txt_unit.setText(context.getString(R.string.count_in_box) + ": " + tools.decimalFormat(arrayList.get(position).getUnit()));
        } else {
            holder.txt_unit.setVisibility(View.GONE);
        }

        holder.txt_count.setText(context.getString(R.string.stock) + ": " + tools.decimalFormat(arrayList.get(position).getCount()));
        // An empty short description hides its line instead of leaving a blank gap.
        if (arrayList.get(position).getKalaDescShort().equals(""))
            holder.txt_desc_short.setVisibility(View.GONE);
        else {
            holder.txt_desc_short.setVisibility(View.VISIBLE);
            holder.txt_desc_short.setText(arrayList.get(position).getKalaDescShort());
        }

        // When a basket offer has more than one entry, the percent passed to the price calculation
        // is 0, so the button shows the plain price and the offer is left to the offer label.
        if (settings.getShowPrice() == 1) {
            holder.btn_add_to_cart.setText(tools.Currency(tools.calculatePriceWithOffer(arrayList.get(position).getPrice(),
                    arrayList.get(position).getSabadOffer().getCount()>1? 0: arrayList.get(position).getOfferPercent()), settings.getDecimalDigit(), settings.getIsDecimal()));
        } else {
            holder.btn_add_to_cart.setText(context.getString(R.string.add_to_factor));
        }


        // Stock visibility is only ever set to GONE here, depending on the showCount setting.
        if (settings.getShowCount() == 0)
            holder.txt_count.setVisibility(View.GONE);


        // The offer label appears only when offers are applied and the item has a positive
        // percent; otherwise the struck-through old price is cleared.
        if (settings.ApplyOffer() && arrayList.get(position).getOfferPercent() > 0) {
            holder.txt_offer.setVisibility(View.VISIBLE);
            // With a multi-entry basket offer, the label reads as an offer marker and the old
            // price is hidden; otherwise the full price is struck through beside a rounded
            // percent, e.g. 12.6 shows "%13".
            if (arrayList.get(position).getSabadOffer().getCount() > 1) {
                holder.txt_offer.setText(R.string.with_offer);
                holder.txt_price2.setVisibility(View.GONE);
            } else {
                holder.txt_price2.setVisibility(View.VISIBLE);
                holder.txt_price2.setText(tools.Currency(arrayList.get(position).getPrice(), settings.getDecimalDigit(), settings.getIsDecimal()));
                holder.txt_offer.setText("%" + Math.round(arrayList.get(position).getOfferPercent()));
            }
        } else {
            holder.txt_price2.setText("");
            holder.txt_offer.setVisibility(View.GONE);
        }
        // Category type 1 shows the parent category and the main group names joined by " - ".
        if (Constant.settings.getCategoryType() == 1) {
            holder.txt_category.setText(
                    tools.findCategoryById(arrayList.get(position).getCategoryParentId()).getName() + " - " +
                            tools.findCategoryById(arrayList.get(position).getMainGroupId()).getName());
        } else {
            holder.txt_category.setVisibility(View.GONE);
        }
        try {
            // Image URL is the images address for the current online state and database, then the
            // image name, then suffix; any exception from building or loading it is only printed,
            // leaving the row without a fresh image.
            ImageLoader.getInstance().displayImage(webService.getImagesAddress(settings.isOnline(), settings.getdbName()) + arrayList.get(position).getImageName() + suffix, holder.img_category, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String s, View view, int i, int i1) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Margins above 1 are truncated to an integer, e.g. 12.7 shows "%12"; smaller values keep
        // their decimals through decimalFormat, e.g. 0.5.
        if (arrayList.get(position).getMarginPercent() > 1)
            holder.txt_margin.setText("%" + (int) arrayList.get(position).getMarginPercent());
        else
            holder.txt_margin.setText("%" + tools.decimalFormat(arrayList.get(position).getMarginPercent()));

        // Margin visibility is only ever set to GONE here, when profit display is off.
        if (settings.getShowProfit() == 0) {
            holder.txt_margin.setVisibility(View.GONE);
        }

        // Image and row clicks pass the whole displayed list and this position so the confirm view
        // can refer to the item in its list.
        holder.img_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                MainActivity.ShowConfirmKala2(arrayList.get(position), arrayList, "fragCategory", position);
            }
        });

        // Swaps the price button for the quantity controls and reloads the count from storage, so
        // a reopened row continues from the saved quantity.
        holder.btn_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                {
                    // The unit counts are reset rather than read back, so the first step after
                    // opening rebuilds them from countKala.
                    holder.linear_add.setVisibility(View.VISIBLE);
                    holder.btn_add_to_cart.setVisibility(View.GONE);
                    // Shared static list on MainActivity is cleared before this item's stored rows
                    // are read.
                    MainActivity.duplicateItem.clear();
                    // Only the first stored row's count is used when the item appears more than
                    // once; an item with none starts from 0, not from the counts of the item this
                    // holder showed before.
                    ArrayList<itemFactorKalaList> duplicateItem=dbHelper.getduplicatedFactorKalaTemp(arrayList.get(position).getKalaId());
                    // Both unit counts restart at zero while countKala may be restored, so a saved
                    // count of 24 with unit 12 shows 24 until the first step recomputes
                    // unit1Count.
                    holder.unit1Count=0;
                    holder.unit2Count=0;
                    if(duplicateItem.size()>0){
                        holder.countKala=duplicateItem.get(0).getCount();
                        holder.txt_count_entered.setText(tools.decimalFormat(holder.countKala));
                    } else {
                        holder.countKala=0;
                        holder.txt_count_entered.setText(tools.decimalFormat(holder.countKala));
                    }
                    // hide the quantity controls again after 6 seconds
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.linear_add.setVisibility(View.GONE);
                            holder.btn_add_to_cart.setVisibility(View.VISIBLE);
                        }
                    }, 6000);
                }
            }
        });


        // Old values are kept so a rejected save can roll the holder and display back to where
        // they were.
        holder.btn_inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double countKala=holder.countKala, unit1Count=holder.unit1Count, unit2Count=holder.unit2Count;

                // step size depends on the unit and the quick order settings
                if(arrayList.get(position).getUnit()==0){
                    holder.countKala=holder.countKala+1;
                    holder.unit1Count=holder.countKala;
                }
                else if(arrayList.get(position).getUnit()==1){
                    holder.countKala=holder.countKala+1;
                    holder.unit1Count=holder.countKala;
                    holder.unit2Count=holder.countKala;
                }
                else  if((arrayList.get(position).getUnit() > 1 )  && (Constant.settings.getQuickOrderType() == 0)){
                    // With unit 12 and quick order type 0, a count of 12 becomes 24 and unit1Count
                    // becomes 2, so counts move in whole boxes.
                    holder.countKala=holder.countKala+arrayList.get(position).getUnit();
                    holder.unit1Count=holder.countKala/arrayList.get(position).getUnit();}
                else  if((arrayList.get(position).getUnit() > 1 )  && (Constant.settings.getQuickOrderType() == 1) && (Constant.settings.getUnit2Permission() == 1)){
                    // Quick order type 1 with unit-2 permission steps by single pieces and records
                    // them as unit2Count.
                    holder.countKala=holder.countKala+1;
                    holder.unit2Count=holder.countKala;
                }
                else  if((arrayList.get(position).getUnit() > 1 )  && (Constant.settings.getQuickOrderType() == 1) && (Constant.settings.getUnit2Permission() == 0)){
                    // Without unit-2 permission, quick order type 1 falls back to whole-box steps
                    // like type 0.
                    holder.countKala=holder.countKala+arrayList.get(position).getUnit();
                    holder.unit1Count=holder.countKala/arrayList.get(position).getUnit();
                }

                // Display is updated before the save so it shows the attempted count even if a
                // rollback follows.
                holder.txt_count_entered.setText(tools.decimalFormat(holder.countKala));

                // Sum uses the new count, price, unit, offer percent and basket offer size;
                // CalculateSum decides how these combine.
                double sum= MainActivity.CalculateSum(holder.countKala,
                        arrayList.get(position).getPrice(),
                        arrayList.get(position).getUnit(),
                        arrayList.get(position).getOfferPercent(),
                        arrayList.get(position).getSabadOffer().getCount());

                // A false return from the save restores all three counters and the shown count, so
                // the holder matches what was stored.
                if (!MainActivity.addKalaToFactorButton(true, null, arrayList.get(position),
                        holder.countKala,
                        holder.unit1Count,
                        holder.unit2Count, sum, "")){
                    holder.countKala=countKala;
                    holder.unit1Count=unit1Count;
                    holder.unit2Count=unit2Count;
                    holder.txt_count_entered.setText(tools.decimalFormat(holder.countKala));
                }
                // Toast shows the final count, which after a rollback is the previous one.
                Toasty.normal(context,  tools.decimalFormat(holder.countKala), Toast.LENGTH_SHORT).show();

            }
        });

        // Decrement mirrors the increment branches, stepping down by one or by a whole box
        // depending on the unit and settings.
        holder.btn_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At a count of 1 or less this branch is skipped and the else branch clicks
                // increment instead, so a press at 0 raises the count to its first step.
                if(holder.countKala>1){
                if(arrayList.get(position).getUnit()==0){
                    holder.countKala=holder.countKala-1;
                    holder.unit1Count=holder.countKala;
                }
                else if(arrayList.get(position).getUnit()==1){
                    holder.countKala=holder.countKala-1;
                    holder.unit1Count=holder.countKala;
                    holder.unit2Count=holder.countKala;
                }
                else  if((arrayList.get(position).getUnit() > 1 )  && (Constant.settings.getQuickOrderType() == 0)){
                    // With unit 12, a count of 24 becomes 12 and unit1Count 1; from 12 the count
                    // becomes 0 and the save below is skipped.
                    holder.countKala=holder.countKala-arrayList.get(position).getUnit();
                    holder.unit1Count=holder.countKala/arrayList.get(position).getUnit();}
                else  if((arrayList.get(position).getUnit() > 1 )  && (Constant.settings.getQuickOrderType() == 1) && (Constant.settings.getUnit2Permission() == 1)){
                    holder.countKala=holder.countKala-1;
                    holder.unit2Count=holder.countKala;
                }
                else  if((arrayList.get(position).getUnit() > 1 )  && (Constant.settings.getQuickOrderType() == 1) && (Constant.settings.getUnit2Permission() == 0)){
                    holder.countKala=holder.countKala-arrayList.get(position).getUnit();
                    holder.unit1Count=holder.countKala/arrayList.get(position).getUnit();
                }

                holder.txt_count_entered.setText(tools.decimalFormat(holder.countKala));
                // The factor is saved only while the count stays positive; a step to 0 or below
                // changes only the shown count.
                if(holder.countKala>0){

                double sum= MainActivity.CalculateSum(holder.countKala,
                        arrayList.get(position).getPrice(),
                        arrayList.get(position).getUnit(),
                        arrayList.get(position).getOfferPercent(),
                        arrayList.get(position).getSabadOffer().getCount());

                // Unlike increment, the save result is not checked, so the holder keeps the new
                // count whatever addKalaToFactorButton returns.
                MainActivity.addKalaToFactorButton(true, null, arrayList.get(position),
                        holder.countKala,
                        holder.unit1Count,
                        holder.unit2Count, sum, "");
                Toasty.normal(context,  tools.decimalFormat(holder.countKala), Toast.LENGTH_SHORT).show();
            }

                else{
                    // performClick runs the increment listener set above, including its save and
                    // rollback.
                    holder.btn_inc.performClick();
                }

            }
            }
        });

// An attached click listener makes this child clickable, so a tap on it is consumed there and does
// not reach linear_main.
holder.txt_count_entered.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

    }
});

        // Same as above: taps on the button area are consumed here rather than opening the confirm
        // view.
        holder.linear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Taps on the price area are likewise consumed and do not open the confirm view.
        holder.linear_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Tapping elsewhere in the row opens the same confirm view as the image.
        holder.linear_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                MainActivity.ShowConfirmKala2(arrayList.get(position), arrayList, "fragCategory", position);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Size follows the currently displayed list, so it shrinks after a filter.
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a filter an id names a different item.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type.
        return position;
    }

    /**
     * Returns the product id from the displayed list, so after a filter the same position can give
     * a different id.
     */
    public int getID(int position) {
        return arrayList.get(position).getKalaId();
    }


    /**
     * Inner, non-static class so it can read the adapter's context and fonts while building each
     * row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_margin, txt_manual_id, txt_unit, txt_count,txt_price2, txt_desc_short;
        TextView btn_add_to_cart,txt_category,txt_offer;
        ImageView img_category;
        LinearLayout linear_main;
        LinearLayout linear_btn;

        LinearLayout linear_add;
        TextView btn_inc, btn_dec,txt_count_entered;

        LinearLayout linear_price;

        /**
         * Running total in pieces for this row, kept across clicks and reloaded when the controls
         * open.
         */
        double countKala = 0.0;
        /**
         * Count in boxes when the step is a whole box, otherwise the same as countKala.
         */
        double unit1Count = 0.0;
        double unit2Count = 0.0;

        /**
         * Theme drawables and fonts are applied once per row here, not on every bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_margin = (TextView) itemView.findViewById(R.id.txt_margin);
            txt_manual_id = (TextView) itemView.findViewById(R.id.txt_manual_id);
            txt_unit = (TextView) itemView.findViewById(R.id.txt_unit);
            txt_count = (TextView) itemView.findViewById(R.id.txt_count);
            txt_price2 = (TextView) itemView.findViewById(R.id.txt_price2);
            txt_desc_short = (TextView) itemView.findViewById(R.id.txt_desc_short);
            btn_add_to_cart = (TextView) itemView.findViewById(R.id.btn_add_to_cart);
            img_category = (ImageView) itemView.findViewById(R.id.img_icon);
            linear_main=itemView.findViewById(R.id.linear_main);
            txt_category=itemView.findViewById(R.id.txt_category);
            txt_offer=itemView.findViewById(R.id.txt_offer);
            linear_btn=itemView.findViewById(R.id.linear_btn);

            linear_add=itemView.findViewById(R.id.linear_add);
            btn_inc=itemView.findViewById(R.id.btn_inc);
            btn_dec=itemView.findViewById(R.id.btn_dec);
            txt_count_entered=itemView.findViewById(R.id.txt_count_entered);
            linear_price=itemView.findViewById(R.id.linear_price);
            // Each button gets its own drawable instance from the theme's rounded background
            // resource.
            btn_add_to_cart.setBackground(context.getResources().getDrawable(Constant.themeColor.getBtn_round()));
            linear_add.setBackground(context.getResources().getDrawable(Constant.themeColor.getBtn_round()));
            btn_inc.setBackground(context.getResources().getDrawable(Constant.themeColor.getBtn_round()));
            btn_dec.setBackground(context.getResources().getDrawable(Constant.themeColor.getBtn_round()));


            txt_manual_id.setTypeface(font);
            txt_unit.setTypeface(font);
            txt_count.setTypeface(font);
            txt_desc_short.setTypeface(font);
            txt_category.setTypeface(font);
            // Strike-through is set once here; bind only changes the text and visibility of this
            // view.
            txt_price2.setPaintFlags(txt_price2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            txt_price2.setTypeface(font);
            txt_margin.setBackground(AppCompatResources.getDrawable(context, R.drawable.ic_star_24dp));
            txt_category.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_circle_black_24dp), null, null, null);
            btn_add_to_cart.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_add_circle_outline_black_24dp), null, null, null);

        }
    }

    /**
     * Case-insensitive substring match on the product name against the full list.
     */
    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // For example, "Tea" becomes "tea" and matches "Green Tea" because its lowercase name
            // contains "tea".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<itemKalaList> filteredItems = new ArrayList<>();

                // Searches filteredArrayList rather than arrayList, so each new query starts from
                // the full list, not from the previous result.
                for (int i = 0, l = filteredArrayList.size(); i < l; i++) {
                    String name = filteredArrayList.get(i).getKalaName().toLowerCase();
                    if (name.contains(constraint))
                        filteredItems.add(filteredArrayList.get(i));
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // An empty query returns the full list itself, not a copy, so the display goes
                // back to every item.
                synchronized (this) {
                    result.values = filteredArrayList;
                    result.count = filteredArrayList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list is replaced and all rows rebound; the full list is left as it
            // was.
            arrayList = (ArrayList<itemKalaList>) results.values;
            notifyDataSetChanged();
        }
    }


    /**
     * One filter is created lazily and reused for every later call.
     */
    public Filter getFilter() {

        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

}
