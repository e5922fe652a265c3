/*
 * Models a response whose single info object carries a return code, a message and a BODY of nested
 * string lists, all null until set.
 */
package cn.alveria.model;

import java.util.List;

public class OrderSubmitData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        private String ReturnCode;
        private String ReturnInfo;
        /**
         * Each row is a list of unnamed strings, so readers pick values by position and must check
         * a row's size before indexing it.
         */
        private List<List<String>> BODY;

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

        public List<List<String>> getBODY() {
            return BODY;
        }

        public void setBODY(List<List<String>> BODY) {
            this.BODY = BODY;
        }


    }
}
