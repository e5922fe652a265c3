/*
 * Holds one signing's form: the resident's name and sex, and the paths or addresses of the avatar,
 * the identity-card photo and the signed-agreement photo, each null until set.
 */
package cn.alveria.model;

/**
 * A signing's form: the resident and the photos taken for it.
 */
public class ResidentSignFromData {

    private String residentName;
    private String sex;
    private String avatar;
    /**
     * Stored as text only; nothing here loads or checks the image.
     */
    private String idCardPhoto;
    /**
     * The agreement photo's location, kept as text.
     */
    private String protocolPhoto;

    public String getResidentName() {
        return residentName;
    }

    public void setResidentName(String residentName) {
        this.residentName = residentName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIdCardPhoto() {
        return idCardPhoto;
    }

    public void setIdCardPhoto(String idCardPhoto) {
        this.idCardPhoto = idCardPhoto;
    }

    public String getProtocolPhoto() {
        return protocolPhoto;
    }

    public void setProtocolPhoto(String protocolPhoto) {
        this.protocolPhoto = protocolPhoto;
    }
}
