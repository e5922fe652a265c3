/*
 * Unlike DoctorGroupListData, construction is package-private, and one constructor presets nextID.
 */
package cn.alveria.model;

import java.util.List;

/**
 * Holds a list of DoctorGroupListItem beside an int nextID.
 */
public class DoctorGroupData {

    private int nextID;
    private List<DoctorGroupListItem> list;

    DoctorGroupData() {
    }

    /**
     * Sets only nextID; the list stays null until setList is called.
     */
    DoctorGroupData(int nextID) {
        this.nextID = nextID;
    }

    public int getNextID() {
        return nextID;
    }

    public void setNextID(int nextID) {
        this.nextID = nextID;
    }

    public List<DoctorGroupListItem> getList() {
        return list;
    }

    public void setList(List<DoctorGroupListItem> list) {
        this.list = list;
    }
}
