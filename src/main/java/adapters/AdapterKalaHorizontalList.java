/*
 * Binds a list of itemKalaList records to a horizontal RecyclerView and narrows it by name. Each
 * row shows the item name, its image, its price with any offer, its margin and an add-to-cart
 * area, and the settings decide which parts are shown. The constructor keeps two references to the
 * caller's list: filteredArrayList stays the full source and arrayList is what gets displayed.
 * NameFilter searches the full source and swaps arrayList for its result. Binding, item counts,
 * getID and click handling all read arrayList, so after a filter, positions refer to the filtered
 * list.
 */
package adapters;

import ListItem.itemKalaList;
import ListItem.itemSettingsList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.pritator.zarinordering.MainActivity;
import com.pritator.zarinordering.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import utility.Constant;
import utility.WebService;
import utility.tools;

public class AdapterKalaHorizontalList extends RecyclerView.Adapter<AdapterKalaHorizontalList.MyViewHolder> {
    /**
     * Extension appended to each image name when building its URL. It is set only when the
     * settings are online and stays empty offline.
     */
    String suffix = "";
    private Context context;
    int resource;
    /**
     * Both start as the same list object. filteredArrayList is never reassigned, so the filter
     * always searches the full source, while publishResults replaces arrayList.
     */
    private ArrayList<itemKalaList> arrayList, filteredArrayList;
    private itemSettingsList settings;
    private DisplayImageOptions options;
    private WebService webService;
    private NameFilter filter;
    Typeface fontBold;
    Typeface font;

