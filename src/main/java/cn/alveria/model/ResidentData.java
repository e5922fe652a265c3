/*
 * Pairs an int nextID with a list of ResidentResult items; nextID is 0 and the list null until
 * set.
 */
package cn.alveria.model;

import java.util.List;

public class ResidentData {
    private int nextID;
    private List<ResidentResult> list;

    /**
     * Package-private, so code outside cn.alveria.model cannot call it directly.
     */
    ResidentData(){}

    ResidentData(int nextID) {
        this.nextID = nextID;
    }

    public int getNextID() {
        return nextID;
    }

    public void setNextID(int nextID) {
        this.nextID = nextID;
    }

    public List<ResidentResult> getList() {
        return list;
    }

    public void setList(List<ResidentResult> list) {
        this.list = list;
    }
}
