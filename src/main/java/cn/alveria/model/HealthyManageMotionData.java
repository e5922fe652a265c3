/*
 * Holds a list of HealthyManageMotionIetm in a public field, so it can be read or replaced without
 * the accessors.
 */
package cn.alveria.model;

import java.util.List;

public class HealthyManageMotionData {
    public List<HealthyManageMotionIetm> healthRecords;

    public List<HealthyManageMotionIetm> getHealthRecords() {
        return healthRecords;
    }

    public void setHealthRecords(List<HealthyManageMotionIetm> healthRecords) {
        this.healthRecords = healthRecords;
    }
}
