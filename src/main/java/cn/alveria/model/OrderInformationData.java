/*
 * Holds one string field, PATIENTID, which is null until set through its plain setter.
 */
package cn.alveria.model;

public class OrderInformationData {

    private String PATIENTID;

    public String getPATIENTID() {
        return PATIENTID;
    }

    public void setPATIENTID(String PATIENTID) {
        this.PATIENTID = PATIENTID;
    }
}
