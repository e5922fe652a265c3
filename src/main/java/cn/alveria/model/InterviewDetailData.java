/*
 * Holds a typed list of InterviewDetail and a second list of raw Map entries.
 */
package cn.alveria.model;

import java.util.List;
import java.util.Map;

/**
 * 随访信息
 */
public class InterviewDetailData {

    protected List<InterviewDetail> list;

    /**
     * Raw Map type, so keys and values come back as Object and need casts.
     */
    protected List<Map> createList;

    public List<InterviewDetail> getList() {
        return list;
    }

    public void setList(List<InterviewDetail> list) {
        this.list = list;
    }

    public List<Map> getCreateList() {
        return createList;
    }

    public void setCreateList(List<Map> createList) {
        this.createList = createList;
    }
}
