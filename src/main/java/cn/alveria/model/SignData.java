/*
 * Carries the identifiers for an electronic signature image as plain strings with getters and
 * setters: the resident number, the doctor ID, the image type, sfcs and sflx. Every field is null
 * until set.
 */
package cn.alveria.model;

/**
 * 电子签名
 */

public class SignData {
    private String grdabh; // 居民编号
    private String sfcs;
    private String sflx;
    private String type; // 图片类型
    private String ysid; // 医生ID

    public String getGrdabh() {
        return grdabh;
    }

    public void setGrdabh(String grdabh) {
        this.grdabh = grdabh;
    }

    public String getYsid() {
        return ysid;
    }

    public void setYsid(String ysid) {
        this.ysid = ysid;
    }

    public String getSflx() {
        return sflx;
    }

    public void setSflx(String sflx) {
        this.sflx = sflx;
    }

    public String getSfcs() {
        return sfcs;
    }

    public void setSfcs(String sfcs) {
        this.sfcs = sfcs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
