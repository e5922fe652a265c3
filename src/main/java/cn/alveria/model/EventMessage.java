package cn.alveria.model;

/**
 * EventBus message between screens; what names the event.
 */
public class EventMessage {

    private String what;
    private String message;

    public EventMessage(String what, String message) {
        this.what = what;
        this.message = message;
    }

    public String getWhat() {
        return what;
    }
}
