/*
 * Holds a resident's bookings as a list of nested ListBean entries. Each entry has the booking's
 * id, the patient, doctor and department, the time, the sequence number, the fee and a type that
 * says whether it can be cancelled.
 */
package cn.alveria.model;

import java.util.List;

/**
 * A resident's outpatient bookings.
 */
public class OrderRecordData {

    /**
     * Null until set; check it before iterating.
     */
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

        private String id;
        private String patientId;
        private String docName;
        private String deptName;
        /**
         * "yyyy-MM-dd ...".
         */
        private String time;
        /**
         * Queue number, kept as text.
         */
        private String seqNo;
        /**
         * The fee is text and needs parsing before any arithmetic.
         */
        private String fee;
        /**
         * "1" can be cancelled, "2" cannot.
         */
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPatientId() {
            return patientId;
        }

        public void setPatientId(String patientId) {
            this.patientId = patientId;
        }

        public String getDocName() {
            return docName;
        }

        public void setDocName(String docName) {
            this.docName = docName;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        /**
         * Since "yyyy-MM-dd" is 10 characters, substring(0, 10) gives the date part, but text
         * shorter than 10 characters would throw.
         */
        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSeqNo() {
            return seqNo;
        }

        public void setSeqNo(String seqNo) {
            this.seqNo = seqNo;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        /**
         * Compare with equals; any value other than "1" or "2" matches neither rule.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
