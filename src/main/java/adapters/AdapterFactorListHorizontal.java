/*
 * Shows invoice records as horizontal cards with date, time, payable sum and payment type, and
 * opens ActivityReceipt when a card's details label is tapped. onCreateViewHolder inflates each
 * card, and MyViewHolder sets its fonts and icons once. onBindViewHolder then fills the text from
 * arrayList at that position, using settings for currency formatting and for whether prices are
 * shown. Each holder construction also replaces the adapter-wide font, fontBold and dbHelper
 * fields with new instances, so these always come from the latest inflated card. Because every
 * position has its own view type, a holder is only ever rebound at the position it was made for.
 */
package adapters;

import ListItem.itemFactorKalaList;
import ListItem.itemFactorList;
import ListItem.itemSettingsList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.pritator.zarinordering.ActivityReceipt;
import com.pritator.zarinordering.FragmentProfile;
import com.pritator.zarinordering.R;

import java.util.ArrayList;

import utility.DBHelper;
import utility.tools;

public class AdapterFactorListHorizontal extends RecyclerView.Adapter<AdapterFactorListHorizontal.MyViewHolder>
{
    private Context context;
    private ArrayList<itemFactorList> arrayList;
    private ArrayList<itemFactorList> filteredArrayList;
    private itemSettingsList settings;
    /**
     * Shared by the adapter and every holder, and rebuilt each time a MyViewHolder is constructed.
     */
    Typeface fontBold;
    Typeface font;
    DBHelper dbHelper;
    KProgressHUD hud;
    ArrayList<itemFactorKalaList> itemFactorKala = new ArrayList<>();

    FragmentProfile fragmentProfile;

    /**
     * Looks up the card's views and applies fonts and start icons once per inflated card, so
     * binding only has to set the per-invoice text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_details, txt_date, txt_time, txt_sum, txt_payment;
        RecyclerView recyclerView;

        public MyViewHolder(View view) {
            super(view);

            // Reads the outer adapter's context, which the adapter constructor sets before any
            // holder can be created. The font asset paths come from string resources.
            fontBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));
            font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font));

            dbHelper = new DBHelper(context);

            txt_date = (TextView) view.findViewById(R.id.txt_date);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            txt_sum = (TextView) view.findViewById(R.id.txt_sum);
            txt_payment = (TextView) view.findViewById(R.id.txt_payment);
            txt_details = (TextView) view.findViewById(R.id.txt_details);

            // Places the date and time icons at the start edge of their labels. Binding may later
            // remove the time icon, but it never adds it back.
            txt_date.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context,R.drawable.ic_date_16dp), null, null, null);
            txt_time.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context,R.drawable.ic_time_16dp), null, null, null);

            txt_date.setTypeface(font);
            txt_time.setTypeface(font);
        }
    }


    public AdapterFactorListHorizontal(Context context, ArrayList<itemFactorList> arrayList, itemSettingsList settings, FragmentProfile fragmentProfile) {
        this.context = context;
        this.arrayList = arrayList;
        // Both fields point to the same list object, so changing the list through one field shows
        // through the other.
        this.filteredArrayList = arrayList;
        this.settings = settings;

        this.fragmentProfile = fragmentProfile;
    }

    /**
     * Returns the invoice's server id from arrayList, unlike getItemId, which returns only the
     * position.
     */
    public long getID(int position) {
        return arrayList.get(position).getServerId();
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
                .inflate(R.layout.item_factors_horizontal, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txt_date.setText(arrayList.get(position).getDate());
        holder.txt_time.setText(arrayList.get(position).getTime());
        // tools.Currency formats the payable amount using the decimal digit count and decimal flag
        // from settings.
        holder.txt_sum.setText(tools.Currency(arrayList.get(position).getFactorPayable(), settings.getDecimalDigit(), settings.getIsDecimal()));

        // An empty time string removes the clock icon, so a blank time shows no stray icon.
        if (arrayList.get(position).getTime().equals(""))
            holder.txt_time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // A ShowPrice value of 0 hides the sum. There is no branch here that makes it visible
        // again.
        if (settings.getShowPrice() == 0){
            holder.txt_sum.setVisibility(View.GONE);
        }

        int size = arrayList.get(position).getItemPayment().size();

        // Payment type codes map as follows: -1 shows blank text, and 0 to 3 show the online,
        // cheque, credit and half-pay strings. Any other code leaves the label's text unchanged.
        switch (arrayList.get(position).getpayType()) {
            case -1:
                holder.txt_payment.setText("");
                break;
            case 0:
                holder.txt_payment.setText(context.getString(R.string.online_pay));
                break;
            case 1:
                holder.txt_payment.setText(context.getString(R.string.cheque_str));
                break;
            case 2:
                holder.txt_payment.setText(context.getString(R.string.nesie_str));
                break;
            case 3:
                holder.txt_payment.setText(context.getString(R.string.half_pay));
                break;
        }


        // The click handler reads arrayList at the bound position when it fires. It passes the
        // invoice's server id and state to the receipt screen as the extras "factorId" and
        // "factorState".
        holder.txt_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityReceipt.class);
                intent.putExtra("factorId", arrayList.get(position).getServerId());
                intent.putExtra("factorState", arrayList.get(position).getFactorState());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
