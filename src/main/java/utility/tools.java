package utility;

import ListItem.ItemCategory;
import ListItem.itemColor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Editable;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.pritator.zarinordering.R;

import payment.PaymentGateway;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helpers shared by the screens, the adapters and the data layer.
 */
public class tools {

    /**
     * Today as yyyy/MM/dd: the Gregorian date when isMiladi, otherwise the Persian (Shamsi) one.
     */
    public static String getDate(boolean isMiladi) {
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        if (!isMiladi) {
            int[] shamsi = gregorianToShamsi(y, m, d);
            y = shamsi[0];
            m = shamsi[1];
            d = shamsi[2];
        }
        // Locale.ENGLISH keeps the digits ASCII even when setApplicationLocale has made "fa" the
        // default locale.
        return String.format(Locale.ENGLISH, "%04d/%02d/%02d", y, m, d);
    }

    private static int[] gregorianToShamsi(int gy, int gm, int gd) {
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = (gm > 2) ? (gy + 1) : gy;
        long days = 355666 + (365L * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400) + gd + gdm[gm - 1];
        long jy = -1595 + (33 * (days / 12053));
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // days counts from 0 within the Shamsi year. The first six months have 31 days (6 * 31 =
        // 186) and the rest have 30, so day 185 is month 6, day 31, and day 186 is month 7, day 1.
        int jm = (days < 186) ? 1 + (int) (days / 31) : 7 + (int) ((days - 186) / 30);
        int jd = 1 + (int) ((days < 186) ? (days % 31) : ((days - 186) % 30));
        return new int[]{(int) jy, jm, jd};
    }

    public static String getTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Persian and Arabic-Indic digits become 0-9; everything else stays.
     */
    public static String convertToEnglishDigits(String value) {
        if (value == null)
            return "";
        StringBuilder out = new StringBuilder(value.length());
        for (char ch : value.toCharArray()) {
            if (ch >= '\u06F0' && ch <= '\u06F9')
                ch = (char) ('0' + ch - '\u06F0');
            else if (ch >= '\u0660' && ch <= '\u0669')
                ch = (char) ('0' + ch - '\u0660');
            out.append(ch);
        }
        return out.toString();
    }

    /**
     * The condition on tbl_kalaTags.tags for the given tags or search words (separated by commas or
     * spaces): any of them matches. "" for no words.
     */
    public static String makesTagsQuery(String tags) {
        if (tags == null)
            return "";
        String query = "";
        // "tea, cup" gives "tags LIKE '%tea%' OR tags LIKE '%cup%'". The empty piece left by a
        // leading comma is skipped, and a quote is doubled so it stays inside the SQL literal.
        for (String tag : tags.trim().split("[,\\s]+")) {
            if (tag.equals(""))
                continue;
            query += (query.equals("") ? "" : " OR ") + "tags LIKE '%" + tag.replace("'", "''") + "%'";
        }
        return query;
    }

    /**
     * The whole units (unit1) of a line whose count is unit1 whole units of the given size plus
     * unit2 single pieces, carrying pieces over into whole units.
     */
    public static double CalKol(String unit1, String unit2, double unit) {
        // null or unparsable text counts as 0.
        double kol = parse(unit1), joz = parse(unit2);
        // A unit size of 0 or less leaves the count unsplit.
        if (unit <= 0)
            return kol;
        // For example unit1 "2", unit2 "30" and unit 12 give floor((24 + 30) / 12) = 4 whole
        // units.
        return Math.floor((kol * unit + joz) / unit);
    }

