/*
 * Holds a doctor group's members as a list of nested ListBean entries, each carrying the member's
 * identity, contact data, role and avatar, plus two markers: type for membership state and head
 * for leadership. Only plain accessors exist, so the list and every String field stay null until
 * set.
 */
package cn.alveria.model;

import java.util.List;

/**
 * Members of a doctor group.
 */
public class DoctorGroupMemberData {

    /**
     * Null until setList runs, so a caller must check for null before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One member of the group.
     */
    public static class ListBean {

        /**
         * Member doctor's id, kept as text.
         */
        private String doctorID;
        private String doctorName;
        private String title;
        private String department;
        private String tel;
        /**
         * The member's role within the group, kept as text.
         */
        private String role;
        private String avatar;
        /**
         * Membership state: "0" under review, "1" member, "2" rejected.
         */
        private String type;
        /**
         * 1 marks the group leader.
         */
        private int head;

        public String getDoctorID() {
            return doctorID;
        }

        public void setDoctorID(String doctorID) {
            this.doctorID = doctorID;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * The state is a String, so it must be compared with equals, not ==; a value other than
         * "0", "1" or "2" matches none of the three states.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Being an int, head reads 0 when it was never set, so a member without the value counts
         * as not the leader.
         */
        public int getHead() {
            return head;
        }

        public void setHead(int head) {
            this.head = head;
        }
    }
}
