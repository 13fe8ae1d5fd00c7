/*
 * Lists a user's factors, each row showing date, time, payable total, item count, a state label, a
 * payment type and a horizontal strip of up to a few item images. Tapping the state runs
 * GetFactorStateTask, which asks MyFactorsActivity.getFactorState for the current state behind a
 * progress HUD and rebinds that one row. Tapping the item count opens ActivityReceipt for the
 * factor's server id. The description and transaction links open MyFactorsActivity dialogs. Rows
 * are looked up by position in arrayList, which only the constructor sets.
 */
package adapters;

import ListItem.itemFactorKalaList;
import ListItem.itemFactorList;
import ListItem.itemSettingsList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.pritator.zarinordering.ActivityReceipt;
import com.pritator.zarinordering.MyFactorsActivity;
import com.pritator.zarinordering.R;

import java.util.ArrayList;

import utility.DBHelper;
import utility.tools;

public class AdapterFactorList extends RecyclerView.Adapter<AdapterFactorList.MyViewHolder> {
    private Context context;
    private ArrayList<itemFactorList> arrayList;
    private ArrayList<itemFactorList> filteredArrayList;

    private itemSettingsList settings;
    /**
     * Assigned in each MyViewHolder constructor and passed to getFactorState by
     * GetFactorStateTask.
     */
    DBHelper dbHelper;
    /**
     * Holds the HUD from the latest showDialog call; GetFactorStateTask dismisses it when it
     * finishes.
     */
    KProgressHUD hud;
    ArrayList<itemFactorKalaList> itemFactorKala = new ArrayList<>();
    MyFactorsActivity myFactorsActivity;
    Typeface fontBold;
    Typeface font;

