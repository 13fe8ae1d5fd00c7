/*
 * Shows the images of a list of itemKalaList records in a RecyclerView, one inflated
 * item_images_album row per item. Each image URL is built from the online image address for the
 * configured database name, the item's image name and the catalog image format from
 * Constant.settings. The universal image loader fetches each image into its holder's ImageView.
 */
package adapters;

import ListItem.itemKalaList;
import ListItem.itemSettingsList;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pritator.zarinordering.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import utility.Constant;
import utility.WebService;
import utility.tools;

public class AdapterKalaImage extends RecyclerView.Adapter<AdapterKalaImage.MyViewHolder> {
    /**
     * Set once in the constructor from Constant.settings, whatever the passed settings' online
     * flag is.
     */
    String suffix = "";
    private Context context;
    private ArrayList<itemKalaList> arrayList;
    private itemSettingsList settings;
    DisplayImageOptions options;
    private WebService webService;


    public AdapterKalaImage(Context context, ArrayList<itemKalaList> arrayList, itemSettingsList settings) {
        this.context = context;
        this.arrayList = arrayList;
        this.settings = settings;
        this.options = tools.getImageLoaderOption(context);
        webService = new WebService(context);
        suffix = Constant.settings.getCatalogImagesFormat();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so holders are never recycled across positions.
     * onCreateViewHolder ignores the type and always inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ProgressBar progressBar2;
        RelativeLayout relative_main;

        Bitmap bmp;

        /**
         * The progress bar and root layout are looked up here, but binding only uses imageView.
         */
        public MyViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.image);
            progressBar2 = view.findViewById(R.id.progressBar2);
            relative_main = view.findViewById(R.id.relative_main);

        }
    }

    @Override
    public AdapterKalaImage.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images_album, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterKalaImage.MyViewHolder holder, final int position) {
        try {
            // The first argument true always requests the online image address, unlike the
            // horizontal list adapter, which follows settings.isOnline(). The loading and progress
            // callbacks are empty. Exceptions are printed and the row stays without an image.
            ImageLoader.getInstance().displayImage(webService.getImagesAddress(true, settings.getdbName()) + arrayList.get(position).getImageName() + suffix,
                    holder.imageView, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current,
                                                     int total) {
                        }
                    });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Returns the kala id of the item at that position.
     */
    public int getID(int position) {
        return arrayList.get(position).getKalaId();
    }


}
