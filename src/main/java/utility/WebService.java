/*
 * Wraps the server's Service1.asmx endpoint in one object with two kinds of call. SOAP methods
 * share a single envelope and transport, while JSON methods pass a URL and name/value pairs to
 * Json or HttpHandler and return the rows they get back. The constructor sets the service address
 * once, either from a stored IP plus a port resource or from an IP passed in, and every later call
 * builds on that address. Methods that return String[][] store their row count in rowNum, which
 * getRowNum reads until the next such call. getKalaJson and getCategoryJson turn the reply into
 * list items, mixing in values from the local DBHelper, and getKalaForJson turns it into one SQL
 * INSERT statement for tbl_kala. Most SOAP methods catch and log any exception and return a
 * fallback such as -1, an empty string or false.
 */
package utility;

import ListItem.ItemCategory;
import ListItem.ItemComment;
import ListItem.ItemPayment;
import ListItem.itemCustomer;
import ListItem.itemFactorList;
import ListItem.itemKalaList;
import ListItem.itemSettingsList;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.pritator.zarinordering.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls the ordering web service (SOAP methods and JSON endpoints) and returns its data,
 * either as raw rows or converted to list items.
 */
public class WebService {
    /**
     * Static, so each constructor call replaces it for every instance. The SOAP transport keeps
     * the address it was built with, while the JSON methods read whatever value URL holds at the
     * moment they run.
     */
    private static String URL = "";
    /**
     * Prefixed to each SOAP method name to form the SOAPAction passed to httpTransport.call, and
     * used as the namespace of every request object.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * One envelope serves every SOAP call on this instance. Each method sets its own request on it
     * and reads the response back from it, so calls on one instance have to run one at a time.
     */
    private SoapSerializationEnvelope envelope;
    /**
     * Built from the URL value current at construction. A later reassignment of the static URL
     * does not change the address this transport posts to.
     */
    private HttpTransportSE httpTransport;
    /**
     * rowNum holds the row count of the latest String[][] reply, or 0 when that reply was null.
     * colNum is only ever reset in the constructors.
     */
    private int colNum, rowNum;
    /**
     * remainedMoein keeps the last successful getRemainedMoein reply. A failed call therefore
     * returns the previous value, or the empty string set by the constructor if no call has
     * succeeded yet.
     */
    private String peopleName, remainedMoein;
    private String sumDaftarKol;

    /**
     * Needed for resources, the stored IP, the package name in local image paths, the language
     * check in getKalaJson and the DBHelper it opens.
     */
    private Context context;
    /**
     * Host text placed in front of both the service URL and the image addresses.
     */
    private String ip;

    public WebService(Context context) {

        Log.i("log", "in con ws");
        this.context = context;
        ip = Settings.getInstance(context).getData("IP", "");
        URL = "http://" + ip + "/" + context.getResources().getString(R.string.port) + "/Service1.asmx";
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Switches ksoap2 to the encoding style it uses for .NET asmx services, which this
        // Service1.asmx endpoint is.
        envelope.dotNet = true;
        httpTransport = new HttpTransportSE(URL);
        colNum = 0;
        rowNum = 0;
        peopleName = "";
        remainedMoein = "";
    }

    /**
     * Base folder for image zip files on the server. Unlike getImagesAddress, it has no database
     * segment and no local alternative.
     */
    public String getImagesZipFileAddress() {
        return "http://" + ip + "/images/";
    }

    public String getImagesAddress(boolean access, String dbName) {
        if (access)
            return "http://" + ip + "/images/" + dbName + "/";
        else
            return "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZarinOrder/" + context.getPackageName() + "/";
    }

    /**
     * Makes the same choice as getImagesAddress, with a Category subfolder on both the server side
     * and the local side.
     */
    public String getImagesCategoryAddress(boolean access, String dbName) {
        if (access)
            return "http://" + ip + "/images/" + dbName + "/Category/";
        else
            return "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZarinOrder/" + context.getPackageName() + "/Category/";
    }

    /**
     * Makes the same choice as getImagesAddress, with a Banner subfolder on both the server side
     * and the local side.
     */
    public String getImagesBannerAddress(boolean access, String dbName) {
        if (access)
            return "http://" + ip + "/images/" + dbName + "/Banner/";
        else
            return "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZarinOrder/" + context.getPackageName() + "/Banner/";
    }


    public WebService(Context context, String dbName, String ip) {

        Log.i("log", "in con ws");
        this.context = context;
        this.ip = ip;
        URL = "http://" + ip + "/Service1.asmx";

        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        httpTransport = new HttpTransportSE(URL);
        colNum = 0;
        rowNum = 0;
        peopleName = "";
        remainedMoein = "";
    }

    /**
     * Returns true only when the reply text is exactly 1. Any other reply, or an exception that
     * leaves res at its initial 0, gives false, so callers cannot tell a refused answer from a
     * failed connection.
     */
    public boolean isReachable() {
        SoapObject request;
        String res = "0";
        request = new SoapObject(NAMESPACE, "IsReachable");
        envelope.setOutputSoapObject(request);
        try {
            httpTransport.call(NAMESPACE + "IsReachable", envelope);
            res = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
        }
        if (res.equals("1"))
            return true;
        else
            return false;
    }

