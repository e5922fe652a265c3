/*
 * Holds a list of exam bookings, each a bean with text fields, an int state and a reason, exposed
 * through plain getters and setters that copy nothing.
 */
package cn.alveria.model;

import java.util.List;

/**
 * A resident's physical-exam booking records.
 */
public class TjOrderRecordData {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One booking.
     */
    public static class ListBean {

        /**
         * user, sqrq and sqjg are kept as raw text; nothing here parses them.
         */
        private String user;
        private String sqrq;
        private String sqjg;
        /**
         * 1 passed, 2 under review, 3 rejected (reason in bhyy).
         */
        private int state;
        private String bhyy;

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getSqrq() {
            return sqrq;
        }

        public void setSqrq(String sqrq) {
            this.sqrq = sqrq;
        }

        public String getSqjg() {
            return sqjg;
        }

        public void setSqjg(String sqjg) {
            this.sqjg = sqjg;
        }

        /**
         * state is an int, so a booking whose state was never set reads 0, and 0 matches none of
         * the listed values.
         */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getBhyy() {
            return bhyy;
        }

        /**
         * Nothing here clears bhyy when state changes, so read it together with getState.
         */
        public void setBhyy(String bhyy) {
            this.bhyy = bhyy;
        }
    }
}
