/*
 * Stand-in for the TR ID-card OCR engine SDK, which no registry serves: status of an engine call.
 */
package com.idcard;

public enum TStatus {
    TR_OK,
    TR_FAIL,
    TR_TIME_OUT
}
