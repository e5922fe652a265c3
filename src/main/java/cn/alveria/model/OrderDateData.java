package cn.alveria.model;

/**
 * One day of the booking date strip: its weekday and its "MM-dd" date.
 */
public class OrderDateData {

    private String week;
    private String date;

    public OrderDateData(String week, String date) {
        this.week = week;
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public String getDate() {
        return date;
    }
}
