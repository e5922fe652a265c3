/*
 * Stand-in for the TR ID-card OCR engine SDK, which no registry serves: a scan result, passed
 * in the result extra "cardinfo". Nothing is recognised here, so it is empty.
 */
package com.idcard;

import java.io.Serializable;

public class CardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String allinfo;
    private final String error;

    public CardInfo(String allinfo, String error) {
        this.allinfo = allinfo;
        this.error = error;
    }

    public String getAllinfo() {
        return allinfo;
    }

    /** Error text, or null when there was none. */
    public String GetError() {
        return error;
    }
}
