/*
 * Wraps a list of ServicePackDetail items under the property list, null until set.
 */
package cn.alveria.model;

import java.util.List;

public class ServicePackDetailData{
    private List<ServicePackDetail> list;

    public List<ServicePackDetail> getList() {
        return list;
    }

    public void setList(List<ServicePackDetail> list) {
        this.list = list;
    }
}
