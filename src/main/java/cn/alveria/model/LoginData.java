/*
 * Holds the token from a sign-in reply; it is null until set.
 */
package cn.alveria.model;

/**
 * Sign-in reply.
 */
public class LoginData {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
