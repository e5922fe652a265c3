package cn.alveria.model;

/**
 * One item type of the health tree.
 */
public class TreeCount {

    private String itemType;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
}
