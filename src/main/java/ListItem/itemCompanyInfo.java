/*
 * Holds settings for one company: name, phone, address, logo and logoName, ads, DbName, int
 * settings Splash, autoLogin, typeLogin, online, colorType and isJson, a guest user name, a Rolls
 * string and SupportedLanguage. Each value is stored and returned unchanged.
 */
package ListItem;

public class itemCompanyInfo {
    /**
     * String fields start null until set, and the int fields start at 0.
     */
    private String companyName;
    private String phone;
    private String address;
    /**
     * logo and logoName are two separate strings; setting one leaves the other unchanged.
     */
    private String logo;
    private String logoName;
    private String ads;
    private String DbName;
    /**
     * Splash, autoLogin, typeLogin, online, colorType and isJson are plain ints with no range
     * checks here.
     */
    private int Splash;
    private int autoLogin;
    private int typeLogin;
    private int online;
    private int colorType;
    private int isJson;
    private String userNameGuest;
    /**
     * Rolls and SupportedLanguage are each held as a single String; nothing here splits or
     * validates their contents.
     */
    private String Rolls;
    private String SupportedLanguage;

    /**
     * Accessors for the first six fields use a lowercase letter after get/set, as in
     * getcompanyName and setlogoName, while the rest use camel case such as getDbName and
     * getUserNameGuest.
     */
    public String getcompanyName() {
        return companyName;
    }

    public void setcompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getphone() {
        return phone;
    }

    public void setphone(String phone) {
        this.phone = phone;
    }

    public String getaddress() {
        return address;
    }

    public void setaddress(String address) {
        this.address = address;
    }

    public String getlogo() {
        return logo;
    }

    public void setlogo(String logo) {
        this.logo = logo;
    }

    public String getlogoName() {
        return logoName;
    }

    public void setlogoName(String logoName) {
        this.logoName = logoName;
    }

    public String getads() {
        return ads;
    }

    public void setads(String ads) {
        this.ads = ads;
    }

    public String getDbName() {
        return DbName;
    }

    public void setDbName(String dbName) {
        DbName = dbName;
    }

    public int getSplash() {
        return Splash;
    }

    public void setSplash(int splash) {
        Splash = splash;
    }

    public String getUserNameGuest() {
        return userNameGuest;
    }

    public void setUserNameGuest(String userNameGuest) {
        this.userNameGuest = userNameGuest;
    }

    public int getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }


    public int getTypeLogin() {
        return typeLogin;
    }

    public void setTypeLogin(int typeLogin) {
        this.typeLogin = typeLogin;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public int getIsJson() {
        return isJson;
    }

    public void setIsJson(int isJson) {
        this.isJson = isJson;
    }

    public String getRolls() {
        return Rolls;
    }

    public void setRolls(String rolls) {
        Rolls = rolls;
    }

    public String getSupportedLanguage() {
        return SupportedLanguage;
    }

    public void setSupportedLanguage(String supportedLanguage) {
        SupportedLanguage = supportedLanguage;
    }
}
