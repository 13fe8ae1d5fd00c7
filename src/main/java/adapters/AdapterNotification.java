/*
 * Lists notifications with a title, a description, a relative time and a colored letter icon, and
 * supports a title search through a Filter. The constructor stores the supplied list in two
 * fields. filteredArrayList stays the full list and is what every search scans. arrayList is the
 * list on screen, and publishResults swaps it for each search result before the adapter redraws.
 * Both fonts are loaded from assets once, at construction.
 */
package adapters;

import ListItem.itemNotification;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritator.zarinordering.R;

import java.text.ParseException;
import java.util.ArrayList;

import utility.tools;

public class AdapterNotification extends RecyclerView.Adapter<AdapterNotification.MyViewHolder> {

    /**
     * Full, unfiltered list. Every search starts from it, so a shorter query widens the results
     * again instead of narrowing an earlier result.
     */
    private ArrayList<itemNotification> filteredArrayList;
    /**
     * Displayed list. It starts as the same object as filteredArrayList and is replaced by each
     * filter result.
     */
    private ArrayList<itemNotification> arrayList;
    private Context context;
    Typeface fontBold;
    Typeface font;

    private NameFilter filter;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        TextView txt_desc;
        TextView txt_time;
        TextView img_icon;


        public MyViewHolder(View view) {
            super(view);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_desc = (TextView) view.findViewById(R.id.txt_desc);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            img_icon = (TextView) view.findViewById(R.id.img_icon);
            // The holder is an inner class, so it reads the adapter's font field, which the
            // constructor has already loaded.
            txt_desc.setTypeface(font);
        }
    }


    public AdapterNotification(Context context, ArrayList<itemNotification> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.filteredArrayList = arrayList;
        fontBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));
        font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font));
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txt_title.setText(arrayList.get(position).gettitle());
        holder.txt_desc.setText(arrayList.get(position).getdesc());
        // If the date cannot be parsed, the trace is printed and txt_time is left empty.
        try {
            holder.txt_time.setText(tools.calTimeAgo(arrayList.get(position).getDate(), context));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.txt_time.setText("");
        }


        // Shows the first character of the title as the icon letter; an empty title shows none.
        holder.img_icon.setText(arrayList.get(position).gettitle().substring(0, Math.min(1, arrayList.get(position).gettitle().length())));


        // Type 1 gets the yellow circle, and types 2 and 3 get the green circle. Any other type
        // sets no background here, so the holder keeps whatever background it already had.
        switch (arrayList.get(position).gettype()) {
            case 1:
                holder.img_icon.setBackground(context.getResources().getDrawable(R.drawable.btn_circle_yellow_light));
                break;
            case 2:
                holder.img_icon.setBackground(context.getResources().getDrawable(R.drawable.btn_circle_green_light));
                break;
            case 3:
                holder.img_icon.setBackground(context.getResources().getDrawable(R.drawable.btn_circle_green_light));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Reads from the displayed list, so after a search this id refers to the filtered rows.
     */
    public long getID(int position) {
        return arrayList.get(position).getid();
    }

    /**
     * The filter is created on first use and then reused, so every caller shares one NameFilter.
     */
    public Filter getFilter() {
        if (filter == null) filter = new NameFilter();
        return filter;
    }

    @Override
    public long getItemId(int position) {
        return position;//return position in adapter not actual ID
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }


    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this on a worker thread. Matching is case-insensitive, so the query
            // "Ord" matches the title "New order".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<itemNotification> filt = new ArrayList<itemNotification>();
                int length = filteredArrayList.size();
                for (int i = 0; i < length; i++) {
                    if (filteredArrayList.get(i).gettitle().toLowerCase().contains(constraint)) {
                        filt.add(filteredArrayList.get(i));
                    }
                }
                result.count = filt.size();
                result.values = filt;
            } else {
                // An empty query returns the full list object itself, not a copy, so clearing the
                // search shows every item again.
                synchronized (this) {
                    result.values = filteredArrayList;
                    result.count = filteredArrayList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. The result replaces the displayed list, and all rows are
            // rebound.
            arrayList = (ArrayList<itemNotification>) results.values;
            notifyDataSetChanged();
        }

    }

}
