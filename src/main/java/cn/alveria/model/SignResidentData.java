/*
 * Collects the data for signing a resident to a service agreement and exposes part of it to
 * JavaScript in a WebView. Once the object is registered with addJavascriptInterface, page script
 * can call only the getters marked @JavascriptInterface. The setters and the getters for token,
 * residentID, groupID, mobile, other, partASign, tags and doctorList can be called only from Java.
 * Page script receives doctors through the string mDoctotList and packages through the string
 * packageList.
 */
package cn.alveria.model;

import android.webkit.JavascriptInterface;

import java.util.List;

public class SignResidentData {

    /**
     * An int, so getProtocolType gives JavaScript a number while the other exposed getters give
     * strings.
     */
    private int protocolType;
    private String partA;
    private String packageList;
    private String partB;
    private String homeTel;
    private String address;
    private String idNum;
    /**
     * Held as a long rather than a string, and its getter is not exposed to script.
     */
    private long mobile;
    private String other;
    private String startDate;
    private String endDate;
    private String partASign;
    /**
     * Doctor data as a single string for the page. The separate doctorList field holds
     * DoctorListBean objects for Java code.
     */
    private String mDoctotList;
    private String residentID;
    private String fwbfy;
    private String groupName;
    private String groupID;
    private String token;
    private List<String> tags;
    private List<DoctorListBean> doctorList;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getResidentID() {
        return residentID;
    }

    public void setResidentID(String residentID) {
        this.residentID = residentID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    /**
     * Annotated getters like this one can be called from page JavaScript when the app targets API
     * level 17 or higher. Unannotated public methods cannot be called from script at those levels.
     */
    @JavascriptInterface
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @JavascriptInterface
    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    @JavascriptInterface
    public String getPartA() {
        return partA;
    }

    public void setPartA(String partA) {
        this.partA = partA;
    }

    @JavascriptInterface
    public String getPartB() {
        return partB;
    }

    public void setPartB(String partB) {
        this.partB = partB;
    }

    @JavascriptInterface
    public String getHomeTel() {
        return homeTel;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    @JavascriptInterface
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @JavascriptInterface
    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    /**
     * Not annotated, so page script cannot read mobile.
     */
    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    @JavascriptInterface
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @JavascriptInterface
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Not annotated, so partASign is readable only from Java.
     */
    public String getPartASign() {
        return partASign;
    }

    public void setPartASign(String partASign) {
        this.partASign = partASign;
    }

    /**
     * A Java-side list; through this object, the page sees doctors only via getmDoctotList.
     */
    public List<DoctorListBean> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(List<DoctorListBean> doctorList) {
        this.doctorList = doctorList;
    }

    /**
     * The method name keeps the field's spelling, so JavaScript must call getmDoctotList exactly
     * as written.
     */
    @JavascriptInterface
    public String getmDoctotList() {
        return mDoctotList;
    }

    public void setmDoctotList(String mDoctotList) {
        this.mDoctotList = mDoctotList;
    }

    @JavascriptInterface
    public String getPackageList() {
        return packageList;
    }

    public void setPackageList(String packageList) {
        this.packageList = packageList;
    }

    /**
     * tags has no annotated getter, so it stays out of reach of page script.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @JavascriptInterface
    public String getFwbfy() {
        return fwbfy;
    }

    public void setFwbfy(String fwbfy) {
        this.fwbfy = fwbfy;
    }

    /**
     * Holds one doctor's details. Its annotated getters matter only if a bean instance is itself
     * registered with a WebView, because the outer class hands script only strings and an int,
     * never a bean.
     */
    public static class DoctorListBean {

        private String doctorID;
        private String department;
        private String doctorName;
        private String title;
        private String tel;

        public String getDoctorID() {
            return doctorID;
        }

        public void setDoctorID(String doctorID) {
            this.doctorID = doctorID;
        }

        @JavascriptInterface
        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        @JavascriptInterface
        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        @JavascriptInterface
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @JavascriptInterface
        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }

}
