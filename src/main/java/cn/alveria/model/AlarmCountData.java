package cn.alveria.model;

/**
 * Number of open alarms, as text.
 */
public class AlarmCountData {

    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
