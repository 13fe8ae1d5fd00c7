package utility;

import ListItem.ItemBanner;
import ListItem.ItemBestTags;
import ListItem.ItemCategory;
import ListItem.itemColor;
import ListItem.itemKalaList;
import ListItem.itemSettingsList;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The app-wide state that screens, adapters and DBHelper share. The lists are never null.
 */
public class Constant {

    /**
     * Static fields last only as long as the process. After the process is killed they start again
     * from these initial values, so anything needed across restarts belongs in Settings.
     */
    public static itemSettingsList settings = new itemSettingsList();
    public static itemColor themeColor = new itemColor();
    /**
     * The colour set used by tools.setTheme and tools.getThemeColor: 1 and 2 have their own
     * styles, and any other value behaves as 0. Rebuild themeColor whenever this changes.
     */
    public static int colorType = 0;

    // Name of the images zip under the server's images folder (offline companies).
    public static String imageFileName = "images.zip";

    public static ArrayList<ItemCategory> itemsCategory = new ArrayList<>();
    public static ArrayList<ItemCategory> itemsCategoryMain = new ArrayList<>();
    public static ArrayList<ItemBanner> itemBanners = new ArrayList<>();
    public static ArrayList<ItemBestTags> itemBestTags = new ArrayList<>();

    public static ArrayList<itemKalaList> itemsRec = new ArrayList<>();
    public static ArrayList<itemKalaList> itemsBestSeller = new ArrayList<>();
    public static ArrayList<itemKalaList> itemsBestProfit = new ArrayList<>();
    public static ArrayList<itemKalaList> itemsBestOffer = new ArrayList<>();
    public static ArrayList<itemKalaList> itemsFav = new ArrayList<>();
    public static ArrayList<itemKalaList> itemsNew = new ArrayList<>();

    // Number of payments already made for the open cart (FragmentFactor).
    public static int payment = 0;
    // The payment gateway's return address, as SplashActivity received it.
    public static Uri paymentUri;
}