    public AdapterFactorList(Context context, ArrayList<itemFactorList> arrayList,
                             itemSettingsList settings, MyFactorsActivity myFactorsActivity) {
        this.context = context;
        this.arrayList = arrayList;
        this.filteredArrayList = arrayList;
        this.settings = settings;
        this.myFactorsActivity = myFactorsActivity;
        fontBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));
        font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_factors, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.txt_date.setText(arrayList.get(position).getDate());
        holder.txt_time.setText(arrayList.get(position).getTime());
        holder.txt_sum.setText(tools.Currency(arrayList.get(position).getFactorPayable()
                , settings.getDecimalDigit(), settings.getIsDecimal()));
        // The count is the size of the factor's item list followed by the unit string.
        holder.txt_kala_count.setText(arrayList.get(position).getItemFactorKalaLists().size()
                + " " + context.getResources().getString(R.string.qalam));
        // An empty description gets the gray icon, which tells the user that tapping it will show
        // only the no-description message.
        if (arrayList.get(position).getFactorDesc().equals("")) {
            holder.txt_desc.setCompoundDrawablesWithIntrinsicBounds
                    (AppCompatResources.getDrawable(context, R.drawable.ic_description_gray_24dp), null, null, null);
        } else {
            holder.txt_desc.setCompoundDrawablesWithIntrinsicBounds
                    (AppCompatResources.getDrawable(context, R.drawable.ic_description_24dp), null, null, null);
        }
        // With prices turned off, the total and its label are hidden.
        if (settings.getShowPrice() == 0) {
            holder.txt_sum.setVisibility(View.GONE);
            holder.lbl_sum.setVisibility(View.GONE);
        }

        // A factor with no payments hides its transaction link; the case 2 below also hides it.
        if (arrayList.get(position).getItemPayment().size() == 0) {
            holder.txt_show_transaction.setVisibility(View.GONE);
        }

        // States 0, 1 and 2 map to continued, rejected and accepted with their colors; any other
        // value leaves the label as it already is.
        switch (arrayList.get(position).getFactorState()) {
            case 0:
                holder.txt_state.setText(context.getString(R.string.state_dot) + " "
                        + context.getString(R.string.continued));
                holder.txt_state.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
            case 1:
                holder.txt_state.setText(context.getString(R.string.state_dot) + " "
                        + context.getString(R.string.rejected));
                holder.txt_state.setTextColor(context.getResources().getColor(R.color.red));
                break;
            case 2:
                holder.txt_state.setText(context.getString(R.string.state_dot) + " "
                        + context.getString(R.string.accepted));
                holder.txt_state.setTextColor(context.getResources().getColor(R.color.greenPressed));
                break;
        }

        // A pay type of -1 hides the payment text. Type 2 also hides the transaction link,
        // whatever the factor's payment list holds.
        switch (arrayList.get(position).getpayType()) {
            case -1:
                holder.txt_payment.setVisibility(View.GONE);
                break;
            case 0:
                holder.txt_payment.setText(context.getString(R.string.online_pay));
                break;
            case 1:
                holder.txt_payment.setText(context.getString(R.string.cheque_str));
                break;
            case 2:
                holder.txt_payment.setText(context.getString(R.string.nesie_str));
                holder.txt_show_transaction.setVisibility(View.GONE);
                break;
            case 3:
                holder.txt_payment.setText(context.getString(R.string.half_pay));
                break;
        }


        holder.txt_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position goes to the task as a string and is parsed back in
                // doInBackground.
                new GetFactorStateTask().execute(position + "");
            }
        });

        holder.txt_kala_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receipt screen gets the factor's server id and its current state as extras.
                Intent intent = new Intent(context, ActivityReceipt.class);
                intent.putExtra("factorId", arrayList.get(position).getServerId());
                intent.putExtra("factorState", arrayList.get(position).getFactorState());
                context.startActivity(intent);
            }
        });


        holder.txt_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!arrayList.get(position).getFactorDesc().equals("")) {
                    MyFactorsActivity.ShowFactorDesc(context, arrayList.get(position).getFactorDesc());
                } else {
                    tools.showMsg(context.getString(R.string.no_desc), 2, true, context);
                }
            }
        });

        holder.txt_show_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFactorsActivity.ShowTransaction(context, arrayList.get(position).getItemPayment());
            }
        });

        // Preview strip of the factor's items; long lists are cut down to the first few
        ArrayList<itemFactorKalaList> stackItems = new ArrayList<>();
        // Lists longer than five items are cut to their first four. For example, six items show
        // items 0 to 3, while exactly five show all five.
        if (arrayList.get(position).getItemFactorKalaLists().size() > 5) {
            stackItems = new ArrayList<>(arrayList.get(position).getItemFactorKalaLists().subList(0, 4));
        } else {
            stackItems = arrayList.get(position).getItemFactorKalaLists();
        }

        // A new AdapterKalaStack is made on every bind for the row's nested RecyclerView.
        AdapterKalaStack adapterKalaStack = new AdapterKalaStack(context, stackItems, settings);
        holder.recyclerView.setAdapter(adapterKalaStack);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Since the view type equals the position, each position gets its own recycle pool, so a
        // holder is reused only for the same position.
        return position;
    }


    /**
     * The HUD can't be cancelled by the user; it stays until GetFactorStateTask dismisses it.
     */
    public void showDialog() {
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(context.getString(R.string.please_wait_dot))
                .setMaxProgress(100)
                .setCancellable(false)
                .setDimAmount(0.5f)
                .show();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Returns the server id of the factor at that position.
     */
    public long getID(int position) {
        return arrayList.get(position).getServerId();
    }


    /**
     * Queries the factor's current state and updates the row. A failure inside doInBackground, or
     * a negative result from getFactorState, shows the server-unreachable message.
     */
    public class GetFactorStateTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Results go through these fields rather than the task's return value, which is always
         * null. The state starts at 0 and is set to -1 on failure.
         */
        int state = 0;
        int position = 0;

        @Override
        protected void onPreExecute() {
            showDialog();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... positions) {
            try {
                position = Integer.parseInt(positions[0]);
                // Any exception, including a bad position string or an index outside arrayList, is
                // logged and recorded as state -1.
                state = MyFactorsActivity.getFactorState(context, arrayList.get(position).getServerId(), dbHelper);
            } catch (Exception e) {
                Log.e("UpdateError", "UpdateAll " + e.getMessage());
                state = -1;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Boolean success) {
            hud.dismiss();
            // A state of 0 or more is written into the item, and only that row is rebound, which
            // redraws its label and color through the switch in onBindViewHolder.
            if (state >= 0) {
                arrayList.get(position).setFactorState(state);
                notifyItemChanged(position);
            } else {
                tools.showMsg(context.getString(R.string.server_access_is_not_possible), Toast.LENGTH_LONG, true, context);
            }


            super.onPostExecute(success);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_date;
        TextView txt_time;
        TextView txt_sum;
        TextView lbl_sum;
        TextView txt_kala_count;
        TextView txt_state;
        TextView txt_desc;
        TextView txt_payment;
        TextView txt_show_transaction;
        RecyclerView recyclerView;

        /**
         * Each holder sets up its icons, fonts and nested list once; onBindViewHolder only fills
         * in data.
         */
        public MyViewHolder(View view) {
            super(view);
            dbHelper = new DBHelper(context);
            txt_date = view.findViewById(R.id.txt_date);
            txt_time = view.findViewById(R.id.txt_time);
            txt_sum = view.findViewById(R.id.txt_sum);
            lbl_sum = view.findViewById(R.id.lbl_sum);
            txt_kala_count = view.findViewById(R.id.txt_kala_count);
            txt_state = view.findViewById(R.id.txt_state);
            txt_desc = view.findViewById(R.id.txt_desc);
            txt_payment = view.findViewById(R.id.txt_payment);
            txt_show_transaction = view.findViewById(R.id.txt_show_transaction);
            txt_show_transaction
                    .setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_transaction_green_24dp),
                            null, null, null);

            txt_date
                    .setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_date_20dp), null, null, null);
            txt_time
                    .setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_time_20dp), null, null, null);

            txt_state
                    .setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_refresh_green_24dp), null, null, null);
            // The item count carries its arrow icon below the text rather than at the start.
            txt_kala_count
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, AppCompatResources.getDrawable(context, R.drawable.ic_arrow_down_blue_24dp));

            txt_date.setTypeface(font);
            txt_time.setTypeface(font);

            // The nested strip runs horizontally in reverse, so the first item sits at the far end
            // of the layout direction. The layout manager is created before setReverseLayout is
            // called on it.
            recyclerView = view.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            layoutManager.setReverseLayout(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
        }
    }


}
