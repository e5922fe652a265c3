/*
 * Holds the identity-card fields the server read from a card, each one kept as text with a plain
 * getter and setter. Nothing here checks the ID number's length or format, or how the sex, nation
 * and birth values are written.
 */
package cn.alveria.model;

/**
 * ID-card fields recognised by the server.
 */
public class DataValueBean {

    private String idNum;
    private String name;
    private String sex;
    private String nation;
    /**
     * Birth is kept exactly as received; nothing here parses it as a date.
     */
    private String birth;
    private String address;

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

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

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
