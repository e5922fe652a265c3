/*
 * Wraps the list of ServicePackAddDetail items under the property list, which stays null until
 * set.
 */
package cn.alveria.model;

import java.util.List;

public class ServicePackAddDetailData{
    private List<ServicePackAddDetail> list;

    public List<ServicePackAddDetail> getList() {
        return list;
    }

    public void setList(List<ServicePackAddDetail> list) {
        this.list = list;
    }
}
