/*
 * A group entry of six strings that can cross Android Parcel boundaries. writeToParcel writes the
 * fields in a fixed order, and CREATOR reads them back in that same order into the six-argument
 * constructor.
 */
package cn.alveria.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小组列表
 */

public class DoctorGroupListItem implements Parcelable {

    /**
     * groupID, jgName and groupName are public, so they can change without going through the
     * setters.
     */
    public String groupID;
    private String count;
    public String jgName;
    public String groupName;
    private String type;
    private String reason;

    /**
     * Starts every field as an empty string rather than null.
     */
    public DoctorGroupListItem() {
        this.groupID = "";
        this.jgName = "";
        this.groupName = "";
        this.count = "";
        this.type = "";
        this.reason = "";
    }

    /**
     * The parameter order matches the order in which writeToParcel writes, which createFromParcel
     * depends on.
     */
    DoctorGroupListItem(String groupID, String jgName, String groupName, String count, String type, String reason) {
        this.groupID = groupID;
        this.jgName = jgName;
        this.groupName = groupName;
        this.count = count;
        this.type = type;
        this.reason = reason;
    }

    @Override
    public int describeContents() {
        // Zero marks that no file descriptors are contained.
        return 0;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getJgName() {
        return jgName;
    }

    public void setJgName(String jgName) {
        this.jgName = jgName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with createFromParcel; reordering either side would put
        // values in the wrong fields.
        dest.writeString(this.groupID);
        dest.writeString(this.jgName);
        dest.writeString(this.groupName);
        dest.writeString(this.count);
        dest.writeString(this.type);
        dest.writeString(this.reason);
    }

    public static final Creator<DoctorGroupListItem> CREATOR = new Creator<DoctorGroupListItem>() {
        @Override
        public DoctorGroupListItem[] newArray(int size) {
            return new DoctorGroupListItem[size];
        }

        @Override
        public DoctorGroupListItem createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the six readString calls fill groupID,
            // jgName, groupName, count, type and reason in write order.
            DoctorGroupListItem healthNews = new DoctorGroupListItem(source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString(), source.readString());

            return healthNews;
        }
    };
}
