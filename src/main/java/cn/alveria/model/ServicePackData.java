/*
 * Wraps a list of ServicePack entries under the property list, null until set.
 */
package cn.alveria.model;

import java.util.List;

public class ServicePackData {
    private List<ServicePack> list;

    public List<ServicePack> getList() {
        return list;
    }

    public void setList(List<ServicePack> list) {
        this.list = list;
    }
}
