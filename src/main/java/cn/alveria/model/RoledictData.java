package cn.alveria.model;

/**
 * Name looked up in the role dictionary.
 */
public class RoledictData {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
