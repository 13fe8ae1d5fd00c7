/*
 * Lists the item lines of one factor, each showing name, count, price, discount, payable amount
 * and an image from the catalog image address. The list on screen and the list that search runs
 * over start out as the same list. Binding hides price fields when settings turn prices off, hides
 * the edit and remove buttons when state is 1, and hides both groups on gift rows. Remove opens
 * FragmentFactor's delete dialog. Edit runs GetKalaByIdTask, which shows a progress HUD, loads the
 * full item from DBHelper off the main thread and passes it to MainActivity.ShowConfirmKala2.
 */
package adapters;

import ListItem.itemFactorKalaList;
import ListItem.itemKalaList;
import ListItem.itemSettingsList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.pritator.zarinordering.FragmentFactor;
import com.pritator.zarinordering.MainActivity;
import com.pritator.zarinordering.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import utility.Constant;
import utility.DBHelper;
import utility.WebService;
import utility.tools;

/**
 * Adapter for the item rows of one factor. Rows are bound from arrayList, which the filter and
 * updateListItem replace; filteredArrayList keeps the full list (the constructor's, or the one
 * updateListItem gives) and is the source every filter pass searches.
 */
public class AdapterFactorKalaList extends RecyclerView.Adapter<AdapterFactorKalaList.MyViewHolder> {
    /**
     * Added after every image name when the given settings are online, and left empty offline, so
     * the image URL is address + imageName + suffix.
     */
    private String suffix = "";
    private Context context;
    private ArrayList<itemFactorKalaList> arrayList;
    private ArrayList<itemFactorKalaList> filteredArrayList;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private NameFilter filter;
    private WebService webService;

    /**
     * Holds the HUD from the latest showDialog call; GetKalaByIdTask dismisses whatever is stored
     * here when it finishes.
     */
    private KProgressHUD hud;
    /**
     * Assigned in each MyViewHolder constructor, so it is set once any row exists; GetKalaByIdTask
     * reads it.
     */
    private DBHelper dbHelper;

    /**
     * When 1, rows are read-only: the edit and remove buttons are hidden.
     */
    private int state;
    private itemSettingsList settings;
    private DisplayImageOptions options;
    private Typeface fontBold;
    private Typeface font;


