/*
 * Models a nested response: an OrderDoctorListData wraps one InfoBean, which carries a return
 * code, a return message and a list of BODYBean rows. Each row is a flat set of string fields with
 * getters and setters. Nothing here validates, converts or orders the values. Callers read the
 * code and message, then walk getInfo().getBODY() for the rows, checking each step for null
 * because no field has a default.
 */
package cn.alveria.model;

import java.util.List;

public class OrderDoctorListData {

    /**
     * Starts null, so getInfo returns null until setInfo is called or a mapper fills it.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Static, so it can be created on its own without an enclosing OrderDoctorListData instance,
     * as reflective mappers and outside callers need.
     */
    public static class InfoBean {

        /**
         * Field names keep their capitalised spelling and match accessor names such as
         * getReturnCode and getBODY, so keep both in step if either is renamed.
         */
        private String ReturnCode;
        private String ReturnInfo;
        /**
         * May be null when absent or empty when present, so callers must handle both cases before
         * iterating.
         */
        private List<BODYBean> BODY;

        public String getReturnCode() {
            return ReturnCode;
        }

        public void setReturnCode(String ReturnCode) {
            this.ReturnCode = ReturnCode;
        }

        public String getReturnInfo() {
            return ReturnInfo;
        }

        public void setReturnInfo(String ReturnInfo) {
            this.ReturnInfo = ReturnInfo;
        }

        public List<BODYBean> getBODY() {
            return BODY;
        }

        public void setBODY(List<BODYBean> BODY) {
            this.BODY = BODY;
        }

        /**
         * Static nested row type; each element of BODY is one instance, created without any outer
         * object.
         */
        public static class BODYBean {

            /**
             * Every value is kept as a String, including any that hold numbers or dates, so
             * callers must parse them and cope with null or malformed text.
             */
            private String SCHEDULSTATUS;
            private String DOCINTRODUCTION;
            private String SCHEDULID;
            private String DOCTORID;
            private String CLINICDATE;
            private String DEPTNAME;
            private String DEPTID;
            private String UNUSEDSOURCE;
            private String AMPM;
            private String OUTPATIENTFEE;
            private String DOCTORNAME;

            public String getSCHEDULSTATUS() {
                return SCHEDULSTATUS;
            }

            public void setSCHEDULSTATUS(String SCHEDULSTATUS) {
                this.SCHEDULSTATUS = SCHEDULSTATUS;
            }

            public String getDOCINTRODUCTION() {
                return DOCINTRODUCTION;
            }

            public void setDOCINTRODUCTION(String DOCINTRODUCTION) {
                this.DOCINTRODUCTION = DOCINTRODUCTION;
            }

            public String getSCHEDULID() {
                return SCHEDULID;
            }

            public void setSCHEDULID(String SCHEDULID) {
                this.SCHEDULID = SCHEDULID;
            }

            public String getDOCTORID() {
                return DOCTORID;
            }

            public void setDOCTORID(String DOCTORID) {
                this.DOCTORID = DOCTORID;
            }

            public String getCLINICDATE() {
                return CLINICDATE;
            }

            public void setCLINICDATE(String CLINICDATE) {
                this.CLINICDATE = CLINICDATE;
            }

            public String getDEPTNAME() {
                return DEPTNAME;
            }

            public void setDEPTNAME(String DEPTNAME) {
                this.DEPTNAME = DEPTNAME;
            }

            public String getDEPTID() {
                return DEPTID;
            }

            public void setDEPTID(String DEPTID) {
                this.DEPTID = DEPTID;
            }

            public String getUNUSEDSOURCE() {
                return UNUSEDSOURCE;
            }

            public void setUNUSEDSOURCE(String UNUSEDSOURCE) {
                this.UNUSEDSOURCE = UNUSEDSOURCE;
            }

            public String getAMPM() {
                return AMPM;
            }

            public void setAMPM(String AMPM) {
                this.AMPM = AMPM;
            }

            public String getOUTPATIENTFEE() {
                return OUTPATIENTFEE;
            }

            public void setOUTPATIENTFEE(String OUTPATIENTFEE) {
                this.OUTPATIENTFEE = OUTPATIENTFEE;
            }

            public String getDOCTORNAME() {
                return DOCTORNAME;
            }

            public void setDOCTORNAME(String DOCTORNAME) {
                this.DOCTORNAME = DOCTORNAME;
            }
        }
    }
}
