/*
 * Wraps a single list of HealthyNewsListItem, which is null until setNewsList is called.
 */
package cn.alveria.model;

import java.util.List;

public class HealthyNewsData {

    private List<HealthyNewsListItem> newsList;

    public List<HealthyNewsListItem> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<HealthyNewsListItem> newsList) {
        this.newsList = newsList;
    }
}