    public AdapterKalaHorizontalList(Context context, int resource, ArrayList<itemKalaList> arrayList, itemSettingsList settings) {
        this.context = context;
        this.resource = resource;
        this.arrayList = arrayList;
        this.filteredArrayList = arrayList;
        this.settings = settings;
        this.options = tools.getImageLoaderOption(context);
        webService = new WebService(context);
        if (settings.isOnline())
            suffix = Constant.settings.getCatalogImagesFormat();
        else suffix = "";

        // Both typefaces are loaded once from assets here, so the holders reuse them instead of
        // reading assets on each bind.
        this.fontBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));
        this.font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font));


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type. RecyclerView pools holders by type, so a holder bound
     * at one position is not reused for another. onCreateViewHolder ignores this value and always
     * inflates the same resource.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, btn_add_to_cart, txt_offer, txt_currency, txt_margin, btn_add_to_cart2, txt_price2;
        ImageView img_category;
        LinearLayout linear_add_to_cart, linear_offer;
        Bitmap bmp;

        public MyViewHolder(View view) {
            super(view);

            txt_name = view.findViewById(R.id.txt_name);
            btn_add_to_cart = view.findViewById(R.id.btn_add_to_cart);
            btn_add_to_cart2 = view.findViewById(R.id.btn_add_to_cart2);
            txt_offer = view.findViewById(R.id.txt_offer);
            txt_price2 = view.findViewById(R.id.txt_price2);
            txt_currency = view.findViewById(R.id.txt_currency);
            txt_margin = view.findViewById(R.id.txt_margin);
            img_category = view.findViewById(R.id.img_icon);
            linear_add_to_cart = view.findViewById(R.id.linear_add_to_cart);
            linear_offer = view.findViewById(R.id.linear_offer);
            // ORs the strike-through flag into the existing paint flags so the other flags are
            // kept. This marks txt_price2 as the original price shown next to the offer price.
            txt_price2.setPaintFlags(txt_price2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txt_price2.setTypeface(font);

            // linear_offer is only ever switched on here. When offers are off, its visibility
            // stays whatever the layout gives it.
            if (settings.ApplyOffer())
                linear_offer.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public AdapterKalaHorizontalList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterKalaHorizontalList.MyViewHolder holder, final int position) {
        holder.txt_name.setText(arrayList.get(position).getKalaName());

        // The offer badge is shown only when offers are enabled and the item has a positive
        // percent. A sabadOffer with more than one entry shows the generic with_offer text and
        // hides the old price. Otherwise the percent is rounded, so 12.6 is shown as "%13", and
        // the struck-through original price appears.
        if (settings.ApplyOffer() && arrayList.get(position).getOfferPercent() > 0) {
            holder.txt_offer.setVisibility(View.VISIBLE);
            if (arrayList.get(position).getSabadOffer().getCount() > 1) {
                holder.txt_offer.setText(R.string.with_offer);
                holder.txt_price2.setVisibility(View.GONE);
            } else {
                holder.txt_price2.setVisibility(View.VISIBLE);
                holder.txt_price2.setText(tools.Currency(arrayList.get(position).getPrice(), settings.getDecimalDigit(), settings.getIsDecimal()));
                holder.txt_offer.setText("%" + Math.round(arrayList.get(position).getOfferPercent()));
            }
        } else {
            // This branch clears the old-price text but does not change its visibility.
            holder.txt_price2.setText("");
            holder.txt_offer.setVisibility(View.GONE);
        }
        holder.txt_currency.setText(settings.getCurrencyType());

        try {
            // The URL is the image base address for the current online/offline mode, then the
            // item's image name, then suffix. The listener callbacks are empty. Any exception is
            // printed and binding continues.
            ImageLoader.getInstance().displayImage(webService.getImagesAddress(settings.isOnline(), settings.getdbName()) + arrayList.get(position).getImageName() + suffix,
                    holder.img_category, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }


                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        }
                    }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        holder.txt_margin.setBackground(AppCompatResources.getDrawable(context, R.drawable.ic_star_24dp));

        // With prices shown, the button shows the price after the offer. The offer percent is
        // forced to 0 when the item has a multi-entry sabadOffer, matching the badge logic above.
        // With prices hidden, the second button replaces it and the price, offer and currency
        // views are all hidden.
        if (settings.getShowPrice() == 1) {
            holder.btn_add_to_cart.setText(tools.Currency(tools.calculatePriceWithOffer(
                    arrayList.get(position).getPrice(),
                    arrayList.get(position).getSabadOffer().getCount() > 1 ? 0 : arrayList.get(position).getOfferPercent()),
                    settings.getDecimalDigit(), settings.getIsDecimal()));
            holder.btn_add_to_cart2.setVisibility(View.GONE);
            holder.btn_add_to_cart.setVisibility(View.VISIBLE);
        } else {
            holder.btn_add_to_cart2.setVisibility(View.VISIBLE);
            holder.btn_add_to_cart.setVisibility(View.GONE);
            holder.txt_price2.setVisibility(View.GONE);
            holder.txt_offer.setVisibility(View.GONE);
            holder.txt_currency.setVisibility(View.GONE);

        }

        // Margins above 1 are cast to int, which truncates, so 12.9 shows as "%12". Margins of 1
        // or less go through tools.decimalFormat so small values such as 0.5 keep their decimals.
        if (arrayList.get(position).getMarginPercent() > 1)
            holder.txt_margin.setText("%" + ((int) arrayList.get(position).getMarginPercent()));
        else holder.txt_margin.setText("%" + tools.decimalFormat(arrayList.get(position).getMarginPercent()));
        if (settings.getShowProfit() == 0)
            holder.txt_margin.setVisibility(View.GONE);

        // The listener captures the bound position and the list displayed at bind time. It passes
        // both, with the "fragHome" tag, to MainActivity.ShowConfirmKala2, and any exception from
        // that call is printed.
        holder.linear_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.ShowConfirmKala2(arrayList.get(position), arrayList, "fragHome", position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * This counts the currently displayed list, which may be the filtered one, and is 0 when it is
     * empty.
     */
    @Override
    public int getItemCount() {
        if (arrayList.size() > 0) {
            return arrayList.size();
        } else return 0;

    }

    /**
     * Looks up the position in the displayed list, so after filtering it returns the id of the
     * filtered item at that position.
     */
    public int getID(int position) {
        return arrayList.get(position).getKalaId();
    }


    /**
     * The filter is created lazily on first use and then reused.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }


    private class NameFilter extends Filter {
        /**
         * Matching is a case-insensitive substring test on getKalaName against the lowercased
         * constraint, always run over the full source list. An empty constraint returns that full
         * list unchanged. For example, "tea" matches "Green Tea". Android's Filter calls this off
         * the main thread.
         */
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<itemKalaList> filteredItems = new ArrayList<itemKalaList>();
                for (int i = 0, l = filteredArrayList.size(); i < l; i++) {
                    itemKalaList item = filteredArrayList.get(i);
                    if (item.getKalaName().toLowerCase().contains(constraint))
                        filteredItems.add(filteredArrayList.get(i));
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                synchronized (this) {
                    result.values = filteredArrayList;
                    result.count = filteredArrayList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Android's Filter calls this on the main thread. It replaces the displayed list with
            // the result and redraws every row.
            arrayList = (ArrayList<itemKalaList>) results.values;
            notifyDataSetChanged();
        }
    }

}
