/*
 * Binds banner images into an auto image slider and turns a tap into one of three actions chosen
 * by the banner's type. The image address is built from WebService's banner folder, the banner's
 * file name and, when online, the catalog image format suffix. A product banner's id is resolved
 * against the local database on a background AsyncTask before the product dialog opens. A category
 * banner instead resets MainActivity's static navigation state and switches fragments.
 */
package adapters;

import ListItem.ItemBanner;
import ListItem.itemKalaList;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritator.zarinordering.MainActivity;
import com.pritator.zarinordering.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

import utility.Constant;
import utility.WebService;
import utility.tools;

/**
 * The home banners. Slider n starts at the n-th banner, so two sliders on one list do not show the
 * same banner together. A tap follows the banner's link: 1 a product, 2 a category, 3 a web address.
 */
public class AdapterBannerSlider extends SliderViewAdapter<AdapterBannerSlider.SliderAdapterVH> {
    private Context context;
    private ArrayList<ItemBanner> items;
    /**
     * 1-based offset into items; see onBindViewHolder for how it rotates the list.
     */
    private int sliderNumber;

    public AdapterBannerSlider(Context context, ArrayList<ItemBanner> items, int sliderNumber) {
        this.context = context;
        this.items = items;
        this.sliderNumber = sliderNumber;
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        ImageView img_banner;

        SliderAdapterVH(View itemView) {
            super(itemView);
            img_banner = itemView.findViewById(R.id.img_banner);
        }
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH holder, int position) {
        // Rotates the list by sliderNumber - 1. With 3 banners and sliderNumber 2, positions 0, 1,
        // 2 show banners 1, 2, 0. sliderNumber must be at least 1: with 0, position 0 gives -1 % 3
        // = -1, which get rejects.
        final ItemBanner banner = items.get((position + sliderNumber - 1) % items.size());
        // Offline images are addressed by their bare name; only online ones get the catalog format
        // appended.
        String suffix = Constant.settings.isOnline() ? Constant.settings.getCatalogImagesFormat() : "";
        ImageLoader.getInstance().displayImage(new WebService(context).getImagesBannerAddress(Constant.settings.isOnline(),
                Constant.settings.getdbName()) + banner.getImg() + suffix, holder.img_banner, tools.getImageLoaderOption(context));
        holder.itemView.setOnClickListener(view -> {
            switch (banner.getType()) {
                case 1:
                    // The link must hold a numeric product id; Integer.parseInt runs on the
                    // background thread inside GetKalaTask.
                    new GetKalaTask().execute(banner.getLink());
                    break;
                case 2:
                    // Rebuilds MainActivity's category stack so it holds only the banner's
                    // category, whose name becomes the title. The filter and fill type are reset
                    // to 0 before switching to fragment 6. The link must parse as an int.
                    MainActivity.isFocus = false;
                    MainActivity.stackCategory.clear();
                    MainActivity.stackCategory.push(tools.findCategoryById(Integer.parseInt(banner.getLink())));
                    MainActivity.txt_title.setText(MainActivity.stackCategory.lastElement().getName());
                    MainActivity.idFilter = 0;
                    MainActivity.fillType = 0;
                    MainActivity.changeFragment(6);
                    break;
                case 3:
                    // The link is handed to the system as a URI, so whichever app handles
                    // ACTION_VIEW for it opens. Any other type value makes the tap do nothing.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink())));
                    break;
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Looks up the product in the local database off the UI thread and opens the product dialog
     * with a one-item list.
     */
    class GetKalaTask extends AsyncTask<String, Integer, itemKalaList> {
        @Override
        protected itemKalaList doInBackground(String... id) {
            return MainActivity.dbHelper.getKalaById(Integer.parseInt(id[0]));
        }

        @Override
        protected void onPostExecute(itemKalaList kala) {
            // A missing product, or one with id 0 or below, silently ignores the tap.
            if (kala != null && kala.getKalaId() > 0) {
                ArrayList<itemKalaList> list = new ArrayList<>();
                list.add(kala);
                MainActivity.ShowConfirmKala2(kala, list, "fragHome", 0);
            }
        }
    }
}
