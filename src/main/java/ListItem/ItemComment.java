/*
 * Holds one comment record: ids, the customer's name, a date string, a score, the comment text and
 * a confirm value, all plain mutable fields with no checks on ranges or formats.
 */
package ListItem;

public class ItemComment {

    private int Id;
    private int KalaId;
    /**
     * CustomerId is a long while Id and KalaId are int, so customer ids beyond the int range still
     * fit here.
     */
    private long CustomerId;
    private String CustomerName;
    /**
     * Date stays a raw String; nothing here parses or orders it.
     */
    private String Date;
    private int Score;
    private String Comment;
    private int Confirm;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getKalaId() {
        return KalaId;
    }

    public void setKalaId(int kalaId) {
        KalaId = kalaId;
    }

    public long getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(long customerId) {
        CustomerId = customerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public int getConfirm() {
        return Confirm;
    }

    public void setConfirm(int confirm) {
        Confirm = confirm;
    }
}
