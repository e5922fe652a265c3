/*
 * Carries one resident row as eleven strings that can be parcelled through Android's Parcel, plus
 * a list of further ResidentResultForNum items held only in memory. writeToParcel writes the
 * eleven strings in a fixed order. CREATOR passes them back positionally to the full constructor,
 * whose parameters follow that same order, so writer, reader and parameter list must change
 * together.
 */
package cn.alveria.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResidentResultForNum implements Parcelable {

    /**
     * The "" defaults hold only after the no-argument constructor; the full constructor and the
     * setters store what they get, null included.
     */
    private String url = "";
    private String residentName = "";
    private String residentIDNum = "";
    private String contractStatus = "";
    private String residentID = "";
    private String sex = "";
    private String age = "";
    private String village = "";
    private String jgCode = "";
    private String jgPath = "";
    private String avatar = "";

    /**
     * Not written to the parcel and not set by either constructor, so it is null in any copy
     * rebuilt by CREATOR. The setter stores the caller's list reference directly.
     */
    private List<ResidentResultForNum> list;

    public List<ResidentResultForNum> getList() {
        return list;
    }

    public void setList(List<ResidentResultForNum> list) {
        this.list = list;
    }



    ResidentResultForNum() {

    }

    /**
     * Parameters run avatar, residentName, residentIDNum, contractStatus, residentID, sex, age,
     * village, url, jgCode, jgPath, which differs from the field declaration order. CREATOR and
     * writeToParcel both follow this parameter order.
     */
    ResidentResultForNum(String avatar,String residentName,String residentIDNum,String contractStatus,String residentID,String sex,String age,String village,String url, String jgCode,String jgPath) {
        this.avatar = avatar;
        this.residentName = residentName;
        this.residentIDNum = residentIDNum;
        this.contractStatus = contractStatus;
        this.residentID = residentID;
        this.sex = sex;
        this.age = age;
        this.village = village;
        this.url = url;
        this.jgCode = jgCode;
        this.jgPath = jgPath;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getResidentIDNum() {
        return residentIDNum;
    }

    public void setResidentIDNum(String residentIDNum) {
        this.residentIDNum = residentIDNum;
    }

    public String getResidentName() {
        return residentName;
    }

    public void setResidentName(String residentName) {
        this.residentName = residentName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getJgCode() {
        return jgCode;
    }

    public void setJgCode(String jgCode) {
        this.jgCode = jgCode;
    }

    public String getJgPath() {
        return jgPath;
    }

    public void setJgPath(String jgPath) {
        this.jgPath = jgPath;
    }

    /**
     * Must stay public static final and named CREATOR for Android to rebuild instances from a
     * parcel.
     */
    public static final Creator<ResidentResultForNum> CREATOR = new Creator<ResidentResultForNum>() {
        @Override
        public ResidentResultForNum[] newArray(int size) {
            return new ResidentResultForNum[size];
        }

        @Override
        public ResidentResultForNum createFromParcel(Parcel source) {
            // Eleven reads, one per constructor parameter. Adding a field means adding a read
            // here, a write in writeToParcel and a constructor parameter, all at the same
            // position.
            ResidentResultForNum residentResult = new ResidentResultForNum(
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
    public static Creator<ResidentResultForNum> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written in constructor order, so url comes ninth here although it is declared first; the
        // flags argument is ignored.
        parcel.writeString(avatar);
        parcel.writeString(residentName);
        parcel.writeString(residentIDNum);
        parcel.writeString(contractStatus);
        parcel.writeString(residentID);
        parcel.writeString(sex);
        parcel.writeString(age);
        parcel.writeString(village);
        parcel.writeString(url);
        parcel.writeString(jgCode);
        parcel.writeString(jgPath);
    }
}
