/*
 * Holds one resident's health alarm as flat text fields: who raised it, how to reach them, where
 * they live, when and from what source it came, and what was abnormal. Every field is a String
 * that stays null until its setter runs.
 */
package cn.alveria.model;

/**
 * One health alarm of a resident.
 */
public class AlarmListData {

    /**
     * The alarm's own id, which is separate from residentID below.
     */
    private String id;
    private String residentID;
    private String uName;
    private String telNum;
    /**
     * Age is text, so any arithmetic or range check needs parsing first.
     */
    private String age;
    private String sex;
    private String avatar;
    private String village;
    /**
     * Kept as raw text; nothing here parses or checks its format.
     */
    private String createdAt;
    private String source;
    /**
     * JSON array text of AbnormalData entries.
     */
    private String abnormalJson;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResidentID() {
        return residentID;
    }

    public void setResidentID(String residentID) {
        this.residentID = residentID;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns the raw JSON text unparsed; turning it into AbnormalData entries is the caller's
     * job, and a null here means the field was never set.
     */
    public String getAbnormalJson() {
        return abnormalJson;
    }

    public void setAbnormalJson(String abnormalJson) {
        this.abnormalJson = abnormalJson;
    }
}