    /**
     * The single pieces (unit2) left over once CalKol has taken the whole units.
     */
    public static double CalJoz(String unit1, String unit2, double unit) {
        double kol = parse(unit1), joz = parse(unit2);
        if (unit <= 0)
            return joz;
        // The same example gives 54 - 48 = 6 pieces. Fractional pieces keep their fraction.
        return kol * unit + joz - CalKol(unit1, unit2, unit) * unit;
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The amount grouped by thousands, with decimalDigit decimals when the company uses decimals.
     */
    public static String Currency(double value, int decimalDigit, boolean isDecimal) {
        // The '#' decimals drop trailing zeros, so 12.50 with 2 digits gives "12.5".
        // Locale.ENGLISH fixes ',' for grouping and '.' for decimals.
        String pattern = "#,##0";
        if (isDecimal && decimalDigit > 0) {
            pattern += ".";
            for (int i = 0; i < decimalDigit; i++)
                pattern += "#";
        }
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only means a network is attached, not that the server answers.
        return info != null && info.isConnected();
    }

    public static boolean deleteDirectory(File path) {
        // listFiles is null for a plain file, which is then deleted directly. A failed inner
        // delete makes the final delete, and so the result, fail.
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory())
                    deleteDirectory(file);
                else
                    file.delete();
            }
        }
        return path.delete();
    }

    /**
     * The categories whose parent is the given one; a level of 0 or more keeps only that level.
     */
    public static ArrayList<ItemCategory> filterList(int parent, int level, ArrayList<ItemCategory> items) {
        ArrayList<ItemCategory> filtered = new ArrayList<>();
        for (ItemCategory item : items) {
            // A negative level skips the level check.
            if (item.getParent() == parent && (level < 0 || item.getLevel() == level))
                filtered.add(item);
        }
        return filtered;
    }

    /**
     * The colours, buttons and dialog styles of one colour set; an unknown set gives the first.
     */
    public static itemColor getThemeColor(int colorType, Context context) {
        itemColor color = new itemColor();
        switch (colorType) {
            case 1:
                color.setColor1(R.color.color1_1);
                color.setColor2(R.color.color2_1);
                color.setColor3(R.color.color3_1);
                color.setBk_gradient(R.drawable.bk_gradient_1);
                color.setBtn_background(R.drawable.btn_background_1);
                color.setBtn_round(R.drawable.btn_round_1);
                color.setCheckbox_button(R.drawable.checkbox_button_1);
                color.setDialogStyle(R.style.DialogStyle_1);
                color.setDialogStyleShadow(R.style.DialogStyleShadow_1);
                break;
            case 2:
                color.setColor1(R.color.color1_2);
                color.setColor2(R.color.color2_2);
                color.setColor3(R.color.color3_2);
                color.setBk_gradient(R.drawable.bk_gradient_2);
                color.setBtn_background(R.drawable.btn_background_2);
                color.setBtn_round(R.drawable.btn_round_2);
                color.setCheckbox_button(R.drawable.checkbox_button_2);
                color.setDialogStyle(R.style.DialogStyle_2);
                color.setDialogStyleShadow(R.style.DialogStyleShadow_2);
                break;
            default:
                color.setColor1(R.color.color1_0);
                color.setColor2(R.color.color2_0);
                color.setColor3(R.color.color3_0);
                color.setBk_gradient(R.drawable.bk_gradient_0);
                color.setBtn_background(R.drawable.btn_background_0);
                color.setBtn_round(R.drawable.btn_round_0);
                color.setCheckbox_button(R.drawable.checkbox_button_0);
                color.setDialogStyle(R.style.DialogStyle_0);
                color.setDialogStyleShadow(R.style.DialogStyleShadow_0);
        }
        return color;
    }

    /**
     * Shows a message to the user. The flag only chose the message's look: every message here is
     * a plain toast.
     */
    public static void showMsg(String msg, int duration, boolean flag, Context context) {
        // The flag is ignored.
        Toast.makeText(context, msg, duration).show();
    }

    public static DisplayImageOptions getImageLoaderOption(Context context) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static boolean isRTL(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Applies the activity theme of the colour set; call it before the activity's setContentView.
     */
    public static void setTheme(int colorType, Activity activity) {
        switch (colorType) {
            case 1:
                activity.setTheme(R.style.AppTheme_1);
                break;
            case 2:
                activity.setTheme(R.style.AppTheme_2);
                break;
            default:
                activity.setTheme(R.style.AppTheme_0);
        }
    }

    public static void setApplicationLocale(Context context, String language, float fontScale) {
        // null or "" falls back to "fa". A fontScale of 0 or less keeps the current scale.
        if (language == null || language.equals(""))
            language = "fa";
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // The layout direction follows the locale, so "fa" lays out right-to-left.
        config.setLayoutDirection(locale);
        if (fontScale > 0)
            config.fontScale = fontScale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * An Iranian mobile number (09 and nine digits); companies with decimal amounts work abroad,
     * where any number of 10 to 13 digits is taken.
     */
    public static boolean isValidMobileNumber(String mobile, boolean isDecimal) {
        // Persian digits are accepted, so "۰۹۱۲۳۴۵۶۷۸۹" passes. A leading '+' is allowed only in
        // the decimal form.
        String number = convertToEnglishDigits(mobile).trim();
        if (isDecimal)
            return number.matches("\\+?\\d{10,13}");
        return number.matches("09\\d{9}");
    }

    /**
     * Saves the bitmap as a PNG named name in the folder (a file:// address or a path).
     */
    public static void SaveImage(Context context, Bitmap bitmap, String name, String folder) {
        File dir = new File(folder.replace("file://", ""));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A count or percent without needless decimals: 12.0 gives "12", 1.25 gives "1.25".
     */
    public static String decimalFormat(double value) {
        // Rounds to at most two decimals, so 1.256 gives "1.26".
        return new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    /**
     * The category of Constant.itemsCategory with that id; an empty one when there is none.
     */
    public static ItemCategory findCategoryById(int id) {
        for (ItemCategory item : Constant.itemsCategory) {
            if (item.getId() == id)
                return item;
        }
        // Never null: an unknown id gives a new, empty category.
        return new ItemCategory();
    }

    public static double calculatePriceWithOffer(double price, double offerPercent) {
        // 200 at 15 percent gives 170.
        return price - price * offerPercent / 100;
    }

    /**
     * A count of pieces in whole units and pieces, e.g. 30 with 12 a unit: "2 کارتن و 6 عدد".
     */
    public static String getKalaCountString(Context context, double count, double unit) {
        // The count is passed as pieces with no whole units, so CalKol and CalJoz split it: 30
        // with 12 a unit gives 2 and 6.
        double kol = CalKol("0", count + "", unit), joz = CalJoz("0", count + "", unit);
        // A unit of 1 or less, or fewer pieces than one unit, is shown as pieces only.
        if (unit <= 1 || kol == 0)
            return decimalFormat(count) + " " + Constant.settings.getUnit2Label();
        String text = decimalFormat(kol) + " " + Constant.settings.getUnit1Label();
        if (joz > 0)
            text += " " + context.getString(R.string.and) + " " + decimalFormat(joz) + " " + Constant.settings.getUnit2Label();
        return text;
    }

    public static int convertDpToPixelInt(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * How long ago a yyyy/MM/dd date (in the settings' calendar) was: today, or days, months or years.
     */
    public static String calTimeAgo(String date, Context context) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        // Dividing by the milliseconds in a day and rounding absorbs a daylight-saving hour. date
        // must be in the same calendar as getDate, or the difference is meaningless. A future date
        // gives a negative count and shows "today".
        long days = Math.round((format.parse(getDate(Constant.settings.getIsMiladi())).getTime() - format.parse(date).getTime()) / 86400000.0);
        if (days < 1)
            return context.getString(R.string.today);
        if (days < 30)
            return context.getString(R.string.days_ago, days);
        // Months count as 30 days and years as 365, so 45 days gives one month.
        if (days < 365)
            return context.getString(R.string.months_ago, days / 30);
        return context.getString(R.string.years_ago, days / 365);
    }

    /**
     * Extracts every entry of the zip file into the folder, keeping the entries' sub-folders.
     */
    public static void unzip(File zip, String folder) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                // Directory entries only create their folder. A file that already exists is
                // overwritten.
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // read returns the current entry only and gives -1 at its end.
                    for (int n; (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                }
            }
        }
    }

    public static boolean isOnline(Context context) {
        return isNetworkConnected(context);
    }

    public static String removeDivideThree(String value) {
        return value.replace(",", "");
    }

    /**
     * Regroups the amount being typed by thousands, keeping the cursor at its end.
     */
    public static void onTextChangeDevide(EditText editText, Editable s) {
        // Commas are removed before parsing and put back by Currency with no decimals, so "12345"
        // becomes "12,345".
        String value = removeDivideThree(s.toString());
        if (value.equals(""))
            return;
        editText.setText(Currency(Double.parseDouble(value), 0, false));
        editText.setSelection(editText.getText().length());
    }

    /**
     * The bitmap as Base64 PNG text; "" for none.
     */
    public static String convertBitmapToBase64(Bitmap bitmap) {
        if (bitmap == null)
            return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Opens the payment gateway for amount. It returns to the app's address (SplashActivity, then
     * MainActivity) with type 1 for an order, 0 for the account balance.
     */
    public static void paymentToZarinPal(Activity activity, long amount, String merchantId, String description,
                                         String currencyType, String mobile, int type) {
        PaymentGateway.startPayment(activity, merchantId, amount, description, mobile, "zarinordering://payment?type=" + type);
    }

    /**
     * The value grouped by thousands with up to decimalDigit decimals: 75.5 with 2 gives "75.5".
     */
    public static String currencyGrouping(double value, int decimalDigit) {
        // Decimals are always allowed here; 0 digits gives a whole number.
        return Currency(value, decimalDigit, true);
    }
}
