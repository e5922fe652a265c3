/*
 * Wraps one public String sfxy, reachable directly or through its accessors.
 */
package cn.alveria.model;

public class IfXyData {
    public String sfxy;

    public String getSfxy() {
        return sfxy;
    }

    public void setSfxy(String sfxy) {
        this.sfxy = sfxy;
    }
}
