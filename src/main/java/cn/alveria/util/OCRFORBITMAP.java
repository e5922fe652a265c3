package cn.alveria.util;

/**
 * The in-memory twin of OCRFORPATH. MainActivity holds one but calls nothing on it.
 */
public class OCRFORBITMAP {
}
