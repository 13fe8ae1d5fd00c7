/*
 * Lists the gift rules for a product. Each row shows the gift name, the gift quantity with its
 * unit, a threshold text such as "by" or "by each" with the purchased count, and a round icon
 * loaded from the image server. A name filter narrows the rows. It always searches
 * filteredArrayList, which keeps the full list, and publishResults swaps arrayList for the
 * matches, so binding, counts and getID follow the filtered list. Fonts and the theme border
 * colour are applied once per inflated holder.
 */
package adapters;

import ListItem.ItemKalaGift;
import ListItem.itemSettingsList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritator.zarinordering.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import utility.Constant;
import utility.DBHelper;
import utility.WebService;
import utility.tools;

public class AdapterKalaGifts extends RecyclerView.Adapter<AdapterKalaGifts.MyViewHolder>
{
    private Context context;
    private ArrayList<ItemKalaGift> arrayList;
    /**
     * The full list that every filter pass searches. arrayList may be replaced by filter results
     * while this field stays the same.
     */
    private ArrayList<ItemKalaGift> filteredArrayList;
    private itemSettingsList settings;
    DisplayImageOptions options;
    private WebService webService;
    DBHelper dbHelper;
    /**
     * The constructor sets this from Constant.settings whether or not settings is online.
     */
    String suffix = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_gift, txt_sell_count, txt_gift_count;
        CircleImageView img_icon;
        LinearLayout linear_details;
        Bitmap bmp;

        public MyViewHolder(View view) {
            super(view);
            Typeface fontBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));
            Typeface font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font));

            txt_gift = (TextView) itemView.findViewById(R.id.txt_gift);
            txt_sell_count = (TextView) itemView.findViewById(R.id.txt_sell_count);
            txt_gift_count = (TextView) itemView.findViewById(R.id.txt_gift_count);
            img_icon = (CircleImageView) itemView.findViewById(R.id.img_icon);
            linear_details = (LinearLayout) itemView.findViewById(R.id.linear_details);


            // The border colour comes from the theme's first colour resource held in
            // Constant.themeColor.
            img_icon.setBorderColor(context.getResources().getColor(Constant.themeColor.getColor1()));

            txt_gift.setTypeface(font);
            txt_gift_count.setTypeface(font);
        }
    }

    public AdapterKalaGifts(Context context, ArrayList<ItemKalaGift> arrayList, itemSettingsList settings) {
        this.context = context;
        this.arrayList = arrayList;
        this.filteredArrayList = arrayList;
        this.settings = settings;
        options = tools.getImageLoaderOption(context);
        webService = new WebService(context);
        dbHelper = new DBHelper(context);
        suffix = Constant.settings.getCatalogImagesFormat();
    }

    /**
     * Returns the gift record id from the current, possibly filtered, arrayList.
     */
    public int getID(int position) {
        return arrayList.get(position).getId();
    }

    @Override public long getItemId(int position) {
        // The item's position is used as its ID.
        return position;
    }

    @Override public int getItemViewType(int position) {
        // Use the position to determine the view type, meaning each item can take on a unique view type.
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kala_gift_details, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The threshold sentence built at the end of this bind replaces this text.
        holder.txt_sell_count.setText(tools.decimalFormat(arrayList.get(position).getCount()));
        holder.txt_gift.setText(arrayList.get(position).getKalaGiftName());
        // Produces the count label, a space, and the gift quantity formatted with the gift's own
        // unit.
        holder.txt_gift_count.setText(context.getResources().getString(R.string.count) + " " + tools.getKalaCountString(context, arrayList.get(position).getCountGift(), arrayList.get(position).getUnitKalaGift()));

        try {
            ImageLoader.getInstance()
                    .displayImage(webService.getImagesAddress(true, settings.getdbName()) + arrayList.get(position).getIconName() + suffix, holder.img_icon,options, new SimpleImageLoadingListener() {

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

                            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        String calStr = "";
        // A progressive value of 0 selects the "by" string and 1 selects "by each". Any other
        // value leaves calStr empty, so the sentence starts with a space.
        if (arrayList.get(position).getProgressive() == 0)
            calStr = context.getString(R.string.by_str);
        else if (arrayList.get(position).getProgressive() == 1)
            calStr = context.getString(R.string.by_each_str);

        // For example, progressive 1 and count 3 give the "by each" string, a space, the count
        // string for 3 in the product's unit, a space, and the closing gift string.
        holder.txt_sell_count.setText(calStr + " " + tools.getKalaCountString(context, arrayList.get(position).getCount(), arrayList.get(position).getUnitKala()) + " " + context.getString(R.string.gift_cal_str2));

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The filter is created on first use and the same instance is reused afterwards.
     */
    public Filter getFilter() {
        if (filter == null)
            filter = new NameFilter();
        return filter;
    }

    private NameFilter filter;

    private class NameFilter extends Filter  {
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // Matching is a case-insensitive substring test, done by lowercasing both the query
            // and each name.
            String filterString = constraint.toString().toLowerCase();


            FilterResults results = new FilterResults();
            // Apply the filter

            if (filterString != null && filterString.length() > 0)
            {
                ArrayList<ItemKalaGift> filtered = new ArrayList<ItemKalaGift>();
                // The loop scans the full list each time, not the previous results. Typing "ab"
                // and then deleting back to "a" therefore widens the matches again.
                for (int i = 0, l = filteredArrayList.size(); i < l; i++)
                {
                    String nameItem = filteredArrayList.get(i).getKalaGiftName().toLowerCase();
                    if (nameItem.contains(filterString))
                        filtered.add(filteredArrayList.get(i));
                }
                results.count = filtered.size();
                results.values = filtered;
            }
            else
            {
                // An empty query returns the whole list, and its count, under a lock on the
                // filter.
                synchronized(this)  {
                    results.values = filteredArrayList;
                    results.count = filteredArrayList.size();
                }
            }
            return results;
        }

        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Replaces the adapter's list with the results and redraws. After an empty query,
            // arrayList is again the same object as filteredArrayList.
            arrayList = (ArrayList<ItemKalaGift>) results.values;
            notifyDataSetChanged();
        }

    }
}
