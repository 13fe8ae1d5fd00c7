/*
 * Shows tags in a clickable list. Tapping a tag starts a search for it: the click writes shared
 * static fields on MainActivity and then switches fragments. The list can be narrowed by a
 * case-insensitive tag-name search. That search always scans the full list kept in
 * filteredArrayList and replaces the displayed arrayList.
 */
package adapters;

import ListItem.ItemBestTags;
import ListItem.ItemCategory;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritator.zarinordering.MainActivity;
import com.pritator.zarinordering.R;

import java.util.ArrayList;

public class AdapterTagsHorizontal extends RecyclerView.Adapter<AdapterTagsHorizontal.MyViewHolder> {

    /**
     * Full tag list from the constructor. Searches scan it, while arrayList holds what is on
     * screen.
     */
    private ArrayList<ItemBestTags> filteredArrayList;
    private ArrayList<ItemBestTags> arrayList;
    private Context context;
    Typeface boldFont;
    private NameFilter filter;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        LinearLayout linear;

        public MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.txt_name);
            linear = (LinearLayout) view.findViewById(R.id.linear);
        }
    }


    public AdapterTagsHorizontal(Context context, ArrayList<ItemBestTags> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.filteredArrayList = arrayList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tags_horizontal, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textView.setText(arrayList.get(position).getTagName());

        // A new listener is set on every bind, and it reads arrayList when clicked. After a search
        // rebinds the rows, a tap therefore uses the tag now at this position.
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All the search state is written before changeFragment(6) is called. That state
                // is focus off, the category stack reset to one root category, fill type 1, and
                // the tag name as the search text.
                MainActivity.isFocus = false;
                MainActivity.stackCategory.clear();
                // The root category has all four numeric fields set to zero, the localized whole
                // label as its name, and the icon name "Img_0_1".
                MainActivity.stackCategory.push(new ItemCategory(0, 0, 0, 0, context.getString(R.string.whole), "Img_0_1"));
                MainActivity.fillType = 1;
                MainActivity.searchStr = arrayList.get(position).getTagName();
                MainActivity.changeFragment(6);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The filter is created on first use and shared by every later caller.
     */
    public Filter getFilter() {
        if (filter == null) filter = new NameFilter();
        return filter;
    }


    @Override
    public long getItemId(int position) {
        return position;//return position in adapter not actual ID
    }

    /**
     * Each position is its own view type, so holders are reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }


    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this on a worker thread. Matching is case-insensitive, so "sum" matches
            // the tag "Summer".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<ItemBestTags> filt = new ArrayList<ItemBestTags>();
                int length = filteredArrayList.size();
                for (int i = 0; i < length; i++) {
                    if (filteredArrayList.get(i).getTagName().toLowerCase().contains(constraint)) {
                        filt.add(filteredArrayList.get(i));
                    }
                }
                result.count = filt.size();
                result.values = filt;
            } else {
                // An empty query returns the full list object itself, so clearing the search
                // restores every tag.
                synchronized (this) {
                    result.values = filteredArrayList;
                    result.count = filteredArrayList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. The result becomes the displayed list, and every row is
            // rebound with fresh click listeners.
            arrayList = (ArrayList<ItemBestTags>) results.values;
            notifyDataSetChanged();
        }

    }

}
