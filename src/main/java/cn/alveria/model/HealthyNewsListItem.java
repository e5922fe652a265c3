/*
 * Holds one health-education article: its id, title, description, image path and date-time text,
 * each null until set and read through plain getters.
 */
package cn.alveria.model;

/**
 * One health-education article.
 */
public class HealthyNewsListItem {

    private String id;
    private String title;
    private String description;
    private String imagePath;
    /**
     * Raw text; nothing here parses or formats it.
     */
    private String dateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
