package utility;

import android.util.Log;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Calls one row endpoint of the web service. With parameters the call is a form POST, without
 * them a GET whose query is already in the URL. The server answers a JSON array of rows, each
 * row an array of strings; getResponse gives them as String[][], or null when the call failed.
 */
public class Json {

    private final String url;
    private final int type;
    private final List<BasicNameValuePair> parameters;

    public Json(String url, int type, List<BasicNameValuePair> parameters) {
        this.url = url;
        this.type = type;
        this.parameters = parameters;
    }

    /**
     * Gives null for every failure: network, a status other than 200, a body that is not a JSON
     * array, or a row that is not an array. An empty array gives a zero-length result.
     */
    public String[][] getResponse() {
        try {
            String body = call();
            if (body == null)
                return null;
            JSONArray rows = new JSONArray(body);
            // Rows keep their own lengths and are not padded, so callers have to rely on the
            // server for the column count.
            String[][] result = new String[rows.length()][];
            for (int i = 0; i < rows.length(); i++) {
                JSONArray row = rows.getJSONArray(i);
                result[i] = new String[row.length()];
                for (int j = 0; j < row.length(); j++)
                    result[i][j] = row.isNull(j) ? "" : row.getString(j);
            }
            return result;
        } catch (Exception e) {
            Log.e("Json", url + ": " + e);
            return null;
        }
    }

    private String call() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) encode(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(60000);
        // A null list means a GET, the connection's default method. An empty list still sends a
        // POST with an empty body.
        if (parameters != null) {
            StringBuilder form = new StringBuilder();
            for (BasicNameValuePair p : parameters) {
                if (form.length() > 0)
                    form.append('&');
                form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
            // The method and doOutput must be set before getOutputStream. The body is written
            // before getResponseCode, which is what sends the request.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            Log.e("Json", url + ": HTTP " + connection.getResponseCode());
            return null;
        }
        return read(connection.getInputStream());
    }

    // The GET endpoints get their query unencoded (lists): percent-encode what a URL
    // cannot hold, and leave what is already encoded.
    static URL encode(String address) throws Exception {
        // Works on the UTF-8 bytes, so one Persian letter becomes two %XX groups. '%' itself is
        // never encoded: "%20" passes through unchanged and "a b" becomes "a%20b".
        StringBuilder out = new StringBuilder();
        for (byte b : address.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= ' ' || c >= 127 || "\"<>{}|\\^`".indexOf(c) >= 0)
                out.append(String.format("%%%02X", c));
            else
                out.append((char) c);
        }
        return new URL(out.toString());
    }

    static String read(InputStream in) throws Exception {
        // The stream is closed even when reading fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0)
                out.write(buffer, 0, n);
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
