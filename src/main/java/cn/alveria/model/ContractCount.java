/*
 * Holds one category of signed residents as text: its code, title, count and icon address, each
 * null until set.
 */
package cn.alveria.model;

/**
 * Signed-resident count of one category.
 */
public class ContractCount {

    /**
     * Category code, sent back as residentType.
     */
    private String type;
    private String title;
    /**
     * The count is text, so summing categories means parsing each one first.
     */
    private String count;
    /**
     * Icon image URL.
     */
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
