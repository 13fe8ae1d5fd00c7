/*
 * Holds one factor header: ids, description, signature and document strings, date and time, state
 * and send state, server id, item count, pay type and time, delivery, totals, and two lists, one
 * of itemFactorKalaList lines and one of ItemPayment records. Lists and totals are stored as
 * given, so nothing here keeps kalaCount, factorSum or factorPayable in step with the lines.
 */
package ListItem;

import java.util.ArrayList;

public class itemFactorList {
    private int factorId;
    /**
     * customerId and serverId are longs while factorId is an int.
     */
    private long customerId;
    private String factorDesc;
    private String signature;
    private String document;
    private String date;
    private String time;
    private int factorState;
    private int sendState;
    private long serverId;
    /**
     * kalaCount is independent of itemFactorKalaLists: a list of three lines can sit beside a
     * kalaCount of 0 until setkalaCount is called.
     */
    private int kalaCount;
    private int payType;
    private int payTime;
    private int delivery;
    /**
     * factorSum and factorPayable are not summed from the lines; they hold whatever the setters
     * were last given.
     */
    private double factorSum;
    private double factorPayable;
    /**
     * Both lists start null, unlike the child list in ItemCategory, so a caller must set them
     * before adding to them.
     */
    private ArrayList<itemFactorKalaList> itemFactorKalaLists;
    private ArrayList<ItemPayment> itemPayment;


    public int getFactorId() {
        return factorId;
    }

    public void setFactorId(int factorId) {
        this.factorId = factorId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getFactorDesc() {
        return factorDesc;
    }

    public void setFactorDesc(String factorDesc) {
        this.factorDesc = factorDesc;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }


    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFactorState() {
        return factorState;
    }

    public void setFactorState(int factorState) {
        this.factorState = factorState;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public double getFactorSum() {
        return factorSum;
    }

    public void setFactorSum(double factorSum) {
        this.factorSum = factorSum;
    }

    public double getFactorPayable() {
        return factorPayable;
    }

    public void setFactorPayable(double factorPayable) {
        this.factorPayable = factorPayable;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    /**
     * Several accessors keep a lowercase letter after get/set, as getkalaCount, setpayType and
     * getdelivery.
     */
    public int getkalaCount() {
        return kalaCount;
    }

    public void setkalaCount(int kalaCount) {
        this.kalaCount = kalaCount;
    }

    public int getpayType() {
        return payType;
    }

    public void setpayType(int payType) {
        this.payType = payType;
    }

    public int getpayTime() {
        return payTime;
    }

    public void setpayTime(int payTime) {
        this.payTime = payTime;
    }

    public int getdelivery() {
        return delivery;
    }

    public void setdelivery(int delivery) {
        this.delivery = delivery;
    }

    /**
     * Returns the list itself rather than a copy, so adding a line through it changes this factor.
     */
    public ArrayList<itemFactorKalaList> getItemFactorKalaLists() {
        return itemFactorKalaLists;
    }

    public void setItemFactorKalaLists(ArrayList<itemFactorKalaList> itemFactorKalaLists) {
        this.itemFactorKalaLists = itemFactorKalaLists;
    }

    public ArrayList<ItemPayment> getItemPayment() {
        return itemPayment;
    }

    public void setItemPayment(ArrayList<ItemPayment> itemPayment) {
        this.itemPayment = itemPayment;
    }


}
