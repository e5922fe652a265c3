/*
 * Holds one date with am and pm pairs of destination and jgName, all plain strings with unchecked
 * accessors.
 */
package cn.alveria.model;

/**
 * 我的排班
 */
public class MySchedulingData {

    /**
     * Kept as a String; no date format is parsed or enforced.
     */
    private String date;
    /**
     * The am and pm fields are set and read separately, and either half may stay null.
     */
    private String amDestination;
    private String pmDestination;
    private String pmjgName;
    private String amjgName;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmDestination() {
        return amDestination;
    }

    public void setAmDestination(String amDestination) {
        this.amDestination = amDestination;
    }

    public String getAmjgName() {
        return amjgName;
    }

    public void setAmjgName(String amjgName) {
        this.amjgName = amjgName;
    }

    public String getPmDestination() {
        return pmDestination;
    }

    public void setPmDestination(String pmDestination) {
        this.pmDestination = pmDestination;
    }

    public String getPmjgName() {
        return pmjgName;
    }

    public void setPmjgName(String pmjgName) {
        this.pmjgName = pmjgName;
    }
}
