/*
 * Holds the fields of a signing agreement as plain strings: the two parties, the resident's
 * identity and contact details, age and sex, the validity period and the diagnosing institution.
 * It has no behaviour beyond getters and setters, and every field is null until set.
 */
package cn.alveria.model;

/**
 * 协议信息
 */

public class SignInfoData {
    private String address; // 地址
    /**
     * Age is a string, not a number, so any caller doing arithmetic on it must parse it first.
     */
    private String age; // 年龄
    /**
     * Both ends of the validity period are strings, so nothing here checks their format or that
     * endDate falls after startDate.
     */
    private String endDate; // 有效期至
    private String homeTel; // 家庭电话
    /**
     * The ID number and the medical insurance card number are stored exactly as given; this class
     * does no validation.
     */
    private String idNum; // 身份证号
    private String jmybkh; // 居民医保卡号
    private String mobile; // 手机号
    private String other;
    private String partA; // 甲方名称
    private String partB; // 乙方名称
    private String startDate; // 有效期自
    private String xingbie; // 性别
    private String zdjg; // 诊断机构

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getPartB() {
        return partB;
    }

    public void setPartB(String partB) {
        this.partB = partB;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getJmybkh() {
        return jmybkh;
    }

    public void setJmybkh(String jmybkh) {
        this.jmybkh = jmybkh;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPartA() {
        return partA;
    }

    public void setPartA(String partA) {
        this.partA = partA;
    }

    public String getXingbie() {
        return xingbie;
    }

    public void setXingbie(String xingbie) {
        this.xingbie = xingbie;
    }

    public String getHomeTel() {
        return homeTel;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    public String getZdjg() {
        return zdjg;
    }

    public void setZdjg(String zdjg) {
        this.zdjg = zdjg;
    }
}
