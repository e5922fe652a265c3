/*
 * Holds a TreeCount list and a TreeCharts object. The only constructor is package-private and
 * leaves both null until set.
 */
package cn.alveria.model;

import java.util.List;

public class HealthTreeData {

    private List<TreeCount> items;
    private TreeCharts charts;

    HealthTreeData() {
    }

    public List<TreeCount> getItems() {
        return items;
    }

    public void setItems(List<TreeCount> items) {
        this.items = items;
    }

    public TreeCharts getCharts() {
        return charts;
    }

    public void setCharts(TreeCharts charts) {
        this.charts = charts;
    }
}
