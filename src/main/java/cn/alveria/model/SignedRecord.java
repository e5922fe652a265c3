/*
 * Holds a list of signings, where each signing is a bean of text fields with getters and setters.
 * Nothing is checked or converted, so every field stays null until its setter runs, and that
 * includes the list.
 */
package cn.alveria.model;

import java.util.List;

/**
 * A resident's signing history.
 */
public class SignedRecord {

    /**
     * Null until setList is called; the getter returns the stored list object itself rather than a
     * copy, so changes made through it show here.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One signing.
     */
    public static class ListBean {

        /**
         * Signing type: "0" signed on the form, any other value through the agreement page.
         */
        private String qylx;
        /**
         * The identifier fields are kept as text exactly as set; none is parsed or checked, so
         * compare them with equals.
         */
        private String oid;
        private String yszid;
        private String qyxyid;
        /**
         * state is text, so it must be compared with equals rather than ==, and no value is
         * rejected.
         */
        private String state;
        /**
         * Agreement page URL.
         */
        private String url;

        public String getQylx() {
            return qylx;
        }

        public void setQylx(String qylx) {
            this.qylx = qylx;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getYszid() {
            return yszid;
        }

        public void setYszid(String yszid) {
            this.yszid = yszid;
        }

        public String getQyxyid() {
            return qyxyid;
        }

        public void setQyxyid(String qyxyid) {
            this.qyxyid = qyxyid;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
