/*
 * Wraps a list of ServicePackAdd entries under the single property list, which is null until set.
 */
package cn.alveria.model;

import java.util.List;

public class ServicePackAddData{
    private List<ServicePackAdd> list;

    public List<ServicePackAdd> getList() {
        return list;
    }

    public void setList(List<ServicePackAdd> list) {
        this.list = list;
    }
}
