/*
 * Describes one festival: a name, a target type, a start and end date, a numeric target range, and
 * a gift name and image name. Fields are private and are set and read through plain accessors.
 */
package ListItem;

public class ItemFestival {
    private int Id;
    private String FestivalName;
    private int TargetType;
    /**
     * Both dates are kept as raw Strings; this class never compares them, so an EndDate before
     * StartDate is accepted.
     */
    private String StartDate;
    private String EndDate;
    /**
     * StartTarget and EndTarget are doubles with no check that start is at most end; TargetType is
     * an int whose values are not checked here.
     */
    private double StartTarget;
    private double EndTarget;
    private String GiftName;
    private String ImageName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getFestivalName() {
        return FestivalName;
    }

    public void setFestivalName(String festivalName) {
        FestivalName = festivalName;
    }

    public int getTargetType() {
        return TargetType;
    }

    public void setTargetType(int targetType) {
        TargetType = targetType;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public double getStartTarget() {
        return StartTarget;
    }

    public void setStartTarget(double startTarget) {
        StartTarget = startTarget;
    }

    public double getEndTarget() {
        return EndTarget;
    }

    public void setEndTarget(double endTarget) {
        EndTarget = endTarget;
    }

    public String getGiftName() {
        return GiftName;
    }

    public void setGiftName(String giftName) {
        GiftName = giftName;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }
}
