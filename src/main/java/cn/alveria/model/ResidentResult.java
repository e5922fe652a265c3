/*
 * Carries one resident row as fourteen strings plus a derived sortLetters key, and implements
 * Android's Parcelable so rows can travel in a Parcel. writeToParcel writes the fourteen fields in
 * a fixed order, and CREATOR reads them back in that same order into the full constructor, so the
 * two sequences must stay aligned. setResidentName also recomputes sortLetters from the name
 * through CharacterParser, giving a single grouping letter or "#".
 */
package cn.alveria.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.alveria.util.CharacterParser;

public class ResidentResult implements Parcelable {

    /**
     * String fields start as "", but the full constructor and the setters assign whatever they
     * receive. A value can therefore still be null, for example after a null was written to a
     * parcel and read back by readString.
     */
    private String avatar = "";
    private String residentName = "";
    private String residentIDNum = "";
    private String contractStatus = "";
    private String residentID = "";
    private String sex = "";
    private String age = "";
    private String village = "";
    private String jgCode = "";
    private String tel = "";
    private String ysid = ""; // 医生唯一标识
    private String yszid = ""; // 医生组编码
    private String id = ""; // 唯一标识
    private String yszName = "";

    /**
     * Not parceled and not set by either constructor. It is null until setResidentName or
     * setSortLetters runs, so copies rebuilt by CREATOR lack it until then.
     */
    private String sortLetters;

    /**
     * Package-private, so code outside cn.alveria.model cannot call it directly.
     */
    ResidentResult() {

    }

    /**
     * Parameter order is the parcel order. CREATOR passes fourteen readString results
     * positionally, so inserting or moving a parameter shifts every value after it without any
     * error.
     */
    ResidentResult(String avatar, String residentName, String residentIDNum, String contractStatus, String residentID, String sex, String age, String village, String jgCode,String tel,String ysid,String yszid,String id,String yszName) {
        this.avatar = avatar;
        this.residentName = residentName;
        this.residentIDNum = residentIDNum;
        this.contractStatus = contractStatus;
        this.residentID = residentID;
        this.sex = sex;
        this.age = age;
        this.village = village;
        this.jgCode = jgCode;
        this.tel = tel;
        this.ysid = ysid;
        this.yszid = yszid;
        this.id = id;
        this.yszName = yszName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getResidentName() {
        return residentName;
    }

    public void setResidentName(String residentName) {
        this.residentName = residentName;
        // Runs on every name change made through this setter, so sortLetters follows the latest
        // name. For example, a name whose getSelling result starts with "z" yields "Z".
        setSortLetters(residentName);
    }

    public String getResidentIDNum() {
        return residentIDNum;
    }

    public void setResidentIDNum(String residentIDNum) {
        this.residentIDNum = residentIDNum;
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

    public String getResidentID() {
        return residentID;
    }

    public void setResidentID(String residentID) {
        this.residentID = residentID;
    }

    public String getJgCode() {
        return jgCode;
    }

    public void setJgCode(String jgCode) {
        this.jgCode = jgCode;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getYsid() {
        return ysid;
    }

    public void setYsid(String ysid) {
        this.ysid = ysid;
    }

    public String getYszid() {
        return yszid;
    }

    public void setYszid(String yszid) {
        this.yszid = yszid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getYszName() {
        return yszName;
    }

    public void setYszName(String yszName) {
        this.yszName = yszName;
    }

    /**
     * Android finds this public static final field by the name CREATOR to rebuild instances, so
     * renaming it stops unparceling.
     */
    public static final Creator<ResidentResult> CREATOR = new Creator<ResidentResult>() {
        @Override
        public ResidentResult[] newArray(int size) {
            return new ResidentResult[size];
        }

        @Override
        public ResidentResult createFromParcel(Parcel source) {
            // Fourteen reads in the order writeToParcel writes them: avatar, residentName,
            // residentIDNum, contractStatus, residentID, sex, age, village, jgCode, tel, ysid,
            // yszid, id, yszName.
            ResidentResult residentResult = new ResidentResult(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString());
            return residentResult;
        }
    };

    /**
     * Returns the same shared CREATOR instance each time.
     */
    public static Creator<ResidentResult> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is the contract with CREATOR. The flags argument is not used, and
        // sortLetters is left out.
        parcel.writeString(avatar);
        parcel.writeString(residentName);
        parcel.writeString(residentIDNum);
        parcel.writeString(contractStatus);
        parcel.writeString(residentID);
        parcel.writeString(sex);
        parcel.writeString(age);
        parcel.writeString(village);
        parcel.writeString(jgCode);
        parcel.writeString(tel);
        parcel.writeString(ysid);
        parcel.writeString(yszid);
        parcel.writeString(id);
        parcel.writeString(yszName);
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * Takes a name, not letters. The first character of the getSelling result, upper-cased,
     * becomes the letter if it is A to Z, otherwise "#". For example, a result starting with "w"
     * gives "W", and one starting with a digit gives "#". An empty getSelling result also gives
     * "#".
     */
    public void setSortLetters(String sortLetters) {
        String selling = CharacterParser.getInstance().getSelling(sortLetters);
        // The empty check keeps substring(0, 1) from throwing on an empty string; the resulting ""
        // then fails the [A-Z] match below.
        String sortString = selling.isEmpty() ? "" : selling.substring(0, 1).toUpperCase();
        // 正则表达式匹配字母
        if (sortString.matches("[A-Z]")) {
            this.sortLetters = sortString.toUpperCase();
        } else {
            this.sortLetters = "#";
        }
    }
}
