// Stand-in for the company's ordering web service (Service1.asmx), used by runs and tests; JDK only.
// This file holds the seed data (the .tsv tables of stubs/server/data) and does what each web
// method does with it; StubServer.java is the HTTP side. Callers hold the lock on this object.
package stubserver;

import stubserver.StubServer.Line;
import stubserver.StubServer.Order;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Shop {
    private static final Set<String> SOAP = Set.of("IsReachable", "getVersion", "RequestSMSVerificationCode", "SendSms",
            "SendSmsService", "getMoeinRemained", "getConfirm", "ZOUpdateCustomerPassword", "insertKalaToFactor",
            "ZOInsertPayMent", "InsertCustomerInfo", "ZOInsertComment", "InsertDeviceToken", "DeleteCatalogTemp");
    private static final String NUM = "([-+0-9.Ee]+)";
    /** One cart line of insertKalaToFactor's items: kalaId,boxes,pieces,price,offer,price,[sum,]N'desc',anbarId,-1,0 then t0; desc is an SQL literal (' doubled). */
    private static final Pattern ITEM = Pattern.compile("(\\d+)," + NUM + "," + NUM + "," + NUM + "," + NUM + "," + NUM
            + ",(?:" + NUM + ",)?N'((?:[^']|'')*)',(-?\\d+),(-?\\d+),(-?\\d+)t0", Pattern.DOTALL);
    private static final String[] KALA_JSON = {"#KalaId", "ManualId", "kalaName", "#unit", "#price", "#DarsadAddedValue",
            "#COUNT", "#categoryId", "#IdAnbar", "#SellCount", "#Suggested", "DescribKala", "#customerCost", "ShortDesc",
            "#ProfitMergin", "NamVahed", "#StateAward", "#DiscountPrcent", "#PriceType", "#categoryParentId", "KalaNameEN", "KalaNameAR"};

    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Map<String, String>> payments, tokens = new ArrayList<>();
    final List<String> sms = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    /** Image names the data has, relative to /images/<dbName>/ and without extension. */
    final Set<String> images = new LinkedHashSet<>();
    final byte[] png;
    private final Random random = new Random();
    private long seq = 5000;
    private Map<String, String> params;

    Shop(Path dir) throws IOException {
        for (String n : List.of("company", "settings", "lookup", "category", "kala", "gift", "sabad", "banner", "customer",
                "province", "city", "festival", "notification", "comment", "order", "payment"))
            tables.put(n, load(dir.resolve(n + ".tsv")));
        png = Files.readAllBytes(dir.resolve("placeholder.png"));
        payments = tab("payment");
        for (Map<String, String> s : tab("order")) {
            Order o = new Order();
            o.id = Long.parseLong(s.get("id"));
            o.customerId = s.get("customerId");
            o.date = s.get("date");
            o.time = s.get("time");
            o.desc = s.get("desc");
            o.payType = toInt(s.get("payType"));
            o.payTime = s.get("payTime");
            o.state = toInt(s.get("state"));
            for (String l : s.get("lines").split(" ")) {
                String[] v = l.split(":");
                Map<String, String> k = kala(v[0]);
                o.lines.add(line(k, toDouble(v[1]), toDouble(v[2]), toDouble(k.get("price")), toDouble(k.get("offerPercent")), null, "", toInt(k.get("anbarId"))));
            }
            total(o);
            orders.add(o);
        }
        for (Map<String, String> k : tab("kala"))
            for (int n = 1; n <= toInt(k.get("images")); n++) images.add("Img_" + k.get("kalaId") + "_" + n);
        for (Map<String, String> c : tab("category")) images.add("Category/Cat_" + c.get("id"));
        for (Map<String, String> b : tab("banner")) images.add("Banner/" + b.get("image"));
        images.add("Banner/" + company("logo"));
        images.add("Banner/" + setting("splashLogo"));
        for (Map<String, String> f : tab("festival")) images.add(f.get("imageName"));
    }

    /** A table: "#" lines are comments, the first other line names the columns. */
    private static List<Map<String, String>> load(Path f) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] head = null;
        for (String l : Files.readAllLines(f, StandardCharsets.UTF_8)) {
            if (l.isBlank() || l.startsWith("#")) continue;
            String[] v = l.split("\t", -1);
            if (head == null) { head = v; continue; }
            Map<String, String> m = new LinkedHashMap<>();
            for (int c = 0; c < head.length; c++) m.put(head[c], c < v.length ? v[c].trim() : "");
            rows.add(m);
        }
        return rows;
    }

    List<Map<String, String>> tab(String name) { return tables.get(name); }

    String setting(String name) { return kv("settings", name); }

    String company(String name) { return kv("company", name); }

    private String kv(String table, String name) {
        for (Map<String, String> m : tab(table)) if (m.values().iterator().next().equals(name)) return m.get("value");
        return "";
    }

    private String param(String name) { return params.getOrDefault(name, "").trim(); }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> m : rows) if (m.get(key).equals(value)) return m;
        return null;
    }

    Map<String, String> customer(String id) { return find(tab("customer"), "id", String.valueOf(id).trim()); }

    private Map<String, String> kala(String id) {
        Map<String, String> k = find(tab("kala"), "kalaId", id);
        return k != null ? k : Collections.emptyMap();
    }

    Order order(long id) {
        for (Order o : orders) if (o.id == id) return o;
        return null;
    }

    /** Runs a web method; a String for SOAP and JSON endpoints, a list of rows otherwise, null for an unknown method. */
    Object call(String method, Map<String, String> params, String host) {
        this.params = params;
        if (params.containsKey("dbName") && !param("dbName").equals(setting("dbName"))) return SOAP.contains(method) ? "0" : "[]";
        List<String[]> r = new ArrayList<>();
        switch (method) {
            case "IsReachable": return "1";
            case "getVersion": return company("version");
            case "DeleteCatalogTemp": return "1";
            case "RequestSMSVerificationCode": {
                if (!param("mobile").matches("09\\d{9}")) return "0";
                String code = String.valueOf(10000 + random.nextInt(90000));
                codes.put(param("mobile"), code);
                return sms(param("mobile"), code);
            }
            case "SendSms": return sms(param("mobile"), param("textSms"));
            case "SendSmsService": return sms(param("mobile"), "(" + param("serviceNumber") + ") " + param("array"));
            case "ZOSearchCompany": {
                for (Map<String, String> l : tab("lookup"))
                    if (l.get("code").equals(param("code")))
                        r.add(row(l.get("name").isEmpty() ? company("name") : l.get("name"), company("phone"), company("address"), company("logo"), company("ads"), setting("dbName"), l.get("splash"),
                                l.get("userNameGuest"), l.get("autoLogin"), l.get("typeLogin"), l.get("online"), setting("color"),
                                l.get("isJson"), setting("rolls"), setting("supportedLanguages"), host));
                return r;
            }
            case "ZOLogin": {
                Map<String, String> c = customer(param("CustomerId"));
                if (c == null || !(param("NoPass").equals("1") || c.get("password").equals(param("PassWord")))) r.add(row("0"));
                else r.add(c.get("active").equals("1") ? login(c) : row("-6"));
                return r;
            }
            case "VerifyicationCode": {
                Map<String, String> c = find(tab("customer"), "mobile", param("mobile"));
                if (c != null && !c.get("active").equals("1")) r.add(row("-6"));
                else r.add(c != null && param("otp").equals(codes.get(param("mobile"))) ? login(c) : row("-1"));
                return r;
            }
            case "ZOGetSettings": {
                List<String> s = new ArrayList<>();
                for (Map<String, String> x : tab("settings")) s.add(x.get("value"));
                r.add(row((Object) s.toArray(new String[0])));
                return r;
            }
            case "ZoGetCustomerInfo": {
                Map<String, String> c = customer(param("CustomerId"));
                if (c != null) r.add(pick(c, "id name rate idOstan idCity idPart nationalCode economicCode postalCode idGroup address tell1 tell2 credit lat lng"));
                return r;
            }
            case "ZOGetCompanyInfo":
                r.add(row(company("name"), company("phone"), company("address"), company("logo"), company("ads"), company("visitorId")));
                return r;
            case "GetKalaGifts": {
                String g = group(param("CustomerId"));
                for (Map<String, String> x : tab("gift"))
                    if (groupOk(x, g))
                        r.add(row(pick(x, "idKala count idKalaGift countGift grouping customerGroupsId progressive expire applyProgressive"),
                                kala(x.get("idKalaGift")).get("kalaName"), kala(x.get("idKala")).get("unit"), kala(x.get("idKalaGift")).get("unit")));
                return r;
            }
            case "GetRowkalaSabadOffer": return offers(group(param("CustomerId")));
            case "ZOGetFestival":
                for (Map<String, String> x : tab("festival"))
                    if (toInt(param("targetType")) == 0 || x.get("targetType").equals(param("targetType")))
                        r.add(pick(x, "festivalName targetType startDate endDate startTarget endTarget giftName imageName"));
                return r;
            case "ZOGetCustomerState":
                for (int type = 1; type <= 2; type++)
                    if (toInt(param("targetType")) == 0 || toInt(param("targetType")) == type) r.add(row(bought(param("customerId"), type == 2), type));
                return r;
            case "getBannerItems":
                for (Map<String, String> x : tab("banner")) r.add(pick(x, "image link type"));
                return r;
            case "getKalaTags":
                for (Map<String, String> k : tab("kala")) if (!k.get("tags").isEmpty()) r.add(pick(k, "kalaId tags"));
                return r;
            case "ZOGetBestTag": {
                Map<String, Integer> count = new LinkedHashMap<>();
                for (Map<String, String> k : tab("kala")) for (String tag : tags(k)) count.merge(tag, 1, Integer::sum);
                List<Map.Entry<String, Integer>> es = new ArrayList<>(count.entrySet());
                es.sort((a, b) -> b.getValue() - a.getValue());
                for (int n = 0; n < es.size(); n++) r.add(row(n + 1, es.get(n).getKey(), es.get(n).getValue()));
                return r;
            }
            case "getDefine_Ostan_ByJson":
                for (Map<String, String> x : tab("province")) r.add(pick(x, "id name"));
                return r;
            case "getDfefine_City_ByJson":
                for (Map<String, String> x : tab("city")) r.add(pick(x, "id name idOstan"));
                return r;
            case "ZOGetNotification": {
                Set<String> seen = csv(param("notiId"));
                for (Map<String, String> x : tab("notification"))
                    if ((x.get("customerId").equals("0") || x.get("customerId").equals(param("CustomerId"))) && !seen.contains(x.get("id")))
                        r.add(pick(x, "id title description type date"));
                return r;
            }
            case "ZOGetCategory":
            case "ZOGetCategoryJson":
                for (Map<String, String> x : tab("category")) r.add(pick(x, "id name parent manualId level"));
                return method.endsWith("Json") ? objects(r, "#id", "name", "#parentid", "manualId", "#level") : r;
            case "ZOGetKala": return kalaRows();
            case "ZOGetKalaJson": return objects(kalaRows(), KALA_JSON);
            case "ZOGetKalaImageAlbum":
                for (int n = 1; n <= toInt(kala(param("kalaId")).get("images")); n++) r.add(row("Img_" + param("kalaId") + "_" + n));
                return r;
            case "ZOgetKalaComment":
                for (Map<String, String> x : tab("comment"))
                    if (x.get("kalaId").equals(param("KalaId"))) {
                        Map<String, String> c = customer(x.get("customerId"));
                        r.add(row(pick(x, "id kalaId customerId date score comment confirm"), c == null ? "" : c.get("name")));
                    }
                return r;
            case "ZOGetFactorList": {
                Set<String> block = csv(param("BlockIdFactorSystem") + "," + param("BlockIdFactorMobile"));
                for (Order o : orders)
                    if (o.customerId.equals(param("CustomerId")) && !block.contains("" + o.id) && (param("FactorState").isEmpty() || param("FactorState").equals("" + o.state))
                            && (param("Date").isEmpty() || param("Date").equals(o.date)) && (param("FactorId").isEmpty() || param("FactorId").equals("" + o.id)))
                        r.add(row(o.id, o.date, o.time, o.desc, o.sum, o.payable, o.state, o.payType, o.signature));
                return r;
            }
            case "ZOGetFactorkalaList":
            case "ZOGetFactorkalaListByFactorId": {
                boolean one = method.endsWith("Id");
                Set<String> block = csv(param("BlockIdFactorSystem") + "," + param("BlockIdFactorMobile"));
                for (Order o : orders)
                    if (one ? param("FactorId").equals("" + o.id) : o.customerId.equals(param("CustomerId")) && !block.contains("" + o.id))
                        for (Line l : o.lines) {
                            Map<String, String> k = kala("" + l.kalaId);
                            r.add(row(o.id, l.kalaId, l.kalaName, l.boxes, l.pieces, l.count, l.price, l.desc, l.sum, l.addedValue,
                                    l.payable, one ? "" + l.anbarId : new String[0], k.get("kalaNameEN"), k.get("kalaNameAR")));
                        }
                return r;
            }
            case "getConfirm": {
                Order o = order(toInt(param("factorId")));
                return o == null ? "-1" : "" + o.state;
            }
            case "insertKalaToFactor": return "" + insertOrder();
            case "ZOInsertPayMent": {
                if (customer(param("Idpeople")) == null) return "0";
                Map<String, String> pay = new LinkedHashMap<>(params);
                pay.put("id", "" + ++seq);
                payments.add(pay);
                return "" + seq;
            }
            case "getMoeinRemained": {
                double sum = 0;
                for (Object[] e : ledger(param("code"))) sum += (Double) e[2];
                return plain(sum);
            }
            case "getMoein": {
                List<Object[]> es = ledger(param("code"));
                double res = 0;
                int from = Math.max(0, toInt(param("recordNum")) - 1) * 50; // pages of 50 rows, 0 and 1 = the first
                for (int n = 0; n < es.size(); n++) {
                    res += (Double) es.get(n)[2];
                    if (n >= from && n < from + 50) r.add(row(n, es.get(n)[0], es.get(n)[1], es.get(n)[2], res));
                }
                return r;
            }
            case "getkalacount": {
                String[] ids = param("kalaIds").split(","), anbars = param("anbarIds").split(",");
                for (int n = 0; n < ids.length && !param("kalaIds").isEmpty(); n++) {
                    String id = ids[n].trim();
                    Map<String, String> k = kala(id);
                    String anbar = n < anbars.length && !anbars[n].isBlank() ? anbars[n].trim() : k.getOrDefault("anbarId", "0");
                    double pending = 0; // pieces in orders still pending
                    for (Order o : orders)
                        if (o.state == 0) for (Line l : o.lines) if (id.equals("" + l.kalaId)) pending += l.count;
                    r.add(row(id, anbar, k.getOrDefault("count", "0"), pending));
                }
                return r;
            }
            case "ZOUpdateCustomerPassword": {
                Map<String, String> c = customer(param("customerId"));
                if (c == null || param("password").isEmpty()) return "0";
                c.put("password", param("password"));
                return c.get("id");
            }
            case "InsertCustomerInfo": {
                Map<String, String> c = customer(param("customerId"));
                if (c == null) {
                    c = new LinkedHashMap<>(tab("customer").get(0));
                    c.replaceAll((key, val) -> "");
                    c.putAll(Map.of("id", "" + ++seq, "active", "1", "rate", "0", "idPart", "0", "idGroup", "0", "credit", "0", "balance", "0"));
                    tab("customer").add(c);
                }
                for (String key : "name password idOstan idCity nationalCode economicCode postalCode address tell1 tell2".split(" "))
                    if (!param(key).isEmpty()) c.put(key, param(key));
                c.put("lat", plain(toDouble(param("latitude"))));
                c.put("lng", plain(toDouble(param("longitude"))));
                if (c.get("mobile").isEmpty() && param("tell2").matches("09\\d{9}")) c.put("mobile", param("tell2"));
                return c.get("id");
            }
            case "ZOInsertComment": {
                Map<String, String> c = new LinkedHashMap<>();
                c.put("id", "" + ++seq);
                for (String key : "kalaId customerId date score comment".split(" ")) c.put(key, param(key));
                c.put("confirm", "0");
                tab("comment").add(c);
                return "" + seq;
            }
            case "InsertDeviceToken": {
                if (param("token").isEmpty()) return "0";
                Map<String, String> x = new LinkedHashMap<>(params);
                x.put("id", "" + ++seq);
                tokens.add(x);
                return "" + seq;
            }
            default: return null;
        }
    }

    private String sms(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
        sms.add(mobile + ": " + text);
        return "" + ++seq;
    }

    /** The ZOLogin / VerifyicationCode row: 0 id, 1 name, 2-10 settings, 11 id, 12 visitorId, 13 color. */
    private String[] login(Map<String, String> c) {
        return row(c.get("id"), c.get("name"), setting("showPrice"), setting("showCount"), setting("forceUpdate"), setting("updateTime"),
                company("isMiladi"), company("decimalDigit"), company("sellPolicy"), setting("currencyType"), company("isDecimal"), c.get("id"),
                company("visitorId"), setting("color"));
    }

    private String group(String customerId) {
        Map<String, String> c = customer(customerId);
        return c == null ? "0" : c.get("idGroup");
    }

    private static boolean groupOk(Map<String, String> x, String group) {
        return x.get("customerGroupsId").equals("0") || x.get("customerGroupsId").equals(group);
    }

    /** Per-item offers (kala offerPercent, count 1) and the basket offers of sabad.tsv. */
    private List<String[]> offers(String group) {
        List<String[]> r = new ArrayList<>();
        for (Map<String, String> k : tab("kala"))
            if (toDouble(k.get("offerPercent")) > 0) r.add(row(k.get("kalaId"), 0, 1, k.get("offerPercent"), 0));
        for (Map<String, String> x : tab("sabad")) if (groupOk(x, group)) r.add(pick(x, "kalaId sabadId count offer customerGroupsId"));
        return r;
    }

    /** Pieces bought (or the amount when !pieces) over the customer's orders that were not rejected. */
    private double bought(String customerId, boolean pieces) {
        double sum = 0;
        for (Order o : orders)
            if (o.customerId.equals(customerId) && o.state != 1)
                if (!pieces) sum += o.payable;
                else for (Line l : o.lines) sum += l.count;
        return sum;
    }

    /** The customer's account entries {date, description, amount (+ owed, - paid)} by date, starting with the opening balance. */
    private List<Object[]> ledger(String customerId) {
        List<Object[]> es = new ArrayList<>();
        Map<String, String> c = customer(customerId);
        if (c == null) return es;
        es.add(new Object[]{company("periodStart"), "مانده از دوره قبل", toDouble(c.get("balance"))});
        for (Order o : orders)
            if (o.customerId.equals(customerId) && o.state != 1) es.add(new Object[]{o.date, "فاکتور فروش شماره " + o.id, o.payable});
        for (Map<String, String> x : payments)
            if (customerId.equals(x.get("Idpeople"))) {
                double paid = toDouble(x.get("MonHavaleh")) + toDouble(x.get("Cash")) + toDouble(x.get("MonSellChk")) + toDouble(x.get("Discount"));
                String ref = x.getOrDefault("FollowUpId", "");
                es.add(new Object[]{x.get("D_date"), "دریافت وجه" + (ref.isEmpty() ? "" : " - پیگیری " + ref), -paid});
            }
        es.sort(Comparator.comparing(e -> (String) e[0]));
        return es;
    }

    private long insertOrder() {
        Order o = new Order();
        Matcher mt = ITEM.matcher(param("items"));
        while (mt.find()) {
            Map<String, String> k = kala(mt.group(1));
            if (k.isEmpty()) return 0;
            o.lines.add(line(k, toDouble(mt.group(2)), toDouble(mt.group(3)), toDouble(mt.group(4)), toDouble(mt.group(5)),
                    mt.group(7) == null ? null : toDouble(mt.group(7)), mt.group(8).replace("''", "'"), toInt(mt.group(9))));
        }
        if (o.lines.isEmpty() || customer(param("customerCode")) == null) return 0;
        LocalDateTime now = LocalDateTime.now();
        o.id = 1;
        for (Order x : orders) o.id = Math.max(o.id, x.id + 1);
        o.customerId = param("customerCode");
        o.visitorId = param("visitorId");
        o.payTime = param("rate");
        o.payType = toInt(param("kind"));
        o.desc = param("desc");
        o.delivery = param("Delivery");
        o.signature = param("Signature");
        o.document = param("Document");
        o.giftState = param("GiftState");
        o.items = param("items");
        o.date = param("DateMobile").isEmpty() ? now.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) : param("DateMobile");
        o.time = param("TimeMobile").isEmpty() ? now.format(DateTimeFormatter.ofPattern("HH:mm")) : param("TimeMobile");
        total(o);
        orders.add(o);
        return o.id;
    }

    /** A line: sum = count x price unless given, less the offer percent, plus the product's added value percent. */
    private static Line line(Map<String, String> k, double boxes, double pieces, double price, double offer, Double sum, String desc, int anbar) {
        Line l = new Line();
        l.kalaId = toInt(k.get("kalaId"));
        l.kalaName = k.get("kalaName");
        l.boxes = boxes;
        l.pieces = pieces;
        l.count = boxes * Math.max(1, toDouble(k.get("unit"))) + pieces;
        l.price = price;
        l.offer = offer;
        l.sum = sum != null ? sum : round(l.count * price);
        double net = l.sum - round(l.sum * offer / 100);
        l.addedValue = round(net * toDouble(k.get("addedValue")) / 100);
        l.payable = net + l.addedValue;
        l.desc = desc;
        l.anbarId = anbar;
        return l;
    }

    private static void total(Order o) {
        for (Line l : o.lines) {
            o.sum += l.sum;
            o.payable += l.payable;
        }
    }

    private double sold(String kalaId) {
        double n = 0;
        for (Order o : orders) if (o.state != 1) for (Line l : o.lines) if (kalaId.equals("" + l.kalaId)) n += l.count;
        return n;
    }

    private String[] kalaRow(Map<String, String> k) {
        double price = toDouble(k.get("price")), consumer = toDouble(k.get("consumerPrice"));
        Map<String, String> cat = find(tab("category"), "id", k.get("categoryId"));
        return row(pick(k, "kalaId manualId kalaName unit price addedValue count categoryId anbarId"), toDouble(k.get("sellCount")) + sold(k.get("kalaId")),
                pick(k, "suggested kalaDesc consumerPrice shortKalaDesc"), consumer > 0 ? Math.round((consumer - price) * 1000 / consumer) / 10.0 : 0,
                k.get("unitType"), find(tab("gift"), "idKala", k.get("kalaId")) != null ? 1 : 0, pick(k, "offerPercent priceType"),
                cat == null ? "0" : cat.get("parent"), pick(k, "kalaNameEN kalaNameAR"));
    }

    /** ZOGetKala: the filters, then sortState's order, then showLimit. */
    private List<String[]> kalaRows() {
        int cat = toInt(param("CategoryId")), sort = toInt(param("sortState")), tagsOf = toInt(param("kalaIdForTags")), limit = toInt(param("showLimit"));
        String q = some(param("SearchStr")).isEmpty() ? some(param("SearchText")) : some(param("SearchStr"));
        Set<String> cats = new HashSet<>(), only = some(param("specialKalaId")).isEmpty() ? (sort == 12 ? Set.of() : null) : csv(param("specialKalaId"));
        Set<String> tags = tagsOf > 0 ? tags(kala("" + tagsOf)) : null, mine = new HashSet<>();
        cats.add("" + cat);
        for (int n = 0; n < 3; n++)
            for (Map<String, String> c : tab("category")) if (cats.contains(c.get("parent"))) cats.add(c.get("id"));
        for (Order o : orders) if (o.customerId.equals(param("CustomerId"))) for (Line l : o.lines) mine.add("" + l.kalaId);
        List<String[]> r = new ArrayList<>();
        for (Map<String, String> k : tab("kala")) {
            String id = k.get("kalaId");
            if (cat > 0 && !cats.contains(k.get("categoryId")) || !q.isEmpty() && !matches(k, q)
                    || param("stockState").equals("1") && toDouble(k.get("count")) <= 0
                    || (param("showRecommended").equals("1") || sort == 5) && !k.get("suggested").equals("1")
                    || only != null && !only.contains(id) || sort == 11 && only == null && toDouble(k.get("offerPercent")) <= 0
                    || tags != null && Collections.disjoint(tags, tags(k)) || sort == 2 && !mine.contains(id)) continue;
            String[] row = kalaRow(k);
            if (sort != 6 || toDouble(row[9]) > 0) r.add(row);
        }
        Comparator<String[]> by = null;
        switch (sort) {
            case 1: case 6: by = by(9).reversed(); break;
            case 3: by = by(4); break;
            case 4: by = by(4).reversed(); break;
            case 7: by = Comparator.comparing((String[] a) -> a[2]); break;
            case 8: by = by(1); break;
            case 9: by = by(0).reversed(); break;
            case 10: by = by(14).reversed(); break;
            case 11: by = by(17).reversed(); break;
        }
        if (by != null) r.sort(by);
        return limit > 0 && r.size() > limit ? r.subList(0, limit) : r;
    }

    /** Every word of the search is in a name, a tag or the manual id, or is the id. */
    private static boolean matches(Map<String, String> k, String q) {
        String names = (k.get("kalaName") + " " + k.get("kalaNameEN") + " " + k.get("kalaNameAR")).toLowerCase();
        for (String w : q.toLowerCase().split("\\s+"))
            if (!(names.contains(w) || w.equals(k.get("kalaId")) || k.get("manualId").contains(w) || k.get("tags").contains(w))) return false;
        return true;
    }

    private static Comparator<String[]> by(int column) { return Comparator.comparingDouble(a -> toDouble(a[column])); }

    private static Set<String> tags(Map<String, String> k) { return csv(k.getOrDefault("tags", "")); }

    /** Rows as a JSON array of objects; a key starting with # is a number. */
    private static String objects(List<String[]> rows, String... keys) {
        StringJoiner all = new StringJoiner(",", "[", "]");
        for (String[] r : rows) {
            StringJoiner o = new StringJoiner(",", "{", "}");
            for (int c = 0; c < keys.length; c++)
                o.add(keys[c].startsWith("#") ? StubServer.json(keys[c].substring(1)) + ":" + plain(toDouble(r[c])) : StubServer.json(keys[c]) + ":" + StubServer.json(r[c]));
            all.add(o.toString());
        }
        return all.toString();
    }

    /** A row of strings; String[] arguments are spliced in, numbers are written plainly, and ' never appears. */
    private static String[] row(Object... values) {
        List<String> out = new ArrayList<>();
        for (Object o : values)
            if (o instanceof String[]) out.addAll(Arrays.asList((String[]) o));
            else out.add(o == null ? "" : o instanceof Double ? plain((Double) o) : o.toString());
        out.replaceAll(s -> s.replace('\'', '\u2019'));
        return out.toArray(new String[0]);
    }

    private static String[] pick(Map<String, String> m, String keys) {
        String[] k = keys.split(" ");
        for (int n = 0; n < k.length; n++) k[n] = m.getOrDefault(k[n], "");
        return k;
    }

    private static Set<String> csv(String s) {
        Set<String> set = new LinkedHashSet<>();
        for (String x : s.split(",")) if (!x.isBlank()) set.add(x.trim());
        return set;
    }

    /** "" for the client's "no value" markers ("" and "0"). */
    private static String some(String s) { return s.equals("0") ? "" : s; }

    static String plain(double x) { return BigDecimal.valueOf(x).stripTrailingZeros().toPlainString(); }

    private static double round(double x) { return Math.round(x * 100) / 100.0; }

    static double toDouble(String s) {
        try {
            return s == null || s.isBlank() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int toInt(String s) { return (int) toDouble(s); }
}
