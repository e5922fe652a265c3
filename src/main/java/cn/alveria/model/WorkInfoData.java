/*
 * Holds one work-information record as six strings that can be passed between Android components
 * as a Parcelable. writeToParcel writes oid, name, yszname, fwbwcl, jkgyzs and qyjmzs in that
 * order. CREATOR.createFromParcel reads six strings back in the same order into the six-argument
 * constructor, so the two sequences must change together. workInfoDataList is not written, so an
 * instance rebuilt from a parcel has it null.
 */
package cn.alveria.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WorkInfoData implements Parcelable {
    /**
     * Child records of the same type, reachable directly or through the accessors, but left out of
     * the parcel.
     */
    public List<WorkInfoData> workInfoDataList;
    public List<WorkInfoData> getWorkInfoDataList() {
        return workInfoDataList;
    }

    public void setWorkInfoDataList(List<WorkInfoData> workInfoDataList) {
        this.workInfoDataList = workInfoDataList;
    }

    private String oid;
    private String name;
    private String yszname;
    private String fwbwcl;
    private String jkgyzs;
    private String qyjmzs;

    /**
     * Package-private, so it can only be called from this package, and it leaves every field null.
     */
    WorkInfoData(){
    }

    /**
     * Parameter order matches the order in which createFromParcel reads strings.
     */
    WorkInfoData(String oid,String name,String yszname,String fwbwcl,String jkgyzs,String qyjmzs){
        this.oid = oid;
        this.name = name;
        this.yszname = yszname;
        this.fwbwcl = fwbwcl;
        this.jkgyzs = jkgyzs;
        this.qyjmzs = qyjmzs;
    }

    public String getFwbwcl() {
        return fwbwcl;
    }

    public void setFwbwcl(String fwbwcl) {
        this.fwbwcl = fwbwcl;
    }

    public String getJkgyzs() {
        return jkgyzs;
    }

    public void setJkgyzs(String jkgyzs) {
        this.jkgyzs = jkgyzs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getQyjmzs() {
        return qyjmzs;
    }

    public void setQyjmzs(String qyjmzs) {
        this.qyjmzs = qyjmzs;
    }

    public String getYszname() {
        return yszname;
    }

    public void setYszname(String yszname) {
        this.yszname = yszname;
    }


    @Override
    public int describeContents() {
        // Zero, since none of the written fields carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(oid);
        parcel.writeString(name);
        parcel.writeString(yszname);
        parcel.writeString(fwbwcl);
        parcel.writeString(jkgyzs);
        parcel.writeString(qyjmzs);
    }

    public static final Creator<WorkInfoData> CREATOR = new Creator<WorkInfoData>() {

        @Override
        public WorkInfoData[] newArray(int size) {
            return new WorkInfoData[size];
        }

        @Override
        public WorkInfoData createFromParcel(Parcel source) {
            // Each readString consumes the next written string, so argument position alone maps
            // values to fields: the first becomes oid and the sixth qyjmzs.
            WorkInfoData workCount = new WorkInfoData(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
            );
            return workCount;
        }

    };
}
