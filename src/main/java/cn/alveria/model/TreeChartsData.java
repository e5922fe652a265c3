package cn.alveria.model;

/**
 * One blood-pressure reading of the tree charts.
 */
public class TreeChartsData {

    /**
     * Systolic and diastolic as "sys/dia", e.g. "120/80".
     */
    private String value;
    private String createdAt;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
