/*
 * Stand-in for the TR ID-card OCR engine SDK, which no registry serves: recognition engines.
 */
package com.idcard;

public enum TengineID {
    TUNCERTAIN,
    TIDCARD2,
    TIDBANK
}
