/*
 * Holds one item line of a service pack being added, as eleven string fields, and makes it
 * Parcelable. writeToParcel writes the fields in the order of the full constructor's parameters.
 * CREATOR reads eleven strings back in that order into the same constructor, so the two sequences
 * must stay aligned whenever a field is added or removed.
 */
package cn.alveria.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务包新增明细
 */

public class ServicePackAddDetail implements Parcelable {
    private String fwbid; // 服务包id
    private String fwdj; // 服务等级
    private String fwms; // 服务描述
    private String id; // 绑定id
    private String nfwcs; // 年服务次数
    private String xmmc; // 项目名称
    private String xmmxid; // 项目明细id
    private String zt; // 状态
    private String sfej;
    private String jsbz;
    private String fgwitem;

    /**
     * Leaves every field null so the setters can fill it.
     */
    public ServicePackAddDetail() {
    }

    /**
     * The parameter order (id, fwbid, xmmxid, nfwcs, fwdj, zt, xmmc, fwms, sfej, jsbz, fgwitem) is
     * the order used by both writeToParcel and createFromParcel; declaration order plays no part.
     */
    public ServicePackAddDetail(String id, String fwbid, String xmmxid, String nfwcs, String fwdj, String zt, String xmmc, String fwms, String sfej, String jsbz, String fgwitem) {
        this.id = id;
        this.fwbid = fwbid;
        this.xmmxid = xmmxid;
        this.nfwcs = nfwcs;
        this.fwdj = fwdj;
        this.zt = zt;
        this.xmmc = xmmc;
        this.fwms = fwms;
        this.sfej = sfej;
        this.jsbz = jsbz;
        this.fgwitem = fgwitem;
    }

    public String getFwbid() {
        return fwbid;
    }

    public void setFwbid(String fwbid) {
        this.fwbid = fwbid;
    }

    public String getFwdj() {
        return fwdj;
    }

    public void setFwdj(String fwdj) {
        this.fwdj = fwdj;
    }

    public String getFwms() {
        return fwms;
    }

    public void setFwms(String fwms) {
        this.fwms = fwms;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNfwcs() {
        return nfwcs;
    }

    public void setNfwcs(String nfwcs) {
        this.nfwcs = nfwcs;
    }

    public String getXmmc() {
        return xmmc;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public String getXmmxid() {
        return xmmxid;
    }

    public void setXmmxid(String xmmxid) {
        this.xmmxid = xmmxid;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getSfej() {
        return sfej;
    }

    public void setSfej(String sfej) {
        this.sfej = sfej;
    }

    public String getJsbz() {
        return jsbz;
    }

    public void setJsbz(String jsbz) {
        this.jsbz = jsbz;
    }

    public String getFgwitem() {
        return fgwitem;
    }

    public void setFgwitem(String fgwitem) {
        this.fgwitem = fgwitem;
    }

    /**
     * Returns the same static CREATOR instance that Android uses when unparcelling.
     */
    public static Creator<ServicePackAddDetail> getCREATOR() {
        return CREATOR;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(fwbid);
        parcel.writeString(xmmxid);
        parcel.writeString(nfwcs);
        parcel.writeString(fwdj);
        parcel.writeString(zt);
        parcel.writeString(xmmc);
        parcel.writeString(fwms);
        parcel.writeString(sfej);
        parcel.writeString(jsbz);
        parcel.writeString(fgwitem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServicePackAddDetail> CREATOR = new Creator<ServicePackAddDetail>() {
        @Override
        public ServicePackAddDetail[] newArray(int i) {
            return new ServicePackAddDetail[i];
        }

        @Override
        public ServicePackAddDetail createFromParcel(Parcel parcel) {
            ServicePackAddDetail servicePack = new ServicePackAddDetail(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString());
            return servicePack;
        }
    };
}
