/*
 * Stores one health-tree item type as three text fields with getters and setters.
 */
package cn.alveria.model;

/**
 * One item type of the health tree.
 */
public class TreeCount {

    private String itemType;
    private String name;
    /**
     * count is text, not a number, so callers must parse it before any arithmetic; nothing here
     * checks that it holds digits.
     */
    private String count;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