    /**
     * Returns the reply text as it arrives, or an empty string when the call throws.
     */
    public String getVersion() {
        SoapObject request;
        String res = "";
        request = new SoapObject(NAMESPACE, "getVersion");
        envelope.setOutputSoapObject(request);
        try {
            httpTransport.call(NAMESPACE + "getVersion", envelope);
            res = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
        }

        return res;
    }

    /**
     * Count from the most recent Json-based call on this instance. getKalaJson, getCategoryJson,
     * getKalaForJson and all the SOAP methods leave it unchanged, so read it straight after the
     * call it belongs to.
     */
    public int getRowNum() {
        return rowNum;
    }

    /**
     * Sends the three credentials with NoPass fixed at 0 and returns the ZOLogin rows, which may
     * be null.
     */
    public String[][] Login(String dbName, String customerId, String password) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("CustomerId", customerId));
        parameters.add(new BasicNameValuePair("PassWord", password));
        parameters.add(new BasicNameValuePair("NoPass", "0"));

        Json xmlConn = new Json(URL + "/ZOLogin", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        // A null reply counts as zero rows, so getRowNum never reports the count of an earlier
        // reply. The same pattern repeats in every String[][] method below.
        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Asks the server to send a code by SMS and returns its reply parsed as a long. A failed call
     * sets res to -1, so the caller gets -1.
     */
    public long requestSMSVerificationCode(String dbName, String mobile) {
        SoapObject request;
        String res = "";
        request = new SoapObject(NAMESPACE, "RequestSMSVerificationCode");

        request.addProperty("dbName", dbName);
        request.addProperty("mobile", mobile);

        envelope.setOutputSoapObject(request);
        try {
            httpTransport.call(NAMESPACE + "RequestSMSVerificationCode", envelope);
            res = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
            res = "-1";
        }

        return Long.parseLong(res);
    }

    /**
     * Returns the server's reply text, or an empty string when the call throws.
     */
    public String sendSMS(String dbName, String mobile, String textSms) {
        SoapObject request;
        String res = "";
        request = new SoapObject(NAMESPACE, "SendSms");

        request.addProperty("dbName", dbName);
        request.addProperty("mobile", mobile);
        request.addProperty("textSms", textSms);

        envelope.setOutputSoapObject(request);

        try {
            httpTransport.call(NAMESPACE + "SendSms", envelope);
            res = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
        }

        return res;
    }

    /**
     * Works like sendSMS but adds a service number and an array string, both passed through
     * unchanged. It returns an empty string on failure.
     */
    public String sendSMSService(String dbName, String mobile, String serviceNumber, String array) {
        SoapObject request;
        String res = "";
        request = new SoapObject(NAMESPACE, "SendSmsService");

        request.addProperty("dbName", dbName);
        request.addProperty("mobile", mobile);
        request.addProperty("serviceNumber", serviceNumber);
        request.addProperty("array", array);

        envelope.setOutputSoapObject(request);

        try {
            httpTransport.call(NAMESPACE + "SendSmsService", envelope);
            res = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
        }

        return res;
    }

    /**
     * The companies registered under a code (lookup server, three-argument constructor). Columns:
     * 0 name, 1 phone, 2 address, 3 logo, 4 ads, 5 dbName, 6 splash, 7 guest user name,
     * 8 autoLogin, 9 typeLogin, 10 online, 11 colorType, 12 isJson, 13 rules, 14 languages,
     * 15 the company's service address.
     */
    public String[][] searchCompany(String code) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("code", code));

        Json xmlConn = new Json(URL + "/ZOSearchCompany", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Posts the one-time code with the mobile number to VerifyicationCode and returns the rows
     * from that reply.
     */
    public String[][] verifyVertificationCode(String dbName, String mobile, String otp) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("mobile", mobile));
        parameters.add(new BasicNameValuePair("otp", otp));

        Json xmlConn = new Json(URL + "/VerifyicationCode", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }


    /**
     * The long customer id becomes a string by concatenation, for example 1205 becomes "1205",
     * because every JSON parameter is text.
     */
    public String[][] getSettings(String dbName, long customerId) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("CustomerId", "" + customerId));

        Json xmlConn = new Json(URL + "/ZOGetSettings", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Returns the ZoGetCustomerInfo rows for the customer and sends the same two keys as
     * getSettings.
     */
    public String[][] getCustomerInfo(String dbName, long customerId) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("CustomerId", "" + customerId));

        Json xmlConn = new Json(URL + "/ZoGetCustomerInfo", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Returns the GetKalaGifts rows for the customer and sends the same two keys as getSettings.
     */
    public String[][] getKalaGift(String dbName, long customerId) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("CustomerId", "" + customerId));

        Json xmlConn = new Json(URL + "/GetKalaGifts", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Adds today's date from tools.getDate, in the calendar chosen by
     * Constant.settings.getIsMiladi. Constant.settings must therefore be loaded before this runs.
     */
    public String[][] getKalaSabadOffer(String dbName, long customerId) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("CustomerId", "" + customerId));
        parameters.add(new BasicNameValuePair("date", tools.getDate(Constant.settings.getIsMiladi())));

        Json xmlConn = new Json(URL + "/GetRowkalaSabadOffer", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * The id key here is customerId in lower camel case, while getSettings and several others send
     * CustomerId. Keys go out exactly as written.
     */
    public String[][] getFestival(String dbName, long customerId, int targetType) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("customerId", "" + customerId));
        parameters.add(new BasicNameValuePair("targetType", "" + targetType));

        Json xmlConn = new Json(URL + "/ZOGetFestival", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;

    }

    /**
     * Sends the same three keys as getFestival, but to ZOGetCustomerState.
     */
    public String[][] getCustomerState(String dbName, long customerId, int targetType) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("customerId", "" + customerId));
        parameters.add(new BasicNameValuePair("targetType", "" + targetType));

        Json xmlConn = new Json(URL + "/ZOGetCustomerState", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Sends only dbName and returns the banner rows.
     */
    public String[][] getBannerItems(String dbName) {

        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));

        Json xmlConn = new Json(URL + "/getBannerItems", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;


    }

    /**
     * Sends only dbName and returns the rows from getKalaTags.
     */
    public String[][] getKalaTags(String dbName) {

        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));

        Json xmlConn = new Json(URL + "/getKalaTags", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;


    }

    /**
     * Unlike most calls here, the customer id arrives already as a string and is sent under
     * customerId.
     */
    public String[][] getCompanyInfo(String dbName, String customerId) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("customerId", customerId));

        Json xmlConn = new Json(URL + "/ZOGetCompanyInfo", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * The dbName argument is sent under the key CompanyId, not dbName.
     */
    public String[][] getAllFinence(String dbName) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("CompanyId", dbName));

        Json xmlConn = new Json(URL + "/ZoGetPeriodList", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Returns the rows for the visitor from getDefine_Ostan_ByJson.
     */
    public String[][] getDefine_OstanByJson(String dbName, String idVisitor) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("IdVisitor", idVisitor));

        Json xmlConn = new Json(URL + "/getDefine_Ostan_ByJson", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Returns the rows for the visitor from getDfefine_City_ByJson, with the path spelled exactly
     * as written.
     */
    public String[][] getDefine_CityByJson(String dbName, String idVisitor) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("IdVisitor", idVisitor));

        Json xmlConn = new Json(URL + "/getDfefine_City_ByJson", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * All three values are passed as strings, and notiId goes out unchanged.
     */
    public String[][] getNotification(String dbName, String customerId, String notiId) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("CustomerId", customerId));
        parameters.add(new BasicNameValuePair("notiId", notiId));

        Json xmlConn = new Json(URL + "/ZOGetNotification", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }


    /**
     * Puts every filter into the query string by hand and gives Json no parameter list.
     * CategoryType is read from Constant.settings, and streamCount is always sent as 0.
     */
    public String[][] getKala(String dbName, boolean online, long customerId, int mainGroupId,
                              String searchStr, int stockState, int showLimit, int sortType, int suggest,
                              String specialKalaId, int tagsId, String searchText, int removeDuplicate) {
        // Only the two search strings go through Uri.encode, so a space or an & typed by the user
        // cannot split the query. The other values are appended as they are, and online is sent as
        // 1 or 0, so true gives online=1.
        String method = "/ZOGetKala?dbName=" + dbName + "&online=" + (online ? "1" : "0") + "&CustomerId=" + customerId
                + "&CategoryType=" + Constant.settings.getCategoryType() + "&CategoryId=" + mainGroupId + "&SearchStr=" + Uri.encode(searchStr) + "&stockState="
                + stockState + "&showLimit=" + showLimit + "&sortState=" + sortType + "&showRecommended=" + suggest + "&specialKalaId=" + specialKalaId +
                "&kalaIdForTags=" + tagsId + "&SearchText=" + Uri.encode(searchText) + "&removeDuplicate=" + removeDuplicate + "&streamCount=" + 0 + "&";

        // Passes null for the parameters because the whole query already sits in the URL.
        Json xmlConn = new Json(URL + method, 1, null);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }


    /**
     * Runs the same query as getKala against ZOGetKalaJson, but parses the JSON array into
     * itemKalaList objects. A null or empty reply gives an empty list, and a parse error keeps the
     * items built before it.
     */
    public ArrayList<itemKalaList> getKalaJson(String dbName, boolean online, long customerId, int mainGroupId,
                                               String searchStr, int stockState, int showLimit, int sortType, int suggest,
                                               String specialKalaId, int tagsId, String searchText, int removeDuplicate) {

        ArrayList<itemKalaList> list = new ArrayList<>();
        HttpHandler sh = new HttpHandler();
        String method = URL + "/ZOGetKalaJson?dbName=" + dbName + "&online=" + (online ? "1" : "0") + "&CustomerId=" + customerId
                + "&CategoryType=" + Constant.settings.getCategoryType() + "&CategoryId=" + mainGroupId + "&SearchStr=" + Uri.encode(searchStr) + "&stockState="
                + stockState + "&showLimit=" + showLimit + "&sortState=" + sortType + "&showRecommended=" + suggest + "&specialKalaId=" + specialKalaId +
                "&kalaIdForTags=" + tagsId + "&SearchText=" + Uri.encode(searchText) + "&removeDuplicate=" + removeDuplicate + "&streamCount=" + 0 + "&";

        // HttpHandler returns the raw body text. The check below treats both null and an empty
        // body as no data.
        String jsonStr = sh.makeServiceCall(method);
        // Opened once here and reused for the offer and gift lookups made for each item in the
        // loop.
        DBHelper dbHelper = new DBHelper(context);

        if (jsonStr != null && !jsonStr.equals("")) {
            try {
                // The reply is a bare array, so it is wrapped as the value of a data key, parsed
                // as a JSONObject and read back by that name.
                JSONObject jObj = new JSONObject("{\"data\": " + jsonStr + "}");

                // Getting JSON Array node
                JSONArray kalas = jObj.getJSONArray("data");

                for (int i = 0; i < kalas.length(); i++) {

                    itemKalaList listItem = new itemKalaList();

                    JSONObject c = kalas.getJSONObject(i);


                    // Each getInt, getDouble or getString throws JSONException when its key is
                    // missing. That ends the loop and leaves only the items already added.
                    listItem.setKalaId(c.getInt("KalaId"));
                    listItem.setManualId(c.getString("ManualId"));
                    listItem.setKalaName(c.getString("kalaName"));
                    listItem.setKalaNameEN(c.getString("KalaNameEN"));
                    listItem.setKalaNameAR(c.getString("KalaNameAR"));

                    listItem.setUnit(c.getDouble("unit"));
                    listItem.setPrice(c.getDouble("price"));
                    listItem.setAddedValue(c.getDouble("DarsadAddedValue"));
                    listItem.setCount(c.getDouble("COUNT"));
                    listItem.setMainGroupId(c.getInt("categoryId"));
                    listItem.setAnbarId(c.getInt("IdAnbar"));
                    listItem.setSellCount(c.getDouble("SellCount"));
                    listItem.setSuggest(c.getInt("Suggested"));
                    listItem.setkalaDesc(c.getString("DescribKala"));
                    listItem.setPriceConsumer(c.getDouble("customerCost"));
                    listItem.setKalaDescShort(c.getString("ShortDesc"));
                    listItem.setMarginPercent(c.getDouble("ProfitMergin"));
                    listItem.setUnitType(c.getString("NamVahed"));
                    listItem.setGiftState(c.getInt("StateAward"));
                    listItem.setOfferPercent(c.getDouble("DiscountPrcent"));
                    // The offer percent from the local sabad record replaces the DiscountPrcent
                    // value set just above, so callers see the local figure. getKalaSabadOffer
                    // must return an object here, because getOffer is called on it at once.
                    listItem.setSabadOffer(dbHelper.getKalaSabadOffer(listItem.getKalaId()));
                    listItem.setOfferPercent(listItem.getSabadOffer().getOffer());
                    listItem.setPriceType(c.getInt("PriceType"));
                    listItem.setCategoryParentId(c.getInt("categoryParentId"));

                    // Image names follow the form Img_<kalaId>_1, so kalaId 42 gives Img_42_1.
                    listItem.setImageName("Img_" + listItem.getKalaId() + "_1");

                    // For language en, the EN name replaces kalaName only when it is not empty.
                    // For ps, the AR field is used the same way, and any other language keeps
                    // kalaName.
                    if (tools.getLanguage(context).equals("en"))
                        if (!listItem.getKalaNameEN().equals("")) {
                            listItem.setKalaName(listItem.getKalaNameEN());
                        }

                    if (tools.getLanguage(context).equals("ps")) {
                        if (!listItem.getKalaNameAR().equals("")) {
                            listItem.setKalaName(listItem.getKalaNameAR());
                        }
                    }

                    // Gift grouping is read from the local database only for items with a positive
                    // StateAward. All other items get an empty string.
                    if (listItem.getGiftState() > 0)
                        listItem.setGiftGrouping(dbHelper.getKalaGiftGrouping(listItem.getKalaId()));
                    else
                        listItem.setGiftGrouping("");

                    list.add(listItem);
                }
            } catch (JSONException e) {
                Log.e("JSON", "Json parsing error: " + e.getMessage());
            }

        } else {
            Log.e("JSON", "Couldn't get json from server.");

        }

        return list;
    }

    // Escapes single quotes so a server value can be placed inside an SQL string literal
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside one SQL literal; for example, O'Neil becomes
        // O''Neil. value must not be null.
        return value.replace("'", "''");
    }

    /**
     * Fetches rows from ZOGetKalaForJsonPath and returns one multi-row INSERT statement for
     * tbl_kala. It returns an empty string when nothing was read, and null when the address cannot
     * be turned into a URL.
     */
    public String getKalaForJson(String dbName, String customerId, String idKala, String lastInsertedId) {
        String res = "";

        try {
            HttpHandler httpHandler = new HttpHandler();
            // Uri.Builder encodes each query value, unlike the hand-built query in getKala.
            Uri uri = Uri.parse(URL + "/ZOGetKalaForJsonPath").buildUpon()
                    .appendQueryParameter("dbName", dbName)
                    .appendQueryParameter("CustomerId", customerId)
                    .appendQueryParameter("IdKala", "0")
                    .appendQueryParameter("lastInsertedId", lastInsertedId).build();
            // Passing through java.net.URL is what can raise MalformedURLException, which is
            // caught at the end to return null.
            URL url = new URL(uri.toString());
            String urlStr = url.toString();
            String response = httpHandler.makeServiceCall(urlStr);
            if (response != null) {
                if (!response.equals("")) {
                    try {
                        JSONArray jObj = new JSONArray(response);
                        // a row that fails to parse leaves res empty, as when nothing was read
                        for (int i = 0; i < jObj.length(); i++) {
                            JSONObject c = jObj.getJSONObject(i);

                            // Every field is read as a string and escaped, because each one is
                            // placed between single quotes in the VALUES list.
                            String id = escapeSql(c.getString("id"));
                            String kalaId = escapeSql(c.getString("KalaId"));
                            String kalaManualId = escapeSql(c.getString("ManualId"));
                            String kalaName = escapeSql(c.getString("kalaName"));
                            String unit = escapeSql(c.getString("unit"));
                            String price = escapeSql(c.getString("Price"));
                            String consumerPrice = escapeSql(c.getString("CustomerCost"));
                            String consumerPercent = escapeSql(c.getString("ProfitMergin"));
                            String count = escapeSql(c.getString("Count"));
                            String AnbarId = escapeSql(c.getString("Idanbar"));
                            String mainGroupId = escapeSql(c.getString("MaingroupId"));
                            String secondaryGroupId = escapeSql(c.getString("secondaryGroupId"));
                            String addedValue = escapeSql(c.getString("DarsadAddedValue"));
                            String sellCount = escapeSql(c.getString("SellCount"));
                            String suggested = escapeSql(c.getString("Suggested"));
                            String Icon = escapeSql(c.getString("Icon"));
                            String kalaDesc = escapeSql(c.getString("DescribKala"));
                            String shortKalaDesc = escapeSql(c.getString("ShortDesc"));

                            // Each row adds a leading comma, so two rows give
                            // ,('1',...),('2',...).
                            res += ",('" + id + "','" + kalaId + "','" + kalaManualId + "','" + kalaName + "','" + unit + "','" + price + "','" + consumerPrice + "','"
                                    + consumerPercent + "','" + count + "','" + AnbarId + "','" + mainGroupId + "','" + secondaryGroupId + "','" +
                                    addedValue + "','" + sellCount + "','" + suggested + "','" + Icon + "','" + kalaDesc + "','" + shortKalaDesc + "')";
                        }
                        // substring(1) drops the first comma, so the statement reads VALUES
                        // ('1',...),('2',...). With an empty array, res stays empty and no
                        // statement is built. The column list must keep the same order as the
                        // values appended above.
                        if (jObj.length() > 0)
                            res = "INSERT INTO tbl_kala (id, kalaId ,manualId ,kalaName, unit ,price ,consumerPrice," +
                                    "consumerPercent,count,AnbarId,mainGroupId,secondaryGroupId ,addedValue , sellCount, suggested  ,Icon, kalaDesc, shortKalaDesc) VALUES " + res.substring(1);
                    } catch (final JSONException e) {
                        Log.e("error", "Json parsing error: " + e.getMessage());
                        res = "";

                    }
                }
            } else {
                Log.e("error", "Couldn't get json from server.");
            }


        } catch (MalformedURLException e) {
            res = null;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the ZOGetKala2 rows, with the customer id passed as a string.
     */
    public String[][] getKala2(String dbName, String customerId) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("CustomerId", customerId));


        Json xmlConn = new Json(URL + "/ZOGetKala2", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Uses the same ZOGetKala path as getKala, but sends only dbName and CustomerId as name/value
     * pairs instead of the full filter query.
     */
    public String[][] getKalaPriceCount(String dbName, String customerId) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("CustomerId", customerId));

        Json xmlConn = new Json(URL + "/ZOGetKala", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Properties are added after setOutputSoapObject. This works because the envelope holds this
     * same request object, not a copy taken at that moment.
     */
    public String getRemainedMoein(String dbName, long customerId) {
        SoapObject request;
        request = new SoapObject(NAMESPACE, "getMoeinRemained");
        envelope.setOutputSoapObject(request);

        request.addProperty("dbName", dbName);
        request.addProperty("code", customerId);

        try {
            httpTransport.call(NAMESPACE + "getMoeinRemained", envelope);
            remainedMoein = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
        }

        return remainedMoein;
    }

    /**
     * page goes out as recordNum and purFactor as 1 or 0. purFactor is a Boolean that is unboxed
     * in the if, so it must not be null.
     */
    public String[][] getMoein(String dbName, long customerId, int page, Boolean purFactor) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("code", "" + customerId));
        parameters.add(new BasicNameValuePair("recordNum", "" + page));
        if (purFactor)
            parameters.add(new BasicNameValuePair("purFactor", "1"));
        else
            parameters.add(new BasicNameValuePair("purFactor", "0"));

        Json xmlConn = new Json(URL + "/getMoein", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * The int kalaId is sent as text under kalaId to ZOGetKalaImageAlbum.
     */
    public String[][] getKalaImageAlbum(String dbName, int kalaId) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("kalaId", "" + kalaId));

        Json xmlConn = new Json(URL + "/ZOGetKalaImageAlbum", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Sends only dbName and returns the ZOGetBestTag rows.
     */
    public String[][] getBestTag(String dbName) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));

        Json xmlConn = new Json(URL + "/ZOGetBestTag", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * The id argument goes out under KalaId.
     */
    public String[][] getKalaComment(String dbName, int id) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("KalaId", "" + id));


        Json xmlConn = new Json(URL + "/ZOgetKalaComment", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * StateGetImage is always sent as 1, and the rows come from getMainGroup2.
     */
    public String[][] getMainGroup(String dbName, String idVisitor) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("StateGetImage", "1"));
        parameters.add(new BasicNameValuePair("IdVisitor", idVisitor));

        Json xmlConn = new Json(URL + "/getMainGroup2", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Sends the same keys as getMainGroup plus mainGroupId, so only the groups under that main
     * group are requested.
     */
    public String[][] getSecondaryGroup(String dbName, String idVisitor, int mainGroupId) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("StateGetImage", "1"));
        parameters.add(new BasicNameValuePair("IdVisitor", idVisitor));
        parameters.add(new BasicNameValuePair("mainGroupId", "" + mainGroupId));

        Json xmlConn = new Json(URL + "/getSecondaryGroupByMainGroupId2", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;

        else
            rowNum = 0;

        return posts;
    }

    public String[][] getFactorList(String dbName, String customerId, List<String> blockIdFactorSystem
            , int state, String date, long factorNum) {

        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("CustomerId", customerId));
        // blockIdFactorSystem needs at least two entries. The first goes out as
        // BlockIdFactorSystem and the second as BlockIdFactorMobile, and a shorter list throws
        // IndexOutOfBoundsException.
        parameters.add(new BasicNameValuePair("BlockIdFactorSystem", blockIdFactorSystem.get(0)));
        parameters.add(new BasicNameValuePair("BlockIdFactorMobile", blockIdFactorSystem.get(1)));
        // A state of -1 and a factorNum of 0 are sent as empty strings. For example, state 3
        // becomes "3", while -1 becomes "".
        parameters.add(new BasicNameValuePair("FactorState", ((state == -1) ? "" : "" + state)));
        parameters.add(new BasicNameValuePair("Date", date));
        parameters.add(new BasicNameValuePair("FactorId", (factorNum == 0) ? "" : "" + factorNum));

        Json xmlConn = new Json(URL + "/ZOGetFactorList", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Follows the same two-entry rule for blockIdFactorSystem as getFactorList.
     */
    public String[][] getFactorKalaList(String dbName, String customerId, List<String> blockIdFactorSystem) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("CustomerId", customerId));
        parameters.add(new BasicNameValuePair("BlockIdFactorSystem", blockIdFactorSystem.get(0)));
        parameters.add(new BasicNameValuePair("BlockIdFactorMobile", blockIdFactorSystem.get(1)));


        Json xmlConn = new Json(URL + "/ZOGetFactorkalaList", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    public String[][] getFactorKalaListByFactorId(String dbName, long factorNum, int type) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("FactorId", "" + factorNum));
        // A type of 2 is sent as FactorType 1, and any other value is sent as 2.
        parameters.add(new BasicNameValuePair("FactorType", type == 2 ? "1" : "2"));

        Json xmlConn = new Json(URL + "/ZOGetFactorkalaListByFactorId", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Returns the getConfirm reply parsed as an int, or -1 when the call throws.
     */
    public int getFactorState(String dbName, String factorId) {
        SoapObject request;
        request = new SoapObject(NAMESPACE, "getConfirm");
        request.addProperty("dbName", dbName);
        request.addProperty("factorId", factorId);
        envelope.setOutputSoapObject(request);

        String res = "";
        try {
            httpTransport.call(NAMESPACE + "getConfirm", envelope);
            res = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
            res = "-1";
        }

        return Integer.parseInt(res);
    }

    /**
     * Sends the customer id as text with the new password and returns the reply parsed as a long.
     */
    public long updatePassword(String dbName, long customerId, String password) {
        SoapObject request;
        request = new SoapObject(NAMESPACE, "ZOUpdateCustomerPassword");

        request.addProperty("dbName", dbName);
        request.addProperty("customerId", customerId + "");
        request.addProperty("password", password);

        envelope.setOutputSoapObject(request);
        String res = "";
        try {
            httpTransport.call(NAMESPACE + "ZOUpdateCustomerPassword", envelope);
            res = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
        }

        return Long.parseLong(res);
    }

    public long sendFactor(String dbName, itemFactorList factor, List<String> factorList, String idVisitor, long IdPeople, boolean isBazaryab, boolean isMiladi, int giftState) {
        // The item strings are joined by getStringItems before the request is built.
        String str = getStringItems(factorList);

        SoapObject request;
        request = new SoapObject(NAMESPACE, "insertKalaToFactor");
        request.addProperty("dbName", dbName);
        request.addProperty("customerCode", IdPeople + "");
        request.addProperty("visitorId", idVisitor);
        request.addProperty("userId", 0 + "");
        request.addProperty("rate", factor.getpayTime());
        request.addProperty("kind", factor.getpayType());
        request.addProperty("desc", factor.getFactorDesc());
        // Several fields are fixed: userId, anbarId, IMEI, factorDiscount and Delivery_Order go
        // out as 0, and selfSell goes out as 1.
        request.addProperty("anbarId", "0");
        request.addProperty("IMEI", "0");
        // The server flag asks whether the date is Shamsi, so it is sent as the negation of
        // isMiladi.
        request.addProperty("isShamsiDate", !isMiladi);
        request.addProperty("isKordi", isBazaryab);
        request.addProperty("factorDiscount", "0");
        request.addProperty("items", str);
        request.addProperty("Delivery", factor.getdelivery());
        request.addProperty("Delivery_Order", "0");
        request.addProperty("Signature", factor.getSignature());
        request.addProperty("selfSell", "1");
        request.addProperty("DateMobile", factor.getDate());
        request.addProperty("TimeMobile", factor.getTime());
        request.addProperty("GiftState", giftState + "");
        request.addProperty("Document", factor.getDocument());

        envelope.setOutputSoapObject(request);
        String res = "";
        try {
            httpTransport.call(NAMESPACE + "insertKalaToFactor", envelope);
            res = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
            res = "-1";
        }

        // Returns the reply parsed as a long. A failed call gives -1.
        return Long.parseLong(res);
    }

    public long sendPayment(ItemPayment payment, itemSettingsList settings, long factorNum, String visitorId) {
        SoapObject request;
        request = new SoapObject(NAMESPACE, "ZOInsertPayMent");
        // dbName and the customer id come from the settings item, not from the arguments.
        request.addProperty("dbName", settings.getdbName());
        request.addProperty("D_date", payment.getDate());
        request.addProperty("Idpeople", settings.getcustomerId());
        request.addProperty("IdUser", 0);
        request.addProperty("VisitorId", visitorId);
        request.addProperty("DistributeId", 0);
        request.addProperty("FactorId", factorNum);
        request.addProperty("State", 1);
        request.addProperty("Discount", payment.getOffer() + "");
        request.addProperty("DescDiscount", "");
        request.addProperty("Cash", "0");
        request.addProperty("DescCash", "");
        // Only the transfer amount, the discount and the tracking id come from the payment. The
        // cash and cheque amounts are sent as 0, and the description fields are sent empty.
        request.addProperty("MonHavaleh", payment.getAmount() + "");
        request.addProperty("IdBankHavaleh", "0");
        request.addProperty("DescHavale", "");
        request.addProperty("MonSellChk", "0");
        request.addProperty("DescSellChk", "");
        request.addProperty("DaftarDisc", "");
        request.addProperty("AllDisc", "");
        request.addProperty("confirmState", 0);
        request.addProperty("FollowUpId", payment.getTransactionId());

        envelope.setOutputSoapObject(request);
        String res = "";
        try {
            httpTransport.call(NAMESPACE + "ZOInsertPayMent", envelope);
            res = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
            res = "-1";
        }

        // Returns the reply parsed as a long, or -1 when the call throws.
        return Long.parseLong(res);

    }

    /**
     * Numeric customer fields become strings by appending "", for example an idCity of 12 becomes
     * "12". name and address go out as they are.
     */
    public long sendCustomer(String dbName, itemCustomer customer, long customerId) {
        SoapObject request;
        request = new SoapObject(NAMESPACE, "InsertCustomerInfo");
        request.addProperty("dbName", dbName);
        request.addProperty("customerId", customerId);
        request.addProperty("name", customer.getName());
        request.addProperty("password", customer.getPassword() + "");
        request.addProperty("idOstan", customer.getIdOstan() + "");
        request.addProperty("idCity", customer.getIdCity() + "");
        request.addProperty("nationalCode", customer.getNationalCode() + "");
        request.addProperty("economicCode", customer.getEconomicCode() + "");
        request.addProperty("postalCode", customer.getPostalCode() + "");
        request.addProperty("address", customer.getAddress());
        request.addProperty("tell1", customer.getTell1() + "");
        request.addProperty("tell2", customer.getTell2() + "");
        request.addProperty("longitude", customer.getLng() + "");
        request.addProperty("latitude", customer.getLat() + "");

        envelope.setOutputSoapObject(request);
        String res = "";
        try {
            httpTransport.call(NAMESPACE + "InsertCustomerInfo", envelope);
            res = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
        }

        return Long.parseLong(res);
    }

    /**
     * Each comment field becomes text by concatenation before it is sent to ZOInsertComment, and
     * the reply is parsed as a long.
     */
    public long insertComment(String dbName, ItemComment comment) {
        SoapObject request;
        request = new SoapObject(NAMESPACE, "ZOInsertComment");
        request.addProperty("dbName", dbName);
        request.addProperty("kalaId", comment.getKalaId() + "");
        request.addProperty("customerId", comment.getCustomerId() + "");
        request.addProperty("date", comment.getDate() + "");
        request.addProperty("score", comment.getScore() + "");
        request.addProperty("comment", comment.getComment() + "");

        envelope.setOutputSoapObject(request);
        String res = "";
        try {
            httpTransport.call(NAMESPACE + "ZOInsertComment", envelope);
            res = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
        }

        return Long.parseLong(res);
    }

    /**
     * Appends t0 after every item, so ["a", "b"] becomes at0bt0 and an empty list gives an empty
     * string.
     */
    private String getStringItems(List<String> list) {
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            str += list.get(i);

            str += "t0";
        }
        return str;
    }

    /**
     * The int visitor id is sent as text, and the ZOGetCategory rows come back unchanged.
     */
    public String[][] getCategory(String dbName, int idVisitor) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("IdVisitor", "" + idVisitor));


        Json xmlConn = new Json(URL + "/ZOGetCategory", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    //region category
    public ArrayList<ItemCategory> getCategoryJson(String dbName, int idVisitor) {

        // Builds the query with HttpHandler.addParameterToUrl and parses the JSON array into
        // ItemCategory objects.
        ArrayList<ItemCategory> list = new ArrayList<>();
        HttpHandler sh = new HttpHandler();
        String method = URL + "/ZOGetCategoryJson";

        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("IdVisitor", "" + idVisitor));
        String url = sh.addParameterToUrl(method, parameters);
        String jsonStr = sh.makeServiceCall(url);

        // Only null counts as no reply here. An empty body reaches the parser, whose JSONException
        // is logged, and the list comes back empty.
        if (jsonStr != null) {
            try {
                // Wraps the bare array under a data key, as getKalaJson does.
                JSONObject jObj = new JSONObject("{\"data\": " + jsonStr + "}");

                // Getting JSON Array node
                JSONArray categories = jObj.getJSONArray("data");

                for (int i = 0; i < categories.length(); i++) {

                    ItemCategory listItem = new ItemCategory();

                    JSONObject c = categories.getJSONObject(i);


                    listItem.setId(c.getInt("id"));
                    listItem.setName(c.getString("name"));
                    listItem.setParent(c.getInt("parentid"));
                    listItem.setLevel(c.getInt("level"));
                    // manualId is parsed as an int only when its text is not empty. Otherwise
                    // setManualId is not called.
                    if (!c.getString("manualId").equals(""))
                        listItem.setManualId(c.getInt("manualId"));
                    // Icon names follow the form Cat_<id>, so id 7 gives Cat_7.
                    listItem.setIconName("Cat_" + c.getInt("id"));

                    list.add(listItem);
                }
            } catch (JSONException e) {
                Log.e("JSON", "Json parsing error: " + e.getMessage());
            }

        } else {
            Log.e("JSON", "Couldn't get json from server.");

        }

        return list;
    }
    //endregion

    public String[][] getImageZipFileAddress(String dbName, long catalogId, int idVisitor) {
        // Sends the catalog id under CatalogKalaImageId together with the visitor id to
        // ZoGetCatalogImage.
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("CatalogKalaImageId", "" + catalogId));
        parameters.add(new BasicNameValuePair("IdVisitor", "" + idVisitor));

        Json xmlConn = new Json(URL + "/ZoGetCatalogImage", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;

        return posts;
    }

    /**
     * Returns the reply text, or the string -1 when the call throws.
     */
    public String deleteImageZipFile(String dbName, String fileName) {
        SoapObject request;
        request = new SoapObject(NAMESPACE, "DeleteCatalogTemp");
        envelope.setOutputSoapObject(request);

        request.addProperty("dbName", dbName);
        request.addProperty("FileName", fileName);
        String success = "";
        try {
            httpTransport.call(NAMESPACE + "DeleteCatalogTemp", envelope);
            success = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
            success = "-1";
        }

        return success;
    }


    public String[][] getKalaCount(String dbName, String kalaIds, String anbarIds) {
        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

        parameters.add(new BasicNameValuePair("dbName", dbName));
        parameters.add(new BasicNameValuePair("kalaIds", kalaIds));
        parameters.add(new BasicNameValuePair("anbarIds", anbarIds));
        // kalaIds and anbarIds are passed through as single strings, and checkStreamCount is taken
        // from Constant.settings.
        parameters.add(new BasicNameValuePair("checkStreamCount", Constant.settings.getStreamCount() + ""));


        Json xmlConn = new Json(URL + "/getkalacount", 1, parameters);

        String[][] posts = xmlConn.getResponse();

        if (posts != null)
            rowNum = posts.length;
        else
            rowNum = 0;
        return posts;
    }


    /**
     * Takes dbName, the customer id and the calendar flag from Constant.settings and stamps the
     * current date and time.
     */
    public long insertDeviceToken(String token) {
        SoapObject request;
        request = new SoapObject(NAMESPACE, "InsertDeviceToken");

        request.addProperty("dbName", Constant.settings.getdbName());
        request.addProperty("customerId", "" + Constant.settings.getcustomerId());
        request.addProperty("date", tools.getDate(Constant.settings.getIsMiladi()));
        request.addProperty("time", tools.getTime());
        request.addProperty("token", token);

        envelope.setOutputSoapObject(request);
        String res = "";
        try {
            httpTransport.call(NAMESPACE + "InsertDeviceToken", envelope);
            res = envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("SOAP Error:", e.toString());
        }
        // A null or empty reply gives 0 instead of a parsed number.
        if (res != null && !res.equals(""))
            return Long.parseLong(res);
        else
            return 0;
    }
}
