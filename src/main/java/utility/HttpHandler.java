package utility;

import android.util.Log;

import org.apache.http.message.BasicNameValuePair;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

/**
 * Plain HTTP GET of the web service's JSON endpoints.
 */
public class HttpHandler {

    /**
     * The body of a GET on the address, or null when the call failed.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            // Json.encode percent-encodes spaces and non-ASCII characters, so query text can be
            // passed in raw.
            HttpURLConnection connection = (HttpURLConnection) Json.encode(reqUrl).openConnection();
            connection.setRequestMethod("GET");
            // 15 s to connect and 60 s to read. A timeout lands in the catch and so gives null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            // Any status other than 200 also gives null, so callers cannot tell an HTTP error from
            // a network failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            return Json.read(connection.getInputStream());
        } catch (Exception e) {
            Log.e("HttpHandler", reqUrl + ": " + e);
            return null;
        }
    }

    /**
     * The address with the parameters appended as its query, each value URL-encoded.
     */
    public String addParameterToUrl(String url, List<BasicNameValuePair> parameters) {
        StringBuilder result = new StringBuilder(url);
        // Keeps a query that is already there: "a?x=1" plus y=2 gives "a?x=1&y=2".
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (BasicNameValuePair p : parameters) {
                // Only values are URL-encoded; names are appended as they are. A null value
                // becomes an empty one.
                result.append(separator).append(p.getName()).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (Exception e) {
            // On an encoding failure the URL built so far is returned.
            Log.e("HttpHandler", e.toString());
        }
        return result.toString();
    }
}
