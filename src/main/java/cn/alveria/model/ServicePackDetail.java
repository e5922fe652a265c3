/*
 * Holds one service item within a pack, all as strings, and makes it Parcelable. It records the
 * planned yearly count (nfwcs) and the count already served (yfwcs), together with identifiers for
 * the order, the pack, the personal record, the project detail and the doctor. writeToParcel
 * writes fifteen strings in constructor-parameter order, and CREATOR reads fifteen back into that
 * constructor. The write sequence, the constructor signature and the read count therefore have to
 * stay in step.
 */
package cn.alveria.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务包明细
 */

public class ServicePackDetail implements Parcelable {
    private String dgid; // 点单id
    private String fwbid; // 服务包id
    private String fwdj; // 服务等级
    private String fwms; // 服务描述
    private String grdabh; // 个人档案编号
    private String id; // id
    private String nfwcs; // 年服务次数
    private String xmmc; // 项目名称
    private String xmmxid; // 项目明细id
    private String yfwcs; // 已服务次数
    private String ysoid; // 医生id
    private String zt; // 状态
    private String fgwitem;
    private String jsbz;
    private String sfej;

    /**
     * Both constructors are package-private, so code outside cn.alveria.model cannot call them
     * directly.
     */
    ServicePackDetail() {
    }

    /**
     * Each argument is assigned to its own field. The order (id, dgid, fwbid, grdabh, ysoid,
     * xmmxid, nfwcs, fwdj, yfwcs, zt, xmmc, fwms, fgwitem, jsbz, sfej) defines the parcel layout.
     */
    ServicePackDetail(String id,String dgid,String fwbid,String grdabh,String ysoid,String xmmxid,String nfwcs, String fwdj,String yfwcs,String zt,String xmmc,String fwms,String fgwitem,String jsbz,String sfej) {
        this.id = id;
        this.dgid=dgid;
        this.fwbid = fwbid;
        this.grdabh=grdabh;
        this.ysoid=ysoid;
        this.xmmxid=xmmxid;
        this.nfwcs = nfwcs;
        this.fwdj = fwdj;
        this.yfwcs = yfwcs;
        this.zt = zt;
        this.xmmc = xmmc;
        this.fwms = fwms;
        this.fgwitem=fgwitem;
        this.jsbz=jsbz;
        this.sfej=sfej;
    }

    /**
     * Returns the same static CREATOR instance.
     */
    public static Creator<ServicePackDetail> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(dgid);
        parcel.writeString(fwbid);
        parcel.writeString(grdabh);
        parcel.writeString(ysoid);
        parcel.writeString(xmmxid);
        parcel.writeString(nfwcs);
        parcel.writeString(fwdj);
        parcel.writeString(yfwcs);
        parcel.writeString(zt);
        parcel.writeString(xmmc);
        parcel.writeString(fwms);
        parcel.writeString(fgwitem);
        parcel.writeString(jsbz);
        parcel.writeString(sfej);
    }

    /**
     * Android looks this field up by name when unparcelling. It lets code outside the package
     * obtain populated instances even though both constructors are package-private.
     */
    public static final Creator<ServicePackDetail> CREATOR = new Creator<ServicePackDetail>() {
        @Override
        public ServicePackDetail[] newArray(int i) {
            return new ServicePackDetail[i];
        }

        @Override
        public ServicePackDetail createFromParcel(Parcel parcel) {
            ServicePackDetail servicePack = new ServicePackDetail(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(),parcel.readString());
            return servicePack;
        }
    };

    public String getDgid() {
        return dgid;
    }

    public void setDgid(String dgid) {
        this.dgid = dgid;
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

    public String getGrdabh() {
        return grdabh;
    }

    public void setGrdabh(String grdabh) {
        this.grdabh = grdabh;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The yearly count is kept as a string, so comparing it with yfwcs means parsing both values
     * first.
     */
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

    public String getYfwcs() {
        return yfwcs;
    }

    public void setYfwcs(String yfwcs) {
        this.yfwcs = yfwcs;
    }

    public String getYsoid() {
        return ysoid;
    }

    public void setYsoid(String ysoid) {
        this.ysoid = ysoid;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getFgwitem() {
        return fgwitem;
    }

    public void setFgwitem(String fgwitem) {
        this.fgwitem = fgwitem;
    }

    public String getJsbz() {
        return jsbz;
    }

    public void setJsbz(String jsbz) {
        this.jsbz = jsbz;
    }

    public String getSfej() {
        return sfej;
    }

    public void setSfej(String sfej) {
        this.sfej = sfej;
    }
}
