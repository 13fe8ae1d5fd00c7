/*
 * Shows a report list in a RecyclerView. Each ItemMoein row gets a row number, description, date,
 * two amounts formatted by tools.Currency with the digit settings passed in, and a colored state
 * label chosen by the sign of getRes. The adapter only reads the list it is given, so the caller
 * must call the notify methods after changing that list.
 */
package adapters;

import ListItem.ItemMoein;
import ListItem.itemSettingsList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritator.zarinordering.R;

import java.util.ArrayList;

import utility.tools;

public class AdapterMoeinReport extends RecyclerView.Adapter<AdapterMoeinReport.MyViewHolder> {

    private ArrayList<ItemMoein> arrayList;
    private Context context;
    itemSettingsList settings;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(view) in the constructor, so itemView is already set
         * when these lookups run.
         */
        private TextView txt_row = (TextView) itemView.findViewById(R.id.txt_row);
        private TextView txt_desc = (TextView) itemView.findViewById(R.id.txt_desc);
        private TextView txt_state = (TextView) itemView.findViewById(R.id.txt_state);
        private TextView txt_date = (TextView) itemView.findViewById(R.id.txt_date);
        private TextView txt_cost = (TextView) itemView.findViewById(R.id.txt_cost);
        private TextView txt_res = (TextView) itemView.findViewById(R.id.txt_res);


        public MyViewHolder(View view) {
            super(view);
        }
    }


    public AdapterMoeinReport(Context context, ArrayList<ItemMoein> arrayList, itemSettingsList settings) {
        this.context = context;
        this.arrayList = arrayList;
        this.settings = settings;


    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_moein_report, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The row number is the item's id plus one, not the adapter position. For example, id 0
        // shows "1".
        holder.txt_row.setText((arrayList.get(position).getId() + 1) + "");
        holder.txt_desc.setText(arrayList.get(position).getDesc());
        holder.txt_date.setText(arrayList.get(position).getDate());
        // Both amounts read the same settings object, so settings must be non-null before any row
        // binds.
        holder.txt_cost.setText(tools.Currency(arrayList.get(position).getCost(), settings.getDecimalDigit(), settings.getIsDecimal()));

        holder.txt_res.setText(tools.Currency(arrayList.get(position).getRes(), settings.getDecimalDigit(), settings.getIsDecimal()));


        // The sign of getRes picks the label and color. Above zero shows debtor in red, below zero
        // shows creditor in greenPressed, and exactly zero shows bi_hesab in textColor. For
        // example, -250 shows creditor.
        if (arrayList.get(position).getRes() > 0) {
            holder.txt_state.setText(context.getString(R.string.debtor));
            holder.txt_state.setTextColor(context.getResources().getColor(R.color.red));
        } else if (arrayList.get(position).getRes() < 0) {
            holder.txt_state.setText(context.getString(R.string.creditor));
            holder.txt_state.setTextColor(context.getResources().getColor(R.color.greenPressed));
        } else if (arrayList.get(position).getRes() == 0) {
            holder.txt_state.setText(context.getString(R.string.bi_hesab));
            holder.txt_state.setTextColor(context.getResources().getColor(R.color.textColor));
        }


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Returns the item's own id, unlike getItemId, which returns the position.
     */
    public long getID(int position) {
        return arrayList.get(position).getId();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position. onCreateViewHolder ignores the type and inflates one layout for all positions.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }
}
