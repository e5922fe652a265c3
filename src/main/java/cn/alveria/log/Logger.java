/*
 * Hands out one Logger per class and, from it, one MethodLogger per method name. Both are cached
 * in HashMaps, so repeated lookups return the same instances. Each MethodLogger tags its output
 * with the class name and the method name.
 */
package cn.alveria.log;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志类(通过标签类区分打印日志的类和方法)
 */
public final class Logger {

    // 日志类的集合
    private static final Map<Class<?>, Logger> sLoggerMap = new HashMap<>();

    // 方法的日志类的集合
    private final Map<String, MethodLogger> mMethodLoggerMap = new HashMap<>();

    // 使用日志类
    private final Class<?> mUserClass;

    private Logger(Class<?> cls) {
        this.mUserClass = cls;
    }

    public static Logger getLogger(Class<?> cls) {
        Logger logger = sLoggerMap.get(cls);
        if (logger == null) {
            logger = new Logger(cls);
            sLoggerMap.put(cls, logger);
        }
        return logger;
    }

    /**
     * Keys by the runtime class, so a subclass instance gets the subclass's logger.
     */
    public static Logger getObjLogger(Object object) {
        return getLogger(object.getClass());
    }

    public MethodLogger method(final String methodName) {
        MethodLogger methodLogger = mMethodLoggerMap.get(methodName);
        if (methodLogger == null) {
            // The anonymous logger captures methodName and this Logger's class, which together
            // form its tag.
            methodLogger = new MethodLoggerAbs() {
                @Override
                protected String getClassName() {
                    return mUserClass.getName();
                }

                @Override
                protected String getMethodName() {
                    return methodName;
                }
            };
            mMethodLoggerMap.put(methodName, methodLogger);
        }
        return methodLogger;
    }

}
