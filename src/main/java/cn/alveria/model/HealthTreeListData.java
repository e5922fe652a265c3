/*
 * Holds two separate lists, TreeAddDetail entries in addList and TreeDetail entries in list. The
 * implicit constructor leaves both null.
 */
package cn.alveria.model;

import java.util.List;

public class HealthTreeListData {

    private List<TreeAddDetail> addList;
    private List<TreeDetail> list;

    public List<TreeAddDetail> getAddList() {
        return addList;
    }

    public void setAddList(List<TreeAddDetail> addList) {
        this.addList = addList;
    }

    public List<TreeDetail> getList() {
        return list;
    }

    public void setList(List<TreeDetail> list) {
        this.list = list;
    }

}
