/*
 * Holds one service record (address, zxsj, content) and can also carry a list of records of its
 * own type. That lets one class act both as an item and as the wrapper around items. Only the
 * three strings travel through a Parcel; list is not written, so a record rebuilt by CREATOR has a
 * null list.
 */
package cn.alveria.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ServicePackRecord implements Parcelable{
    /**
     * A self-typed list: a wrapper record fills this field, while its own three strings may stay
     * unset.
     */
    private List<ServicePackRecord> list;
    private String address;
    private String zxsj;
    private String content;

    public List<ServicePackRecord> getList() {
        return list;
    }

    public void setList(List<ServicePackRecord> list) {
        this.list = list;
    }

    public ServicePackRecord() {

    }

    /**
     * Package-private; CREATOR calls it with the arguments in the order writeToParcel uses.
     */
    ServicePackRecord(String address, String zxsj, String content) {
        this.address=address;
        this.zxsj=zxsj;
        this.content=content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZxsj() {
        return zxsj;
    }

    public void setZxsj(String zxsj) {
        this.zxsj = zxsj;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(address);
        parcel.writeString(zxsj);
        parcel.writeString(content);
    }
    public static final Creator<ServicePackRecord> CREATOR = new Creator<ServicePackRecord>() {
        @Override
        public ServicePackRecord[] newArray(int i) {
            return new ServicePackRecord[i];
        }
        @Override
        public ServicePackRecord createFromParcel(Parcel parcel) {
            // Reads three strings left to right, so they land in address, zxsj and content as
            // written.
            ServicePackRecord servicePackRecord=new ServicePackRecord(parcel.readString(),parcel.readString(),parcel.readString());
            return servicePackRecord;
        }
    };
}
