package cn.alveria.log;

/**
 * Logging calls for one method at six levels, from verbose up to whatATerribleError. Each takes
 * message parts joined into one text, with an optional Throwable passed alongside.
 */
public interface MethodLogger {

    void verbose(Object... objects);

    void debug(Object... objects);

    void warn(Object... objects);

    void info(Object... objects);

    void error(Object... objects);

    void whatATerribleError(Object... objects);

    void verbose(Throwable throwable, Object... objects);

    void debug(Throwable throwable, Object... objects);

    void info(Throwable throwable, Object... objects);

    void warn(Throwable throwable, Object... objects);

    void error(Throwable throwable, Object... objects);

    void whatATerribleError(Throwable throwable, Object... objects);

}
