/*
 * Holds one record as eleven strings and implements Android's Parcelable so it can be passed in a
 * Parcel. writeToParcel writes the fields in declaration order, and CREATOR reads them back in
 * that order into the full constructor, whose parameters follow the same order, so all three must
 * change together. Every field starts null, and the getters and setters store and return values
 * unchanged.
 */
package cn.alveria.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务包
 * */
public class ServicePack implements Parcelable {
    /**
     * Every field is a plain String with no default, so callers parse values themselves and must
     * handle null. readString also returns null for a null that was written.
     */
    private String id;
    private String grdabh; // 个人档案编号
    private String ysoid; // 医生oid
    private String fwbid; // 服务包id
    private String fwbmc; // 服务包名称
    private String fwbjg; // 服务包价格
    private String dgrq; // 定购时间
    private String fwsxrq; // 服务生效时间
    private String fwjzrq; // 服务截至时间
    private String gxhbj;
    private String sfej;

    /**
     * Package-private, so code outside cn.alveria.model cannot call it; it leaves every field
     * null.
     */
    ServicePack() {

    }

    /**
     * Parameter order from id through sfej matches the write order in writeToParcel and the read
     * order in CREATOR. If two parameters are swapped, their values swap after a round trip
     * through a parcel, with no error.
     */
    ServicePack(String id, String grdabh, String ysoid, String fwbid, String fwbmc, String fwbjg, String dgrq, String fwsxrq, String fwjzrq, String gxhbj, String sfej) {
        this.id = id;
        this.grdabh = grdabh;
        this.ysoid = ysoid;
        this.fwbid = fwbid;
        this.fwbmc = fwbmc;
        this.fwbjg = fwbjg;
        this.dgrq = dgrq;
        this.fwsxrq = fwsxrq;
        this.fwjzrq = fwjzrq;
        this.gxhbj = gxhbj;
        this.sfej = sfej;
    }

    /**
     * Android finds this public static final field by its name to rebuild ServicePack objects from
     * a parcel.
     */
    public static final Creator<ServicePack> CREATOR = new Creator<ServicePack>() {
        @Override
        public ServicePack[] newArray(int size) {
            return new ServicePack[size];
        }

        @Override
        public ServicePack createFromParcel(Parcel source) {
            // Eleven positional reads, each filling the constructor parameter at the same
            // position.
            ServicePack servicePack = new ServicePack(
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
            return servicePack;
        }
    };

    /**
     * Returns the same shared CREATOR instance each time.
     */
    public static Creator<ServicePack> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The flags argument is not used; each field is written exactly once, in declaration
        // order.
        parcel.writeString(id);
        parcel.writeString(grdabh);
        parcel.writeString(ysoid);
        parcel.writeString(fwbid);
        parcel.writeString(fwbmc);
        parcel.writeString(fwbjg);
        parcel.writeString(dgrq);
        parcel.writeString(fwsxrq);
        parcel.writeString(fwjzrq);
        parcel.writeString(gxhbj);
        parcel.writeString(sfej);
    }

    public String getDgrq() {
        return dgrq;
    }

    public void setDgrq(String dgrq) {
        this.dgrq = dgrq;
    }

    public String getFwbid() {
        return fwbid;
    }

    public void setFwbid(String fwbid) {
        this.fwbid = fwbid;
    }

    public String getFwbmc() {
        return fwbmc;
    }

    public void setFwbmc(String fwbmc) {
        this.fwbmc = fwbmc;
    }

    public String getFwjzrq() {
        return fwjzrq;
    }

    public void setFwjzrq(String fwjzrq) {
        this.fwjzrq = fwjzrq;
    }

    public String getFwsxrq() {
        return fwsxrq;
    }

    public void setFwsxrq(String fwsxrq) {
        this.fwsxrq = fwsxrq;
    }

    public String getGrdabh() {
        return grdabh;
    }

    public void setGrdabh(String grdabh) {
        this.grdabh = grdabh;
    }

    public String getFwbjg() {
        return fwbjg;
    }

    public void setFwbjg(String fwbjg) {
        this.fwbjg = fwbjg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getYsoid() {
        return ysoid;
    }

    public void setYsoid(String ysoid) {
        this.ysoid = ysoid;
    }

    public String getGxhbj() {
        return gxhbj;
    }

    public void setGxhbj(String gxhbj) {
        this.gxhbj = gxhbj;
    }

    public String getSfej() {
        return sfej;
    }

    public void setSfej(String sfej) {
        this.sfej = sfej;
    }
}
