/*
 * Shows secondary categories as circular images with names. One selected category is highlighted
 * with a thicker themed border, and the images can switch between a fixed small size and
 * wrap-content. Each row's image URL is built from WebService using the online flag and database
 * name in Constant.settings, plus the item's icon name and a suffix fixed at construction.
 * setSelectedId and makeSmallSize change the selection or size and redraw every row. A name search
 * through NameFilter scans the full list and swaps in the displayed list.
 */
package adapters;

import ListItem.ItemCategory;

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
import utility.WebService;
import utility.tools;

public class AdapterSecondaryGroup extends RecyclerView.Adapter<AdapterSecondaryGroup.MyViewHolder> {

    /**
     * -1 means no category is selected. Any other value is compared with ItemCategory.getId on
     * every bind. The field is public, so a direct write shows only after notifyDataSetChanged.
     */
    public int selectedId = -1;
    private ArrayList<ItemCategory> arrayList;
    /**
     * Full list from the constructor. arrayList is the displayed list and is replaced by search
     * results.
     */
    private ArrayList<ItemCategory> filteredArrayList;
    private Context context;
    Typeface boldFont;
    private NameFilter filter;
    private DisplayImageOptions options;
    /**
     * Image suffix: the catalog image format if online at construction, otherwise empty. It is not
     * read again later, while the base address is recomputed on every bind.
     */
    String suffix = "";
    private boolean smallSize = false;
    private WebService webService;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        CircleImageView img_category;
        LinearLayout linear;


        public MyViewHolder(View view) {
            super(view);
            Typeface bold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));
            Typeface font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font));

            linear = (LinearLayout) view.findViewById(R.id.linear);
            textView = (TextView) view.findViewById(R.id.txt_name);
            textView.setTypeface(font);
            img_category = (CircleImageView) view.findViewById(R.id.img_icon);
        }
    }


    public AdapterSecondaryGroup(Context context, ArrayList<ItemCategory> arrayList, Boolean smallSize) {
        this.context = context;
        this.arrayList = arrayList;
        this.filteredArrayList = arrayList;
        this.smallSize = smallSize;
        options = tools.getImageLoaderOption(context);
        webService = new WebService(context);
        if (Constant.settings.isOnline()) {
            suffix = Constant.settings.getCatalogImagesFormat();
        } else {
            suffix = "";
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_secondarygroup, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Both branches set the size explicitly, so a holder bound before a size switch takes the
        // new size when it is rebound. Small mode is a 70dp square, converted to pixels for this
        // device.
        if (smallSize) {
            ViewGroup.LayoutParams params = holder.img_category.getLayoutParams();
            params.width = tools.convertDpToPixelInt(70, context);
            params.height = tools.convertDpToPixelInt(70, context);
            holder.img_category.requestLayout();
        } else {
            ViewGroup.LayoutParams params = holder.img_category.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.img_category.requestLayout();
        }

        holder.textView.setText(arrayList.get(position).getName());

        try {
            // The URL is the base address, then the icon name, then the suffix. For example, icon
            // name c12 with suffix .jpg ends in "c12.jpg". The listeners do nothing. Any exception
            // thrown while starting the load is printed, so the rest of the row still binds.
            ImageLoader.getInstance().displayImage(webService.getImagesCategoryAddress(Constant.settings.isOnline(), Constant.settings.getdbName()) + arrayList.get(position).getIconName() + suffix, holder.img_category, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(final String imageUri, final View view, Bitmap loadedImage) {

                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {

                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The selected row gets a themed color1 border 6 wide. Every other row, and all rows when
        // selectedId is -1, get a gray_dark border 1 wide, so a rebound holder never keeps an old
        // highlight.
        if (selectedId != -1) {
            if (arrayList.get(position).getId() == selectedId) {
                // selected category
                holder.img_category.setBorderColor(context.getResources().getColor(Constant.themeColor.getColor1()));
                holder.img_category.setBorderWidth(6);
            } else {
                // unselected category
                holder.img_category.setBorderColor(context.getResources().getColor(R.color.gray_dark));
                holder.img_category.setBorderWidth(1);
            }
        } else {
            // unselected category
            holder.img_category.setBorderColor(context.getResources().getColor(R.color.gray_dark));
            holder.img_category.setBorderWidth(1);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Reads from the displayed list, which differs from the full list after a search.
     */
    public int getID(int position) {
        return arrayList.get(position).getId();
    }

    public Filter getFilter() {
        if (filter == null) filter = new NameFilter();
        return filter;
    }

    /**
     * Sets the size mode and the selection together, then redraws all rows, so the new highlight
     * and size appear in one pass.
     */
    public void setSelectedId(int selectedId, boolean smallSize) {
        this.smallSize = smallSize;
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    /**
     * Changes only the size mode and keeps the current selection.
     */
    public void makeSmallSize(boolean smallSize) {
        this.smallSize = smallSize;
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        return position;//return position in adapter not actual ID
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }


    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is case-insensitive and runs against the full list. For example, "dri"
            // matches "Drinks".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<ItemCategory> filt = new ArrayList<ItemCategory>();
                int length = filteredArrayList.size();
                for (int i = 0; i < length; i++) {
                    if (filteredArrayList.get(i).getName().toLowerCase().contains(constraint)) {
                        filt.add(filteredArrayList.get(i));
                    }
                }
                result.count = filt.size();
                result.values = filt;
            } else {
                // An empty query returns the full list object itself, which restores every
                // category.
                synchronized (this) {
                    result.values = filteredArrayList;
                    result.count = filteredArrayList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. The displayed list is replaced and all rows are rebound.
            // selectedId is kept, so the highlight returns if the selected category is still in
            // the result.
            arrayList = (ArrayList<ItemCategory>) results.values;
            notifyDataSetChanged();
        }

    }

}
