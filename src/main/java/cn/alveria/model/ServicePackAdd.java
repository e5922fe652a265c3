/*
 * Holds one service pack as thirteen string fields and lets it pass between Android components as
 * a Parcelable. writeToParcel writes the fields in a fixed order. CREATOR rebuilds an object by
 * reading thirteen strings back in that same order and passing them to the full constructor. So
 * the write sequence, the constructor's parameter list and the read count must always change
 * together. The no-argument constructor plus setters allow the object to be filled field by field
 * instead.
 */
package cn.alveria.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务包新增
 */

public class ServicePackAdd implements Parcelable {
    private String fwbjg; // 服务包价格
    private String fwblb; // 服务包类别
    private String fwbmc; // 服务包名称
    private String fwbms; // 服务包描述
    private String fwbnd; // 服务包年度
    private String id; // 服务包id
    private String tjr; // 提交人
    private String tjrq; // 提交日期
    private String xzbm; // 行政编码
    private String zt; // 状态
    private String gxhbj;
    private String sfej;
    private String name;

    /**
     * Leaves every field null; values are then supplied through the setters.
     */
    public ServicePackAdd() {
    }

    /**
     * The parameter order (id, fwbmc, fwblb, fwbnd, xzbm, tjrq, tjr, fwbms, zt, fwbjg, gxhbj,
     * sfej, name) differs from the field declaration order, and it is the layout the parcel uses
     * on both sides.
     */
    public ServicePackAdd(String id, String fwbmc, String fwblb, String fwbnd, String xzbm, String tjrq, String tjr, String fwbms, String zt, String fwbjg, String gxhbj, String sfej, String name) {
        this.id = id;
        this.fwbmc = fwbmc;
        this.fwblb = fwblb;
        this.fwbnd = fwbnd;
        this.xzbm = xzbm;
        this.tjrq = tjrq;
        this.tjr = tjr;
        this.fwbms = fwbms;
        this.zt = zt;
        this.fwbjg = fwbjg;
        this.gxhbj = gxhbj;
        this.sfej = sfej;
        this.name = name;
    }

    /**
     * Returns the same static CREATOR instance, for callers that prefer a method to the field.
     */
    public static Creator<ServicePackAdd> getCREATOR() {
        return CREATOR;
    }

    public String getFwbjg() {
        return fwbjg;
    }

    public void setFwbjg(String fwbjg) {
        this.fwbjg = fwbjg;
    }

    public String getFwblb() {
        return fwblb;
    }

    public void setFwblb(String fwblb) {
        this.fwblb = fwblb;
    }

    public String getFwbmc() {
        return fwbmc;
    }

    public void setFwbmc(String fwbmc) {
        this.fwbmc = fwbmc;
    }

    public String getFwbms() {
        return fwbms;
    }

    public void setFwbms(String fwbms) {
        this.fwbms = fwbms;
    }

    public String getFwbnd() {
        return fwbnd;
    }

    public void setFwbnd(String fwbnd) {
        this.fwbnd = fwbnd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTjr() {
        return tjr;
    }

    public void setTjr(String tjr) {
        this.tjr = tjr;
    }

    public String getTjrq() {
        return tjrq;
    }

    public void setTjrq(String tjrq) {
        this.tjrq = tjrq;
    }

    public String getXzbm() {
        return xzbm;
    }

    public void setXzbm(String xzbm) {
        this.xzbm = xzbm;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in constructor-parameter order, not declaration order. Adding, removing or
     * moving a write must be matched in createFromParcel, or every later value shifts: dropping
     * the fwblb write, for example, would make fwbnd's value land in fwblb on read. Null fields
     * are written as null strings and come back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(fwbmc);
        parcel.writeString(fwblb);
        parcel.writeString(fwbnd);
        parcel.writeString(xzbm);
        parcel.writeString(tjrq);
        parcel.writeString(tjr);
        parcel.writeString(fwbms);
        parcel.writeString(zt);
        parcel.writeString(fwbjg);
        parcel.writeString(gxhbj);
        parcel.writeString(sfej);
        parcel.writeString(name);
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels a
     * ServicePackAdd.
     */
    public static final Creator<ServicePackAdd> CREATOR = new Creator<ServicePackAdd>() {
        @Override
        public ServicePackAdd[] newArray(int i) {
            return new ServicePackAdd[i];
        }

        @Override
        public ServicePackAdd createFromParcel(Parcel parcel) {
            ServicePackAdd servicePack = new ServicePackAdd(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString());
            return servicePack;
        }
    };
}
