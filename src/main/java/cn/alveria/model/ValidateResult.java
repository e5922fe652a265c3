package cn.alveria.model;

/**
 * Envelope of every server reply: statusCode 1 means success, other codes carry a message.
 */
public class ValidateResult {

    private int statusCode;
    private String message;
    /**
     * The reply's data as text. An object or list arrives as its JSON text, so callers
     * parse data.toString() again; null when the reply has no data.
     */
    private String data;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
