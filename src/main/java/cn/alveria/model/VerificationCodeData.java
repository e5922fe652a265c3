/*
 * A single text field holding the code from the reply, with a getter and setter and no checks.
 */
package cn.alveria.model;

/**
 * Reply of the verification-code request.
 */
public class VerificationCodeData {

    private String verificationCode;

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
