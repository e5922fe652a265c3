/*
 * Wraps one InfoBean that holds a ReturnCode, a list of BODYBean entries and an untyped ReturnInfo
 * list. Every level has only implicit public constructors, so nested objects stay null until set.
 */
package cn.alveria.model;

import java.util.List;

/**
 * 选择时间
 */

public class OrderChoiceTimeData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Static nested, so it can be created without an outer OrderChoiceTimeData.
     */
    public static class InfoBean {

        private String ReturnCode;
        private List<BODYBean> BODY;
        /**
         * Wildcard element type, so elements read back as Object and nothing but null can be added
         * through this reference.
         */
        private List<?> ReturnInfo;

        public String getReturnCode() {
            return ReturnCode;
        }

        public void setReturnCode(String ReturnCode) {
            this.ReturnCode = ReturnCode;
        }

        public List<BODYBean> getBODY() {
            return BODY;
        }

        public void setBODY(List<BODYBean> BODY) {
            this.BODY = BODY;
        }

        public List<?> getReturnInfo() {
            return ReturnInfo;
        }

        public void setReturnInfo(List<?> ReturnInfo) {
            this.ReturnInfo = ReturnInfo;
        }

        /**
         * Each entry holds three strings: VISITTIMEID, VISITTIME and OUTPATIENTFEE.
         */
        public static class BODYBean {

            private String VISITTIMEID;
            private String VISITTIME;
            /**
             * Kept as a String; no amount is parsed or rounded here.
             */
            private String OUTPATIENTFEE;

            public String getVISITTIMEID() {
                return VISITTIMEID;
            }

            public void setVISITTIMEID(String VISITTIMEID) {
                this.VISITTIMEID = VISITTIMEID;
            }

            public String getVISITTIME() {
                return VISITTIME;
            }

            public void setVISITTIME(String VISITTIME) {
                this.VISITTIME = VISITTIME;
            }

            public String getOUTPATIENTFEE() {
                return OUTPATIENTFEE;
            }

            public void setOUTPATIENTFEE(String OUTPATIENTFEE) {
                this.OUTPATIENTFEE = OUTPATIENTFEE;
            }
        }
    }
}
