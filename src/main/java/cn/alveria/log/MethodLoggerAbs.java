/*
 * Implements every MethodLogger level on android.util.Log. Each call first checks the build type,
 * then builds the tag from the subclass's class and method names and the text from the arguments
 * through a LayoutImpl. It passes them, plus any Throwable, to the matching Log method.
 */
package cn.alveria.log;

import android.util.Log;

import cn.alveria.application.Version;

abstract class MethodLoggerAbs implements MethodLogger {

    /**
     * Each instance owns its own LayoutImpl, which keeps no state.
     */
    private final Layout mLayout = new LayoutImpl();

    @Override
    public void verbose(Object... objects) {
        // All twelve methods share this guard, so outside debug builds nothing is logged and the
        // tag and text are never built.
        if (shouldLog())
            Log.v(getTag(), getText(objects));
    }

    @Override
    public void debug(Object... objects) {
        if (shouldLog())
            Log.d(getTag(), getText(objects));
    }

    @Override
    public void warn(Object... objects) {
        if (shouldLog())
            Log.w(getTag(), getText(objects));
    }

    @Override
    public void info(Object... objects) {
        if (shouldLog())
            Log.i(getTag(), getText(objects));
    }

    @Override
    public void error(Object... objects) {
        if (shouldLog())
            Log.e(getTag(), getText(objects));
    }

    @Override
    public void whatATerribleError(Object... objects) {
        if (shouldLog())
            Log.wtf(getTag(), getText(objects));
    }

    @Override
    public void verbose(Throwable throwable, Object... objects) {
        if (shouldLog())
            Log.v(getTag(), getText(objects), throwable);
    }

    @Override
    public void debug(Throwable throwable, Object... objects) {
        if (shouldLog())
            Log.d(getTag(), getText(objects), throwable);
    }

    @Override
    public void info(Throwable throwable, Object... objects) {
        if (shouldLog())
            Log.i(getTag(), getText(objects), throwable);
    }

    @Override
    public void warn(Throwable throwable, Object... objects) {
        if (shouldLog())
            Log.w(getTag(), getText(objects), throwable);
    }

    @Override
    public void error(Throwable throwable, Object... objects) {
        if (shouldLog())
            Log.e(getTag(), getText(objects), throwable);
    }

    @Override
    public void whatATerribleError(Throwable throwable, Object... objects) {
        if (shouldLog()) {
            Log.wtf(getTag(), getText(objects), throwable);
        }
    }

    /**
     * Supplied by the subclass; Logger returns the fully qualified class name here.
     */
    protected abstract String getClassName();

    protected abstract String getMethodName();

    /**
     * Asked on every call rather than cached, so the result follows whatever Version reports at
     * that moment. Any value other than DEBUG silences logging.
     */
    private static boolean shouldLog() {
        return Version.getDebugOrRelease().equals(Version.DebugOrRelease.DEBUG);
    }

    /**
     * Gives a tag such as "cn.alveria.http.AsyncHttpClientUtil - post", with the class name
     * fully qualified.
     */
    private String getTag() {
        return mLayout.getTag(getClassName(), getMethodName());
    }

    private String getText(Object... objects) {
        return mLayout.getText(objects);
    }


}
