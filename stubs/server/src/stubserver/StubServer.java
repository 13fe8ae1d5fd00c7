// Stand-in for the company's ordering web service (Service1.asmx), used by runs and tests; JDK only.
// This file is the HTTP side (SOAP 1.1 calls, row and JSON endpoints, images, the images zip) and
// the API tests use in-process; Shop.java holds the seed data and what each web method does.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class StubServer {

    /** An order as insertKalaToFactor stored it (or as seeded). */
    public static final class Order {
        public long id;
        public int state, payType;
        public String customerId = "", visitorId = "", date = "", time = "", desc = "", payTime = "",
                delivery = "", signature = "", document = "", giftState = "", items = "";
        public double sum, payable;
        public final List<Line> lines = new ArrayList<>();
    }

    /** One order line; count = boxes * the product's unit + pieces. */
    public static final class Line {
        public int kalaId, anbarId;
        public String kalaName = "", desc = "";
        public double boxes, pieces, count, price, offer, sum, addedValue, payable;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Shop shop;

    private StubServer(HttpServer http, ExecutorService pool, Shop shop) {
        this.http = http;
        this.pool = pool;
        this.shop = shop;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.parseInt(args[0]));
        System.out.println("Stub server: http://127.0.0.1:" + s.port() + "/Service1.asmx");
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with the seed data of stubs/server/data or -Dstubserver.data. */
    public static StubServer start(int port) throws IOException {
        Shop shop = new Shop(Paths.get(System.getProperty("stubserver.data", "stubs/server/data")));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        StubServer s = new StubServer(http, pool, shop);
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- what the app sent, for tests ----
    public List<Order> orders() { synchronized (shop) { return new ArrayList<>(shop.orders); } }
    public Order order(long id) { synchronized (shop) { return shop.order(id); } }
    public List<Map<String, String>> payments() { synchronized (shop) { return new ArrayList<>(shop.payments); } }
    public List<Map<String, String>> deviceTokens() { synchronized (shop) { return new ArrayList<>(shop.tokens); } }
    public List<Map<String, String>> comments() { synchronized (shop) { return new ArrayList<>(shop.tab("comment")); } }
    /** Customers with every field (password, mobile, what InsertCustomerInfo sent). */
    public List<Map<String, String>> customers() { synchronized (shop) { return new ArrayList<>(shop.tab("customer")); } }
    public Map<String, String> customer(String id) { synchronized (shop) { return shop.customer(id); } }
    /** Every SMS "sent", as "mobile: text". */
    public List<String> sms() { synchronized (shop) { return new ArrayList<>(shop.sms); } }
    public String lastSmsCode(String mobile) { synchronized (shop) { return shop.codes.get(mobile); } }
    public void setFactorState(long factorId, int state) {
        synchronized (shop) { Order o = shop.order(factorId); if (o != null) o.state = state; }
    }

    // ---- HTTP ----
    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            int at = path.toLowerCase().indexOf("/service1.asmx");
            if (path.startsWith("/images/")) {
                image(exchange, path.substring(8));
            } else if (at < 0) {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "Not found");
            } else if (path.length() <= at + 15) {
                soap(exchange);
            } else {
                Map<String, String> p = new LinkedHashMap<>();
                form(exchange.getRequestURI().getRawQuery(), p);
                form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                String method = path.substring(at + 15);
                Object r = call(method, p, exchange);
                if (r == null) send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "Unknown method " + method);
                else send(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", r instanceof String ? (String) r : rows((List<?>) r));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private Object call(String method, Map<String, String> p, HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        synchronized (shop) {
            return shop.call(method, p, host != null ? host : "127.0.0.1:" + port());
        }
    }

    private void soap(HttpExchange exchange) throws Exception {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, HttpURLConnection.HTTP_OK, "text/plain", "Service1.asmx (stub)");
            return;
        }
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes())).getDocumentElement();
        Element call = child(child(env, "Body"), null);
        String method = call != null ? call.getLocalName() : "";
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        if (method.isEmpty() && action != null) method = action.replace("\"", "").replaceAll(".*/", "");
        Map<String, String> p = new LinkedHashMap<>();
        for (Node n = call == null ? null : call.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) p.put(n.getLocalName(), n.getTextContent().trim());
        Object r = call(method, p, exchange);
        String body = r instanceof String
                ? "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + xml((String) r)
                        + "</" + method + "Result></" + method + "Response>"
                : "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method "
                        + xml(method) + "</faultstring></soap:Fault>";
        send(exchange, r instanceof String ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_INTERNAL_ERROR, "text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + body + "</soap:Body></soap:Envelope>");
    }

    /** The first child element with that local name (any name when null). */
    private static Element child(Element e, String name) {
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) return (Element) n;
        return null;
    }

    /** /images/<zip name>.zip, or /images/<dbName>/<image name>[.ext] for an image the data has. */
    private void image(HttpExchange exchange, String rest) throws IOException {
        byte[] png = shop.png;
        if (!rest.contains("/") && rest.endsWith(".zip")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                for (String name : shop.images) {
                    z.putNextEntry(new ZipEntry(name));
                    z.write(png);
                    z.closeEntry();
                }
            }
            send(exchange, HttpURLConnection.HTTP_OK, "application/zip", out.toByteArray());
            return;
        }
        String prefix = shop.setting("dbName") + "/";
        String name = rest.startsWith(prefix) ? rest.substring(prefix.length()) : "";
        if (name.lastIndexOf('.') > name.lastIndexOf('/')) name = name.substring(0, name.lastIndexOf('.'));
        if (shop.images.contains(name)) send(exchange, HttpURLConnection.HTTP_OK, "image/png", png);
        else send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "No image " + rest);
    }

    // ---- encodings ----
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** Rows as a JSON array of arrays of strings. */
    private static String rows(List<?> rows) {
        StringBuilder b = new StringBuilder("[");
        for (Object r : rows) {
            b.append(b.length() > 1 ? ",[" : "[");
            String[] row = (String[]) r;
            for (int i = 0; i < row.length; i++) b.append(i > 0 ? "," : "").append(json(row[i]));
            b.append(']');
        }
        return b.append(']').toString();
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    /** HEAD answers the length without the body; a GET with "Range: bytes=a-b" gets that part (206). */
    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", "" + body.length);
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (code == HttpURLConnection.HTTP_OK && range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0]);
            int to = ends[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(ends[1]), body.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            body = java.util.Arrays.copyOfRange(body, from, to + 1);
            code = HttpURLConnection.HTTP_PARTIAL;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
