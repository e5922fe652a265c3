package cn.alveria.log;

/**
 * Tags read "Class - method". Text joins arguments with ", ", so getText(1, "a") gives "1, a" and
 * no arguments give an empty string.
 */
final class LayoutImpl implements Layout {

    @Override
    public String getTag(String className, String methodName) {
        return className + " - " + methodName;
    }

    @Override
    public String getText(Object... objects) {
        String text = "";
        for (int i = 0; i < objects.length; i++) {
            text += i == (objects.length - 1)? objects[i] : objects[i] + ", ";
        }
        return text;
    }

}
