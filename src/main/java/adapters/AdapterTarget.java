/*
 * Shows progress toward a set of targets. Every row compares the same total, allSum, with that
 * row's own end target and fills a progress bar with the percentage, capped at 100, next to the
 * row's image. The image URL comes from WebService's image address for the online flag and
 * database name in Constant.settings, plus the item's image name and a suffix chosen once at
 * construction. The list, the total and the type are set only in the constructor.
 */
package adapters;

import ListItem.ItemFestival;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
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

public class AdapterTarget extends RecyclerView.Adapter<AdapterTarget.MyViewHolder> {

    private ArrayList<ItemFestival> arrayList;
    private Context context;
    /**
     * One total shared by all rows. Rows differ only in their end target.
     */
    double allSum = 0;
    int type;
    DisplayImageOptions options;
    /**
     * The catalog image format if online at construction, otherwise empty. It is not re-read on
     * bind.
     */
    String suffix = "";
    private WebService webService;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        Bitmap bmp;
        CircleImageView img_icon;
        TextRoundCornerProgressBar progressBar;


        public MyViewHolder(View view) {
            super(view);
            Typeface bold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));
            Typeface font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font));

            img_icon = (CircleImageView) itemView.findViewById(R.id.img_icon);
            progressBar = (TextRoundCornerProgressBar) itemView.findViewById(R.id.progressBar);

        }
    }


    public AdapterTarget(Context context, ArrayList<ItemFestival> arrayList, double allSum, int type) {
        this.context = context;
        this.arrayList = arrayList;
        this.allSum = allSum;
        this.type = type;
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
                .inflate(R.layout.item_target, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The percentage is allSum * 100 / getEndTarget(). currencyGrouping formats it to 2
        // decimals, removeDivideThree strips the grouping, and the string is parsed back to a
        // double. For example, allSum 750 against a target of 1000 gives 75.
        String result = tools.currencyGrouping(allSum * 100 / arrayList.get(position).getEndTarget(), 2);
        double doubleRes = Double.parseDouble(tools.removeDivideThree(result));

        // At 100 or more, the bar is pinned at 100, colored green and labeled "%100". For example,
        // allSum 1500 against 1000 gives 150 and shows as full. Below 100, the bar takes the value
        // in yellow and the label is "%" plus the double, so 75.0 prints "%75.0".
        if (doubleRes >= 100) {
            holder.progressBar.setProgress(100);
            holder.progressBar.setProgressText("%100");
            holder.progressBar.setProgressColor(context.getResources().getColor(R.color.greenPressed));
        } else {
            holder.progressBar.setProgress((float) doubleRes);
            holder.progressBar.setProgressText("%" + doubleRes);
            holder.progressBar.setProgressColor(context.getResources().getColor(R.color.yellow));
        }
        holder.progressBar.animate();
        try {
            // The URL is the base image address, then the item's image name, then the suffix. The
            // listeners do nothing. Any exception thrown while starting the load is printed, so
            // the progress bar set above still shows.
            ImageLoader.getInstance().displayImage(webService.getImagesAddress(Constant.settings.isOnline(), Constant.settings.getdbName()) + arrayList.get(position).getImageName() + suffix, holder.img_icon, options, new SimpleImageLoadingListener() {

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
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Returns the item's own id, unlike getItemId, which returns the position.
     */
    public int getID(int position) {
        return arrayList.get(position).getId();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Each position is its own view type, and onCreateViewHolder inflates item_target for every
     * type.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

}
