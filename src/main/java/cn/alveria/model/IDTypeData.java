package cn.alveria.model;

/**
 * One choice of a fixed list: type is the code sent to the server, name the text shown.
 */
public class IDTypeData {

    private int type;
    private String name;

    public IDTypeData(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
