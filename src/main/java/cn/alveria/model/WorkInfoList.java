/*
 * Wrapper exposing a list of WorkInfoData records through a getter and setter.
 */
package cn.alveria.model;

import java.util.List;

public class WorkInfoList {
    private List<WorkInfoData> list;

    public List<WorkInfoData> getList() {
        return list;
    }

    public void setList(List<WorkInfoData> list) {
        this.list = list;
    }
}