    public AdapterFactorKalaList(Context context, ArrayList<itemFactorKalaList> arrayList, int state, itemSettingsList settings) {
        this.context = context;
        this.arrayList = arrayList;
        this.filteredArrayList = arrayList;
        this.state = state;
        this.settings = settings;
        this.options = tools.getImageLoaderOption(context);
        webService = new WebService(context);
        // The online check uses the settings passed in, but the image format comes from the global
        // Constant.settings.
        if (settings.isOnline()) {
            suffix = Constant.settings.getCatalogImagesFormat();
        } else {
            suffix = "";
        }
        fontBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));
        font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kala_factor, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.txt_name.setText(arrayList.get(position).getKalaName());
        holder.txt_unit.setText(context.getString(R.string.count) + ": " + tools.decimalFormat(arrayList.get(position).getCount()));
        holder.txt_price.setText(context.getString(R.string.price) + ": " + tools.Currency(arrayList.get(position).getPrice(), settings.getDecimalDigit()
                , settings.getIsDecimal()) + " " + Constant.settings.getCurrencyType());
        // The discount shown is sum minus payable. For example, sum 1200 and payable 1000 give
        // 200, formatted by tools.Currency with the settings' decimal rules and followed by the
        // currency type.
        holder.txt_offer.setText(context.getString(R.string.offer) + ": " + tools.Currency(
                arrayList.get(position).getSum() - arrayList.get(position).getPayable(),
                settings.getDecimalDigit(), settings.getIsDecimal()) + " " + Constant.settings.getCurrencyType());
        holder.txt_payable.setText(tools.Currency(arrayList.get(position).getPayable(), settings.getDecimalDigit()
                , settings.getIsDecimal()) + " " + Constant.settings.getCurrencyType());

        // Each visibility set here and below is set back in the other branch: a holder keeps its
        // position's view type, but the filter and updateListItem put another item at that position.
        if (arrayList.get(position).getOffer() == 0) {
            holder.txt_offer.setVisibility(View.GONE);
        } else {
            holder.txt_offer.setVisibility(View.VISIBLE);
        }

        // The load listeners do nothing. An exception thrown while building the URL or starting
        // the load is printed, and binding carries on.
        try {
            ImageLoader.getInstance().displayImage(webService.getImagesAddress(settings.isOnline(),
                    settings.getdbName()) + arrayList.get(position).getimageName() + suffix, holder.img_icon, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {

                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stock flag of 1 draws the count in dark gray; any other value draws it in red.
        if (arrayList.get(position).isStock() == 1) {
            holder.txt_unit.setTextColor(context.getResources().getColor(R.color.gray_dark));
        } else {
            holder.txt_unit.setTextColor(context.getResources().getColor(R.color.red));
        }

        if (settings.getShowPrice() == 0) {
            holder.txt_price.setVisibility(View.GONE);
            holder.txt_payable.setVisibility(View.GONE);
            holder.lbl_payable.setVisibility(View.GONE);
        } else {
            holder.txt_price.setVisibility(View.VISIBLE);
            holder.txt_payable.setVisibility(View.VISIBLE);
            holder.lbl_payable.setVisibility(View.VISIBLE);
        }

        if (state == 1) {
            holder.imgB_remove_kala.setVisibility(View.GONE);
            holder.imgB_edit_kala.setVisibility(View.GONE);
        } else {
            holder.imgB_remove_kala.setVisibility(View.VISIBLE);
            holder.imgB_edit_kala.setVisibility(View.VISIBLE);
        }

        // This runs after the price and state checks, so a gift row hides the buttons and price
        // fields even when prices are on and state is not 1.
        if (arrayList.get(position).getGiftState() == 1) {
            holder.img_gift.setVisibility(View.VISIBLE);

            holder.imgB_remove_kala.setVisibility(View.GONE);
            holder.imgB_edit_kala.setVisibility(View.GONE);

            holder.txt_price.setVisibility(View.GONE);
            holder.txt_payable.setVisibility(View.GONE);
            holder.lbl_payable.setVisibility(View.GONE);
        } else {
            holder.img_gift.setVisibility(View.GONE);
        }

        // The position captured at bind time is used to read the current arrayList at click time.
        // Remove passes the row's own id, not the kala id.
        holder.imgB_remove_kala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentFactor.ShowDeleteAlertDialog(arrayList.get(position).getId());
            }
        });

        holder.imgB_edit_kala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GetKalaByIdTask task = new GetKalaByIdTask();
                    // The kala id goes to the task as a string and is parsed back in
                    // doInBackground; a parse failure there makes the task return -2.
                    task.execute("" + arrayList.get(position).getKalaId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping anywhere on the row acts like the edit button, unless a gift row or state 1 hid it.
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.imgB_edit_kala.getVisibility() == View.VISIBLE) {
                    holder.imgB_edit_kala.performClick();
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Since the view type equals the position, RecyclerView keeps a separate recycle pool for each
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void showDialog() {
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(context.getString(R.string.please_wait))
                .setDetailsLabel(context.getString(R.string.getting_data))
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
     * Returns the kala id of the shown row, not the factor-line id used by remove.
     */
    public int getID(int position) {
        return arrayList.get(position).getKalaId();
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

    /**
     * Replaces the shown list and the list that later filtering searches.
     */
    public void updateListItem(ArrayList<itemFactorKalaList> arrayList) {
        // Both lists point to the new list, so a filter that was active is dropped until the
        // filter runs again.
        this.arrayList = arrayList;
        this.filteredArrayList = arrayList;
        notifyDataSetChanged();
    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is lowercased here and each name is lowercased below, so matching
            // ignores case.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // For example, "Tea" becomes "tea" and matches "Green TEA". An empty constraint falls
            // to the else branch and restores the full list.
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<itemFactorKalaList> filteredItems = new ArrayList<>();
                int count = filteredArrayList.size();
                for (int i = 0; i < count; i++) {
                    if (filteredArrayList.get(i).getKalaName().toLowerCase().contains(constraint)) {
                        filteredItems.add(filteredArrayList.get(i));
                    }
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

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list is replaced; filteredArrayList stays the full source for the
            // next pass.
            arrayList = (ArrayList<itemFactorKalaList>) results.values;
            notifyDataSetChanged();
        }
    }


    /**
     * Returns 1 when the item was read from the database, and -2 when the id doesn't parse or the
     * server can't be reached while the global settings are online.
     */
    class GetKalaByIdTask extends AsyncTask<String, Integer, Integer> {
        itemKalaList itemKala = new itemKalaList();

        @Override
        protected void onPreExecute() {
            showDialog();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... id) {
            try {
                int ID = Integer.parseInt(id[0]);
                WebService webService = new WebService(context);
                // Offline, the task skips the reachability check and goes straight to the local
                // database.
                if (Constant.settings.isOnline()) {
                    if (!webService.isReachable()) {
                        return -2;
                    }
                }
                itemKala = dbHelper.getKalaById(ID);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return -2;
            }

            return 1;
        }


        @Override
        protected void onPostExecute(Integer success) {
            // On -2 nothing is shown to the user; only the HUD is dismissed.
            if (success == 1) {
                try {
                    // A kala id of 0 or below counts as not found, including the empty
                    // itemKalaList the field starts with.
                    if (itemKala.getKalaId() > 0) {
                        ArrayList<itemKalaList> list = new ArrayList<>();
                        list.add(itemKala);
                        // The confirm screen receives the single item both on its own and as a
                        // one-element list, tagged with the factor fragment as its caller.
                        MainActivity.ShowConfirmKala2(itemKala, list, "fragFactor", 0);
                    } else {
                        tools.showMsg(context.getString(R.string.issue_occourred), Toast.LENGTH_SHORT, false, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            hud.dismiss();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linear;
        TextView txt_name;
        TextView txt_unit;
        TextView txt_price;
        TextView txt_offer;
        TextView txt_payable;
        TextView lbl_payable;
        ImageView img_icon;
        ImageButton imgB_remove_kala;
        Bitmap bmp;
        ImageButton imgB_edit_kala;
        ImageView img_gift;


        public MyViewHolder(View view) {
            super(view);
            // This sets the shared adapter field, so each new holder replaces the DBHelper that
            // the edit task will use.
            dbHelper = new DBHelper(context);
            linear = view.findViewById(R.id.linear);
            txt_name = view.findViewById(R.id.txt_name);
            txt_unit = view.findViewById(R.id.txt_unit);
            txt_price = view.findViewById(R.id.txt_price);
            txt_offer = view.findViewById(R.id.txt_offer);
            txt_payable = view.findViewById(R.id.txt_payable);
            lbl_payable = view.findViewById(R.id.lbl_payable);

            img_icon = view.findViewById(R.id.img_icon);
            imgB_remove_kala = view.findViewById(R.id.imgB_remove_kala);

            imgB_edit_kala = view.findViewById(R.id.imgB_edit_kala);
            img_gift = view.findViewById(R.id.img_gift);

            // Only the count, price and discount texts get the regular font; the other views keep
            // the layout's font.
            txt_unit.setTypeface(font);
            txt_price.setTypeface(font);
            txt_offer.setTypeface(font);

        }
    }

}
