package cn.alveria.application;

/**
 * Build-wide switches: which server addresses IHealthClient uses and whether logging is on.
 */
public class Version {

    public enum ApiSource {
        INTRANET, EXTRANET
    }

    public enum DebugOrRelease {
        DEBUG, RELEASE
    }

    private static final ApiSource API_SOURCE = ApiSource.EXTRANET;

    private static final DebugOrRelease DEBUG_OR_RELEASE = DebugOrRelease.DEBUG;

    private Version() {

    }

    public static ApiSource getApiSource() {
        return API_SOURCE;
    }

    /**
     * DEBUG turns the Logger output on.
     */
    public static DebugOrRelease getDebugOrRelease() {
        return DEBUG_OR_RELEASE;
    }
}
