/*
 * Groups blood-pressure record rows. The outer class has no fields, so every value lives in the
 * nested ListBean, whose five text fields are read and written only through plain accessors.
 */
package cn.alveria.model;

/**
 * Blood-pressure record rows.
 */
public class BpRecordData {

    /**
     * One reading: date, name, heart rate, systolic and diastolic pressure.
     */
    public static class ListBean {

        /**
         * All five values are text that stays null until set, so a caller that compares or plots
         * them must parse them and deal with null first.
         */
        private String scrq;
        private String name;
        private String xl;
        private String ssy;
        private String szy;

        public String getScrq() {
            return scrq;
        }

        public void setScrq(String scrq) {
            this.scrq = scrq;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getXl() {
            return xl;
        }

        public void setXl(String xl) {
            this.xl = xl;
        }

        public String getSsy() {
            return ssy;
        }

        public void setSsy(String ssy) {
            this.ssy = ssy;
        }

        public String getSzy() {
            return szy;
        }

        public void setSzy(String szy) {
            this.szy = szy;
        }
    }
}
