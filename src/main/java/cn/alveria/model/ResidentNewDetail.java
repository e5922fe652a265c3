/*
 * Holds one resident's detail record as strings plus a list of UserTagsBean tags. It implements
 * Serializable so the whole object, tags included, can go through Java serialization. Most fields
 * are public and also have getters and setters, so code can read or write them either way with the
 * same effect. No field has a default, so every value is null until assigned.
 */
package cn.alveria.model;

import java.io.Serializable;
import java.util.List;

/**
 * 居民详情
 */
public class ResidentNewDetail implements Serializable {

    /**
     * All values, age included, are strings, and nothing here parses or checks them, so callers
     * must handle null and non-numeric text.
     */
    public String age;
    public String avatar;
    public String jdrq;
    public String jgPath;
    public String lxr;
    public String qylx; // 签约类型
    public String qyzt; // 签约状态
    public String residentID;
    public String ryxm;
    public String sfjy;
    public String sfxy;
    public String sfzh;
    public String xingbie;
    public String xxdz;
    public String jgCode;
    public String jtdh;// 家庭电话
    public String lxrdh; // 联系人电话
    public String xzbm;

    public String getXzbm() {
        return xzbm;
    }

    public void setXzbm(String xzbm) {
        this.xzbm = xzbm;
    }

    public String getJtdh() {
        return jtdh;
    }

    public void setJtdh(String jtdh) {
        this.jtdh = jtdh;
    }

    public String getLxrdh() {
        return lxrdh;
    }

    public void setLxrdh(String lxrdh) {
        this.lxrdh = lxrdh;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJgCode() {
        return jgCode;
    }

    public void setJgCode(String jgCode) {
        this.jgCode = jgCode;
    }

    public String getXingbie() {
        return xingbie;
    }

    public void setXingbie(String xingbie) {
        this.xingbie = xingbie;
    }

    /**
     * The only private field, so getUserTags and setUserTags are the one route to it. The list
     * reference is stored and returned as is, so changes made through it show in this object.
     */
    private List<UserTagsBean> userTags;
    /**
     * Public like the string fields above; it is declared among the accessors but is read and set
     * like the others, through getXqzt and setXqzt.
     */
    public String xqzt;

    public String getResidentID() {
        return residentID;
    }

    public void setResidentID(String residentID) {
        this.residentID = residentID;
    }

    public String getJdrq() {
        return jdrq;
    }

    public void setJdrq(String jdrq) {
        this.jdrq = jdrq;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public String getQylx() {
        return qylx;
    }

    public void setQylx(String qylx) {
        this.qylx = qylx;
    }

    public String getQyzt() {
        return qyzt;
    }

    public void setQyzt(String qyzt) {
        this.qyzt = qyzt;
    }

    public String getXxdz() {
        return xxdz;
    }

    public void setXxdz(String xxdz) {
        this.xxdz = xxdz;
    }

    public String getRyxm() {
        return ryxm;
    }

    public void setRyxm(String ryxm) {
        this.ryxm = ryxm;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getJgPath() {
        return jgPath;
    }

    public void setJgPath(String jgPath) {
        this.jgPath = jgPath;
    }

    public String getSfxy() {
        return sfxy;
    }

    public void setSfxy(String sfxy) {
        this.sfxy = sfxy;
    }

    public String getSfjy() {
        return sfjy;
    }

    public void setSfjy(String sfjy) {
        this.sfjy = sfjy;
    }

    public List<UserTagsBean> getUserTags() {
        return userTags;
    }

    public void setUserTags(List<UserTagsBean> userTags) {
        this.userTags = userTags;
    }

    public String getXqzt() {
        return xqzt;
    }

    public void setXqzt(String xqzt) {
        this.xqzt = xqzt;
    }

    /**
     * Static, so tags exist without a parent instance. It is Serializable because Java
     * serialization requires that of every element reached through userTags when the parent is
     * written.
     */
    public static class UserTagsBean implements Serializable{

        /**
         * Leaves name and type null. Being public, it lets code outside the package and reflective
         * mappers create tags.
         */
        public UserTagsBean() {

        }

        /**
         * Package-private, so only cn.alveria.model code can set both fields at construction.
         */
        UserTagsBean(String name, String type) {
            this.name = name;
            this.type = type;
        }

        private String name;
        private String type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
