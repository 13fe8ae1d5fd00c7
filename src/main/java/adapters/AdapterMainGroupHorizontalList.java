/*
 * Lists categories with a name and an icon, loading each icon from WebService's category image
 * folder. The display options, the WebService instance and the format suffix are created once in
 * the constructor, while the folder address is recomputed on each bind from the stored settings.
 */
package adapters;

import ListItem.ItemCategory;
import ListItem.itemSettingsList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritator.zarinordering.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import utility.WebService;
import utility.tools;

/**
 * The main categories on the home screen, an icon and a name each; taps are handled by the list's
 * RecyclerItemClickListener.
 */
public class AdapterMainGroupHorizontalList extends RecyclerView.Adapter<AdapterMainGroupHorizontalList.MyViewHolder> {
    private ArrayList<ItemCategory> arrayList;
    private itemSettingsList settings;
    private DisplayImageOptions options;
    private WebService webService;
    private String suffix;

    public AdapterMainGroupHorizontalList(Context context, ArrayList<ItemCategory> arrayList, itemSettingsList settings) {
        this.arrayList = arrayList;
        this.settings = settings;
        options = tools.getImageLoaderOption(context);
        webService = new WebService(context);
        // Offline icons are addressed by bare name; only online ones get the catalog format
        // appended.
        suffix = settings.isOnline() ? settings.getCatalogImagesFormat() : "";
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        ImageView img_icon;

        public MyViewHolder(View view) {
            super(view);
            txt_name = view.findViewById(R.id.txt_name);
            img_icon = view.findViewById(R.id.img_icon);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_secondarygroup, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txt_name.setText(arrayList.get(position).getName());
        // URL is the category folder for the current online state and database, plus the icon name
        // and the suffix.
        ImageLoader.getInstance().displayImage(webService.getImagesCategoryAddress(settings.isOnline(), settings.getdbName())
                + arrayList.get(position).getIconName() + suffix, holder.img_icon, options);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
