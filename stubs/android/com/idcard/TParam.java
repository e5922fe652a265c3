/*
 * Stand-in for the TR ID-card OCR engine SDK, which no registry serves: engine parameters.
 */
package com.idcard;

public enum TParam {
    T_SET_HEADIMG
}
