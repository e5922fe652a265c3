package cn.alveria.model;

/**
 * A service pack crowd: its code and its name.
 */
public class ServicePackChannel {

    private String code;
    private String name;

    public ServicePackChannel(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
