/*
 * Carries four strings, type, lastJzrq, yszName and yszid, with plain accessors and no checks. The
 * implicit constructor leaves all of them null.
 */
package cn.alveria.model;

public class IsCanRenewContract {

    private String type;
    /**
     * Held as a String, with no parsing or format check.
     */
    private String lastJzrq;
    private String yszName;
    private String yszid;

    public String getYszName() {
        return yszName;
    }

    public void setYszName(String yszName) {
        this.yszName = yszName;
    }

    public String getYszid() {
        return yszid;
    }

    public void setYszid(String yszid) {
        this.yszid = yszid;
    }

    public String getLastJzrq() {
        return lastJzrq;
    }

    public void setLastJzrq(String lastJzrq) {
        this.lastJzrq = lastJzrq;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
