package cn.alveria.log;

/**
 * Turns a class and method name into a log tag, and arguments into message text.
 */
interface Layout {

    String getTag(String className, String methodName);

    String getText(Object... objects);

}
