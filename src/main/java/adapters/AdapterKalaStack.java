/*
 * Shows one image per ordered line in a horizontal strip, loading each picture with Universal
 * Image Loader. The image folder address, the display options and the format suffix are computed
 * once in the constructor and reused for every bind.
 */
package adapters;

import ListItem.itemFactorKalaList;
import ListItem.itemSettingsList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritator.zarinordering.R;

import java.util.ArrayList;

import utility.Constant;
import utility.WebService;
import utility.tools;

/**
 * The strip of an order's item pictures in the order list.
 */
public class AdapterKalaStack extends RecyclerView.Adapter<AdapterKalaStack.MyViewHolder> {
    private ArrayList<itemFactorKalaList> arrayList;
    private itemSettingsList settings;
    private DisplayImageOptions options;
    private String address;
    private String suffix;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_icon;

        public MyViewHolder(View view) {
            super(view);
            // The inflated item layout is itself the ImageView, so its root is cast directly
            // rather than searched with findViewById.
            img_icon = (ImageView) view;
        }
    }

    public AdapterKalaStack(Context context, ArrayList<itemFactorKalaList> arrayList, itemSettingsList settings) {
        this.arrayList = arrayList;
        this.settings = settings;
        options = tools.getImageLoaderOption(context);
        // The folder depends on online state and database name at construction time; a later
        // change to the settings does not reach an existing adapter.
        address = new WebService(context).getImagesAddress(settings.isOnline(), settings.getdbName());
        // The suffix is taken from the global Constant.settings, while the online check and the
        // folder come from the settings passed in.
        suffix = settings.isOnline() ? Constant.settings.getCatalogImagesFormat() : "";
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kala_stack, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Image URL is folder + the line's image name + suffix, with no separator added between
        // the parts.
        ImageLoader.getInstance().displayImage(address + arrayList.get(position).getimageName() + suffix, holder.img_icon, options);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
