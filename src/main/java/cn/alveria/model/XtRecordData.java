/*
 * Holds one page of discharge records: an int nextID plus a list of entries, each a bean of text
 * fields that ends with a url. Nothing is checked or converted. An unset list stays null, and an
 * unset nextID reads 0.
 */
package cn.alveria.model;

import java.util.List;

/**
 * A page of chest-pain or stroke discharge records.
 */
public class XtRecordData {

    /**
     * nextID is an int field, so if it is never set it reads 0, and nothing here tells a real 0
     * apart from a missing value.
     */
    private int nextID;
    /**
     * Null until setList is called; the getter hands out the stored list itself.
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
     * One discharge record, opened as a web page.
     */
    public static class ListBean {

        private String name;
        private String sex;
        /**
         * age is text, not a number, so it must be parsed before any arithmetic.
         */
        private String age;
        private String jgname;
        /**
         * startDate and endDate are plain text; nothing here parses them or checks that start
         * comes before end.
         */
        private String startDate;
        private String endDate;
        /**
         * Kept as text and never checked to be a well-formed URL.
         */
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getJgname() {
            return jgname;
        }

        public void setJgname(String jgname) {
            this.jgname = jgname;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
