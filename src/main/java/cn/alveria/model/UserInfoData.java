/*
 * Flat bean for the doctor's profile: identity, contact, job, picture and code fields, all kept as
 * strings with plain getters and setters. Nothing is validated or derived. Each field reads null
 * until its setter runs, and each getter returns exactly what was set.
 */
package cn.alveria.model;

/**
 * The signed-in doctor's profile.
 */
public class UserInfoData {

    /**
     * userID is text, not a number, so compare it with equals.
     */
    private String userID;
    private String userName;
    /**
     * "1" is male.
     */
    private String sex;
    /**
     * idNum and userTel are kept as text, so leading zeros are not lost and no format is checked.
     */
    private String idNum;
    private String userTel;
    private String title;
    private String department;
    private String role;
    private String description;
    /**
     * score is text even where it holds digits; parse it before comparing or summing.
     */
    private String score;
    /**
     * avatar is stored at sign-in; photo is the picture shown on the profile screens.
     */
    private String avatar;
    private String photo;
    /**
     * Image URLs of the doctor's certificate and ID photo.
     */
    private String certificate;
    /**
     * idPhoto and idUrl are separate fields with nothing linking them, so setting one leaves the
     * other as it was.
     */
    private String idPhoto;
    private String idUrl;
    /**
     * The code fields are stored as given. jgSfEj in particular is text, not a boolean, so test it
     * by comparing strings.
     */
    private String xzCode;
    private String jgCode;
    private String jgPath;
    private String jgSfEj;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    /**
     * No mapping happens here: null or any unknown value is stored as is.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Setting avatar does not touch photo; the two are kept apart and each must be set on its own.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getIdPhoto() {
        return idPhoto;
    }

    public void setIdPhoto(String idPhoto) {
        this.idPhoto = idPhoto;
    }

    public String getIdUrl() {
        return idUrl;
    }

    public void setIdUrl(String idUrl) {
        this.idUrl = idUrl;
    }

    public String getXzCode() {
        return xzCode;
    }

    public void setXzCode(String xzCode) {
        this.xzCode = xzCode;
    }

    public String getJgCode() {
        return jgCode;
    }

    public void setJgCode(String jgCode) {
        this.jgCode = jgCode;
    }

    public String getJgPath() {
        return jgPath;
    }

    public void setJgPath(String jgPath) {
        this.jgPath = jgPath;
    }

    public String getJgSfEj() {
        return jgSfEj;
    }

    public void setJgSfEj(String jgSfEj) {
        this.jgSfEj = jgSfEj;
    }
}
