/*
 * Holds one payment linked to a factor by FactorId, with date and time strings, the factor sum, an
 * offer, the amount, a transaction id, a server id and a send state. itemFactorList keeps a list
 * of these in itemPayment.
 */
package ListItem;

public class ItemPayment {
    private int id;
    private int FactorId;
    private String Date;
    private String Time;
    /**
     * SumFactor, Offer and Amount are separate doubles; Amount is not computed from the other two
     * here.
     */
    private double SumFactor;
    private double Offer;
    private double Amount;
    private String TransactionId;
    /**
     * ServerId is an int, whereas itemFactorList keeps serverId as a long, so copying that value
     * here needs an explicit narrowing cast.
     */
    private int ServerId;
    private int SendState;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getFactorId() {
        return FactorId;
    }

    public void setFactorId(int factorId) {
        FactorId = factorId;
    }

    public double getSumFactor() {
        return SumFactor;
    }

    public void setSumFactor(double sumFactor) {
        SumFactor = sumFactor;
    }

    public double getOffer() {
        return Offer;
    }

    public void setOffer(double offer) {
        Offer = offer;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(String transactionId) {
        TransactionId = transactionId;
    }

    public int getSendState() {
        return SendState;
    }

    public void setSendState(int sendState) {
        SendState = sendState;
    }

    public int getServerId() {
        return ServerId;
    }

    public void setServerId(int serverId) {
        ServerId = serverId;
    }
}
