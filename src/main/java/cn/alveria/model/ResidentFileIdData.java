/*
 * Holds one string, userResidentID, which is null until set, with a plain getter and setter.
 */
package cn.alveria.model;

public class ResidentFileIdData {

    private String userResidentID;

    public String getUserResidentID() {
        return userResidentID;
    }

    public void setUserResidentID(String userResidentID) {
        this.userResidentID = userResidentID;
    }
}
