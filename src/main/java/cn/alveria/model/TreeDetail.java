package cn.alveria.model;

/**
 * One health-tree record, opened as a web page.
 */
public class TreeDetail {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
