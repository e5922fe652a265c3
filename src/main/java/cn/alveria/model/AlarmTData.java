/*
 * Holds a nextID and a list of AlarmTempletData. Both constructors are package-private, and the
 * list stays null until setList is called.
 */
package cn.alveria.model;

import java.util.List;

public class AlarmTData {

    private int nextID;
    private List<AlarmTempletData> list;

    AlarmTData() {
    }

    AlarmTData(int nextID) {
        this.nextID = nextID;
    }

    public int getNextID() {
        return nextID;
    }

    public void setNextID(int nextID) {
        this.nextID = nextID;
    }

    public List<AlarmTempletData> getList() {
        return list;
    }

    public void setList(List<AlarmTempletData> list) {
        this.list = list;
    }
}
