/*
 * Stand-in for the TR ID-card OCR engine SDK, which no registry serves: ID-card fields.
 */
package com.idcard;

public enum TFieldID {
    NAME,
    SEX,
    FOLK,
    BIRTHDAY,
    ADDRESS,
    NUM
}
