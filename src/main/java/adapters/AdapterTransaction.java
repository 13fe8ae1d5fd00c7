/*
 * Shows each payment as four text lines, formatting the amount with tools.Currency using the
 * settings' decimal digits, decimal flag and currency type.
 */
package adapters;

import ListItem.ItemPayment;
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

/**
 * The payments made: date, time, amount and the gateway's tracking id.
 */
public class AdapterTransaction extends RecyclerView.Adapter<AdapterTransaction.MyViewHolder> {
    private Context context;
    private ArrayList<ItemPayment> arrayList;
    private itemSettingsList settings;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_date, txt_time, txt_amount, txt_transaction_id;

        public MyViewHolder(View view) {
            super(view);
            txt_date = view.findViewById(R.id.txt_date);
            txt_time = view.findViewById(R.id.txt_time);
            txt_amount = view.findViewById(R.id.txt_amount);
            txt_transaction_id = view.findViewById(R.id.txt_transaction_id);
        }
    }

    public AdapterTransaction(Context context, ArrayList<ItemPayment> arrayList, itemSettingsList settings) {
        this.context = context;
        this.arrayList = arrayList;
        this.settings = settings;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ItemPayment item = arrayList.get(position);
        holder.txt_date.setText(item.getDate());
        holder.txt_time.setText(item.getTime());
        // The label comes from a string resource, followed by the formatted amount and then the
        // currency type. For example, an amount of 1500 with no decimals renders as the label, ":
        // ", the formatted 1500, a space and the currency.
        holder.txt_amount.setText(context.getString(R.string.amount_paid) + ": " + tools.Currency(item.getAmount(),
                settings.getDecimalDigit(), settings.getIsDecimal()) + " " + settings.getCurrencyType());
        // The transaction id is shown unformatted after the localized label; a null id prints as
        // "null".
        holder.txt_transaction_id.setText(context.getString(R.string.tracking_code) + ": " + item.getTransactionId());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
