/*
 * Pages through product images as zoomable PhotoViews, loading each page's image from a URL made
 * of the WebService image address, the image name and a suffix. Tapping an image starts
 * GetAlbumImageTask. The task shows a progress HUD, reads the product's album from DBHelper in the
 * background if the server is reachable, and then passes the album to
 * MainActivity.showImagesAlbumDialog. If the server is not reachable, it shows a NoInternetDialog
 * whose button retries. photoViewHashMap tracks the pages that currently exist by position.
 * getItemPosition makes the pager rebuild every page on each data change.
 */
package adapters;

import ListItem.itemKalaList;
import ListItem.itemSettingsList;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.pritator.zarinordering.MainActivity;
import com.pritator.zarinordering.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import utility.Constant;
import utility.DBHelper;
import utility.NoInternetDialog;
import utility.WebService;
import utility.tools;

public class AdapterImageSlider extends PagerAdapter
{
    private ArrayList<itemKalaList> items;
    private itemSettingsList settings;
    private LayoutInflater inflater;
    private Activity context;
    /**
     * These view fields are overwritten on every instantiateItem call, so they refer to the most
     * recently created page, which is not always the page on screen.
     */
    PhotoView imageView;
    KProgressHUD hud;
    Bitmap bmp;
    RelativeLayout relative_main;
    ProgressBar progressBar2;
    /**
     * Maps each live page position to its PhotoView. instantiateItem fills it and destroyItem
     * removes entries.
     */
    public HashMap<Integer, PhotoView> photoViewHashMap = new HashMap<>();
    DisplayImageOptions options;
    DBHelper dbHelper;
    /**
     * Appended to every image name. The constructor sets it from Constant.settings only when
     * settings is online, and to empty otherwise.
     */
    String suffix = "";

    private WebService webService;

    public AdapterImageSlider(Activity context, ArrayList<itemKalaList> items, itemSettingsList settings) {

        this.context = context;
        this.inflater = context.getLayoutInflater();
        this.items = items;
        this.settings = settings;
        dbHelper = new DBHelper(this.context);
        options = tools.getImageLoaderOption(context);

        webService = new WebService(this.context);
        if (settings.isOnline())
            suffix = Constant.settings.getCatalogImagesFormat();
        else
            suffix = "";
    }

    public ArrayList<itemKalaList> getItems(){
        return items;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    public PhotoView getImageView(){
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so a page matches its
        // key only when both are the same view.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        // The view is inflated without attaching it, because it is added to the container
        // explicitly further down.
        View view = inflater.inflate(R.layout.viewpager_item, container, false);

        try {
            imageView = (PhotoView) view.findViewById(R.id.image);
            progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);
            relative_main = (RelativeLayout) view.findViewById(R.id.relative_main);

            photoViewHashMap.put(position, imageView);
            // Keeps a drawing cache so the rendered bitmap can be read back from the view.
            imageView.setDrawingCacheEnabled(true);
            try {
                // Builds the URL by plain concatenation. For example, image name p7 with suffix
                // .png gives the image address followed by p7.png. The empty listeners mean
                // loading progress and failures are never shown on the page.
                ImageLoader.getInstance()
                        .displayImage(webService.getImagesAddress(settings.isOnline(),settings.getdbName())+ items.get(position).getImageName() + suffix, imageView,options, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            }


                        },
                        new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            }

                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The product id is passed as a string and parsed back to an int inside
                    // doInBackground.
                    new GetAlbumImageTask().execute(items.get(position).getKalaId() + "");

                }
            });
            // Adds the page at index 0 of the container.
            container.addView(view, 0);

        } catch (Exception ex)
        {
            // Any setup failure is absorbed here, and the inflated view is still returned as the
            // page key.
            ex.getMessage();
        }

        return view;
    }

    public class GetAlbumImageTask extends AsyncTask<String, String, Boolean> {

        ArrayList<itemKalaList> itemsImageAlbum;
        /**
         * res becomes 1 when the album is read and -1 when the server is unreachable or an
         * exception occurs. kalaId is kept so the retry button can start over with the same
         * product.
         */
        int res = 0, kalaId = 0;

        @Override
        protected void onPreExecute() {
            showDialog();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {

                kalaId = Integer.parseInt(strings[0]);
                WebService webService = new WebService(context);
                // Reachability is only checked here. The album itself comes from the local
                // DBHelper, not from the web service.
                if (webService.isReachable()) {
                    itemsImageAlbum = dbHelper.getKalaImageAlbum(kalaId);
                    res = 1;
                } else {
                    res = -1;
                }

            } catch (Exception e) {
                res = -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Dismisses the HUD stored by showDialog in onPreExecute. That field holds whichever
            // HUD was shown last.
            hud.dismiss();

            if (res > 0){
                MainActivity.showImagesAlbumDialog(itemsImageAlbum);
            }
            else {
                final NoInternetDialog mAlert = new NoInternetDialog(context);
                mAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mAlert.setCancelable(true);
                // Retrying dismisses the dialog and starts a new task, since an AsyncTask instance
                // can execute only once.
                mAlert.setPosittveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAlert.dismiss();
                        new GetAlbumImageTask().execute(kalaId + "");
                    }
                });
                mAlert.show();
            }

            super.onPostExecute(result);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

        // The destroyed page's entry goes, whichever page was created last.
        photoViewHashMap.remove(position);
    }

    /**
     * Stores the HUD in the hud field so onPostExecute can dismiss it. The user can also cancel
     * it.
     */
    public void showDialog(){
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(context.getString(R.string.please_wait_dot))
                .setDetailsLabel(context.getString(R.string.getting_image))
                .setMaxProgress(100)
                .setCancellable(true)
                .setDimAmount(0.5f)
                .show();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes ViewPager destroy and re-create all pages
        // whenever notifyDataSetChanged is called.
        return POSITION_NONE;
    }

}
