/*
 * Holds a nextID and a list of AlarmListData. Both constructors are package-private, and the list
 * stays null until setList is called.
 */
package cn.alveria.model;

import java.util.List;

public class AlarmData {

    private int nextID;
    private List<AlarmListData> list;

    AlarmData() {
    }

    AlarmData(int nextID) {
        this.nextID = nextID;
    }

    public int getNextID() {
        return nextID;
    }

    public void setNextID(int nextID) {
        this.nextID = nextID;
    }

    public List<AlarmListData> getList() {
        return list;
    }

    public void setList(List<AlarmListData> list) {
        this.list = list;
    }
}
