/*
 * Lists the departments that take bookings, nested as info, then BODY, then one BODYBean per
 * department with its id and name. The upper-case field names mirror the reply's keys, so renaming
 * them would break the mapping.
 */
package cn.alveria.model;

import java.util.List;

/**
 * Departments that take outpatient bookings, in the hospital system's reply shape.
 */
public class OrderKsData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Wrapper level that only carries the BODY list.
     */
    public static class InfoBean {

        /**
         * Upper-case names as the hospital system sends them.
         */
        private List<BODYBean> BODY;

        public List<BODYBean> getBODY() {
            return BODY;
        }

        public void setBODY(List<BODYBean> BODY) {
            this.BODY = BODY;
        }

        /**
         * One department.
         */
        public static class BODYBean {

            /**
             * Department id, kept as text.
             */
            private String DEPTID;
            private String DEPTNAME;

            public String getDEPTID() {
                return DEPTID;
            }

            public void setDEPTID(String DEPTID) {
                this.DEPTID = DEPTID;
            }

            public String getDEPTNAME() {
                return DEPTNAME;
            }

            public void setDEPTNAME(String DEPTNAME) {
                this.DEPTNAME = DEPTNAME;
            }
        }
    }
}
