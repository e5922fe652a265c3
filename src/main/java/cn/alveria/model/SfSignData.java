/*
 * Plain bean holding a success flag and a path, with getters and setters only; nothing ties the
 * two fields together, so path may be null whatever success holds.
 */
package cn.alveria.model;

/**
 * Reply of the follow-up signature upload.
 */
public class SfSignData {

    private boolean success;
    private String path;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
