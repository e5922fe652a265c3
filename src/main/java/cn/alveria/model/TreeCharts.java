/*
 * Groups three measurement series, each a list that stays null until set: blood pressure as
 * TreeChartsData entries, blood sugar as BloodSugarData and heart rate as HeartRateData.
 */
package cn.alveria.model;

import java.util.List;

public class TreeCharts {
    /**
     * Blood pressure uses TreeChartsData elements rather than a type of its own, so its entries
     * have the fields of that class.
     */
    private List<TreeChartsData> bloodPressure;
    private List<BloodSugarData> bloodSugar;
    private List<HeartRateData> heartRate;

    public List<TreeChartsData> getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(List<TreeChartsData> bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public List<BloodSugarData> getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(List<BloodSugarData> bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public List<HeartRateData> getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(List<HeartRateData> heartRate) {
        this.heartRate = heartRate;
    }
}
