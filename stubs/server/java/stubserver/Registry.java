// Replacement of the app's server (stub server), used for runs and tests: path -> handler table.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps request paths to handlers. Each area class (AccountApi, ...) implements {@link Api} and
 * registers its endpoints here; StubServer lists the areas.
 */
public final class Registry {

    /** Computes a reply from the request and the store. */
    @FunctionalInterface
    public interface Handler {
        Reply handle(Request req, Store store) throws Exception;
    }

    /** An area of endpoints. */
    public interface Api {
        void register(Registry r);
    }

    /** A registered handler and whether it needs a signed-in token. */
    public static final class Route {
        public final Handler handler;
        public final boolean needsToken;

        Route(Handler handler, boolean needsToken) {
            this.handler = handler;
            this.needsToken = needsToken;
        }
    }

    /** Root of the doctor API (the app's getDoctorBaseUrl()). */
    public static final String DOCTOR = "/jm/mysdapi/";
    /** Root of the web pages (getBaseUrlWithoutMysdapi()). */
    public static final String WEB = "/jm/";

    private final Map<String, Route> exact = new LinkedHashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();

    /** Doctor API endpoint needing a token, e.g. api("mUser/mGetMyInfo_V0926.htm", h). */
    public Registry api(String path, Handler h) {
        return at(DOCTOR + path, true, h);
    }

    /** Doctor API endpoint open without a token (sign-in, verification code...). */
    public Registry openApi(String path, Handler h) {
        return at(DOCTOR + path, false, h);
    }

    /** Any absolute path, e.g. at("/api/jnHealthUser/x.do", true, h) or at("/jm/wvHR/a.htm", false, h). */
    public Registry at(String fullPath, boolean needsToken, Handler h) {
        if (exact.put(fullPath, new Route(h, needsToken)) != null) throw new IllegalStateException("registered twice: " + fullPath);
        return this;
    }

    /** Every path starting with prefix (longest registered prefix wins). */
    public Registry prefix(String prefix, boolean needsToken, Handler h) {
        prefixes.put(prefix, new Route(h, needsToken));
        return this;
    }

    /** The route for a path, or null. */
    public Route find(String path) {
        Route r = exact.get(path);
        if (r != null) return r;
        String best = null;
        for (String p : prefixes.keySet()) {
            if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
        }
        return best == null ? null : prefixes.get(best);
    }

    public Map<String, Route> routes() {
        return exact;
    }
}
