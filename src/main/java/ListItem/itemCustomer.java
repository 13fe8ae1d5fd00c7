/*
 * A plain data holder for one customer record: identity, login password, province, city, part and
 * group ids, contact and tax codes, credit, map position and several state codes. Every field
 * starts at Java's default (0, 0.0 or null) until a setter fills it, and no method checks or
 * converts a value. Callers such as the register screen therefore validate and clean each value
 * before setting it.
 */
package ListItem;

/**
 * One customer of the company, as tbl_customer and the web service's customer info hold it.
 */
public class itemCustomer {

    /**
     * Local row id; the register screen sets it from the settings' customer id when editing, or
     * from the row id that insertCustomer returns.
     */
    private int id;
    private int manualId;
    /**
     * Stored exactly as given; the register screen replaces each ' with ` before calling setName.
     */
    private String name;
    /**
     * Kept as plain text; for an existing customer the register screen copies it from the
     * settings, or uses "" when the settings hold null.
     */
    private String password;
    private int rate;
    /**
     * Province and city ids; the register screen fills them from the ids behind the chosen spinner
     * entries, so 0 stays only when nothing has set them.
     */
    private int idOstan;
    private int idCity;
    private int idPart;
    private int idGroup;
    private String nationalCode;
    private String economicCode;
    private String postalCode;
    private String address;
    private String tell1;
    private String tell2;
    /**
     * A double, so credit amounts are subject to floating-point rounding; no limit or sign check
     * is applied.
     */
    private double credit;
    /**
     * Map coordinates as doubles; both read 0.0 until set, and no range check is applied to
     * either.
     */
    private double lat;
    private double lng;
    private int visitPattern;
    private int visit;
    private int pointState;
    private int type;
    private int sendState;
    private long serverId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getManualId() {
        return manualId;
    }

    public void setManualId(int manualId) {
        this.manualId = manualId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRate() {
        return rate;
    }

    public int getIdOstan() {
        return idOstan;
    }

    public void setIdOstan(int idOstan) {
        this.idOstan = idOstan;
    }

    public int getIdCity() {
        return idCity;
    }

    public void setIdCity(int idCity) {
        this.idCity = idCity;
    }

    public int getIdPart() {
        return idPart;
    }

    public void setIdPart(int idPart) {
        this.idPart = idPart;
    }

    public int getIdGroup() {
        return idGroup;
    }

    public void setIdGroup(int idGroup) {
        this.idGroup = idGroup;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public String getEconomicCode() {
        return economicCode;
    }

    public void setEconomicCode(String economicCode) {
        this.economicCode = economicCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTell1() {
        return tell1;
    }

    public void setTell1(String tell1) {
        this.tell1 = tell1;
    }

    public String getTell2() {
        return tell2;
    }

    public void setTell2(String tell2) {
        this.tell2 = tell2;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setVisitPattern(int visitPattern) {
        this.visitPattern = visitPattern;
    }

    public void setVisit(int visit) {
        this.visit = visit;
    }

    public int getPointState() {
        return pointState;
    }

    public void setPointState(int pointState) {
        this.pointState = pointState;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public long getServerId() {
        return serverId;
    }
}
