// Replacement of the app's server (stub server), used for runs and tests: start-up and dispatch.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * A small HTTP server answering the app's requests from an in-memory store loaded from
 * stubs/server/seed.json. Run: java stubserver.StubServer [port] (default 8060).
 * Tests: StubServer s = StubServer.start(0); ... s.store() ...; s.stop();
 */
public final class StubServer {

    /** Endpoint areas; add new area classes here. */
    static List<Registry.Api> areas() {
        return Arrays.asList(new AccountApi(), new FileApi(), new HomeApi(), new AlarmApi(), new AlarmMsgApi(), new SignApi(), new ResidentApi(), new OrderApi(), new PackApi(), new HealthApi(), new GroupApi());
    }

    public static final String SEED_PROPERTY = "stubserver.seed";

    private final HttpServer http;
    private final Store store;
    private final Registry registry = new Registry();

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        for (Registry.Api a : areas()) a.register(registry);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8060;
        StubServer s = start(port);
        System.out.println("stub server on http://127.0.0.1:" + s.port() + "/  (doctor API "
                + s.doctorBaseUrl() + ", seed " + seedPath() + ")");
    }

    /** Starts on the port (0 = a free one) with the default seed file. */
    public static StubServer start(int port) throws IOException {
        return start(port, seedPath());
    }

    /** Starts on the port (0 = a free one) with the given seed file. */
    public static StubServer start(int port, Path seed) throws IOException {
        Store store = Store.load(seed);
        HttpServer http = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
        StubServer s = new StubServer(http, store);
        http.createContext("/", s::dispatch);
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** "http://127.0.0.1:<port>/jm/mysdapi/". */
    public String doctorBaseUrl() {
        return "http://127.0.0.1:" + port() + Registry.DOCTOR;
    }

    public Store store() {
        return store;
    }

    public Registry registry() {
        return registry;
    }

    public void stop() {
        http.stop(0);
        store.deleteUploads();
    }

    /** The seed file: system property stubserver.seed, else stubs/server/seed.json found from the
     *  working directory or from where these classes were loaded (target/test-classes). */
    static Path seedPath() {
        String prop = System.getProperty(SEED_PROPERTY);
        if (prop != null && !prop.isEmpty()) return Paths.get(prop);
        Path rel = Paths.get("stubs", "server", "seed.json");
        if (Files.isRegularFile(rel)) return rel;
        try {
            Path dir = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParent()) {
                if (Files.isRegularFile(dir.resolve(rel))) return dir.resolve(rel);
            }
        } catch (URISyntaxException | RuntimeException ignored) {
            // fall through
        }
        return rel;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/jnyl/")) path = "/jm/" + path.substring(6); // test-account base
        Reply reply;
        try {
            Request req = new Request(ex, path, store, port());
            Registry.Route route = registry.find(path);
            if (route == null) {
                reply = Reply.httpError(404, "接口不存在: " + path);
            } else {
                synchronized (store) {
                    reply = route.needsToken && !signIn(req)
                            ? Reply.fail(Reply.NO_LOGIN, "登录已失效，请重新登录")
                            : route.handler.handle(req, store);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.httpError(500, "服务器内部错误: " + e);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> "
                + reply.httpStatus + (reply.statusCode == null ? "" : " statusCode=" + reply.statusCode));
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.httpStatus, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Binds the first carried token that is a live session; false when none is. */
    private boolean signIn(Request req) {
        for (String t : req.tokens()) {
            Model.Session s = store.session(t);
            if (s != null && store.doctor(s.doctorId) != null) {
                req.setSession(s);
                return true;
            }
        }
        return false;
    }
}
