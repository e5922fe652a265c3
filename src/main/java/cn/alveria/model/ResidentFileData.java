/*
 * Pairs an int nextID with a list of ResidentFile items; nextID is 0 and the list null until set.
 */
package cn.alveria.model;

import java.util.List;

public class ResidentFileData {

    private int nextID;
    private List<ResidentFile> list;

    /**
     * Package-private, so code outside cn.alveria.model cannot call it directly.
     */
    ResidentFileData(){}

    ResidentFileData(int nextID) {
        this.nextID = nextID;
    }

    public int getNextID() {
        return nextID;
    }

    public void setNextID(int nextID) {
        this.nextID = nextID;
    }

    public List<ResidentFile> getList() {
        return list;
    }

    public void setList(List<ResidentFile> list) {
        this.list = list;
    }
}
