/*
 * Pairs a list of DoctorGroupListItem with an int nextID. The implicit public constructor leaves
 * the list null and nextID zero.
 */
package cn.alveria.model;

import java.util.List;

public class DoctorGroupListData {

    private List<DoctorGroupListItem> list;
    private int nextID;

    public List<DoctorGroupListItem> getList() {
        return list;
    }

    public void setList(List<DoctorGroupListItem> list) {
        this.list = list;
    }

    public int getNextID() {
        return nextID;
    }

    public void setNextID(int nextID) {
        this.nextID = nextID;
    }

}
