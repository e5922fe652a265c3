/*
 * Holds one resident row of the health-file list: ids, name, sex, age, village, signing status and
 * phone, all kept as text. Only plain accessors exist, so nothing here validates or converts a
 * value, and unset fields stay null.
 */
package cn.alveria.model;

/**
 * One resident in the health-file list.
 */
public class ResidentFile {

    /**
     * The resident's record id, which is separate from the identity-card number below.
     */
    private String residentID;
    private String residentName;
    private String residentIDNum;
    private String sex;
    /**
     * Age is text and needs parsing before any comparison.
     */
    private String age;
    private String village;
    /**
     * Signing status as the reply sends it; nothing here maps it to a meaning.
     */
    private String contractStatus;
    private String tel;

    public String getResidentID() {
        return residentID;
    }

    public void setResidentID(String residentID) {
        this.residentID = residentID;
    }

    public String getResidentName() {
        return residentName;
    }

    public void setResidentName(String residentName) {
        this.residentName = residentName;
    }

    public String getResidentIDNum() {
        return residentIDNum;
    }

    public void setResidentIDNum(String residentIDNum) {
        this.residentIDNum = residentIDNum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getContractStatus() {
        return contractStatus;
    }

    public void setContractStatus(String contractStatus) {
        this.contractStatus = contractStatus;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
