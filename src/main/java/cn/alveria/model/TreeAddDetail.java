package cn.alveria.model;

/**
 * Entry of a health-tree detail reply's addList. The app parses the list but reads none of its
 * fields.
 */
public class TreeAddDetail {
}
