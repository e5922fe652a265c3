package cn.alveria.model;

/**
 * Reply of the can-contract check.
 */
public class StateData {

    /**
     * "1" means the resident can be signed.
     */
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
