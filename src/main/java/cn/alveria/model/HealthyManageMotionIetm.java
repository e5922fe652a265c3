/*
 * Holds one monitoring record as six text fields: a title, a value with its unit, a date, an image
 * and a link, each null until set.
 */
package cn.alveria.model;

/**
 * One monitoring record.
 */
public class HealthyManageMotionIetm {

    private String title;
    private String value;
    private String unit;
    /**
     * Epoch milliseconds as text, or "--".
     */
    private String date;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Returns the raw text; "--" must be checked before parsing it as a long, because
     * Long.parseLong("--") throws NumberFormatException while "1000" parses to 1000 ms.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
