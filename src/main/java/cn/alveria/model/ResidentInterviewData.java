/*
 * Pairs an int nextID with a list of ResidentInterview items; nextID starts at 0 and the list
 * stays null until set.
 */
package cn.alveria.model;

import java.util.List;

public class ResidentInterviewData {
    private int nextID;
    private List<ResidentInterview> list;

    /**
     * Package-private, so code outside cn.alveria.model cannot call it directly.
     */
    ResidentInterviewData(){}

    ResidentInterviewData(int nextID) {
        this.nextID = nextID;
    }

    public int getNextID() {
        return nextID;
    }

    public void setNextID(int nextID) {
        this.nextID = nextID;
    }

    public List<ResidentInterview> getList() {
        return list;
    }

    public void setList(List<ResidentInterview> list) {
        this.list = list;
    }
}
