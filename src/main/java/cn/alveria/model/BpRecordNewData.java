/*
 * Pairs a nextID with a list of ListBean rows, each a flat set of string fields plus an untyped
 * url. The classes have only implicit public constructors, so every field starts as null or zero
 * and is filled through setters.
 */
package cn.alveria.model;

import java.util.List;

/**
 * 血压记录
 */
public class BpRecordNewData {

    /**
     * Zero until setNextID is called; nothing here derives or checks it.
     */
    private int nextID;
    /**
     * Null until setList is called. getList returns this same reference, so changes made through
     * it reach this object.
     */
    private List<ListBean> list;

    public int getNextID() {
        return nextID;
    }

    public void setNextID(int nextID) {
        this.nextID = nextID;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so rows can be created without an outer BpRecordNewData instance.
     */
    public static class ListBean {

        /**
         * Kept as a String, so no numeric check or parsing happens here.
         */
        private String age;
        private String avatar;
        private String fzrName;
        private String id;
        private String jgCode;
        private String jgPath;
        /**
         * residentID and residentIDNum are separate fields, and nothing here compares or syncs
         * them.
         */
        private String residentID;
        private String residentIDNum;
        private String residentName;
        /**
         * Stored as given; no set of allowed values is enforced.
         */
        private String sex;
        private String sfcl;
        private String tel;
        /**
         * Typed as Object, so it can hold any value or null. Unlike the String fields, callers
         * must check its type before use.
         */
        private Object url;
        private String village;
        private String ysid;
        private String yszid;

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

        public String getFzrName() {
            return fzrName;
        }

        public void setFzrName(String fzrName) {
            this.fzrName = fzrName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getSfcl() {
            return sfcl;
        }

        public void setSfcl(String sfcl) {
            this.sfcl = sfcl;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        /**
         * Returns whatever was last set, with no conversion.
         */
        public Object getUrl() {
            return url;
        }

        public void setUrl(Object url) {
            this.url = url;
        }

        public String getVillage() {
            return village;
        }

        public void setVillage(String village) {
            this.village = village;
        }

        public String getYsid() {
            return ysid;
        }

        public void setYsid(String ysid) {
            this.ysid = ysid;
        }

        public String getYszid() {
            return yszid;
        }

        public void setYszid(String yszid) {
            this.yszid = yszid;
        }
    }
}
