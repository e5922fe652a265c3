/*
 * Holds the text of one intervention template in a single field.
 */
package cn.alveria.model;

/**
 * Intervention message template.
 */
public class AlarmTempletData {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
