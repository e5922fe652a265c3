// Replacement of the app's server (stub server), used for runs and tests: stored uploads.
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Serves uploaded files at GET /upload/&lt;name&gt;. Endpoints that take files call
 * {@link Request#saveFile(String)} themselves.
 */
public final class FileApi implements Registry.Api {

    @Override
    public void register(Registry r) {
        r.prefix("/upload/", false, FileApi::serve);
    }

    static Reply serve(Request req, Store store) throws Exception {
        String name = req.path().substring("/upload/".length());
        Model.Upload u = store.upload(req.path());
        Path file = store.uploadDir().resolve(name);
        if (!name.matches("[A-Za-z0-9._-]+") || u == null || !Files.isRegularFile(file)) {
            return Reply.httpError(404, "文件不存在");
        }
        return Reply.bytes(contentType(name, u.contentType), Files.readAllBytes(file));
    }

    /** By extension, else the type the client sent, else octet-stream. */
    static String contentType(String name, String sent) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (sent != null && !sent.isEmpty() && !sent.startsWith("application/octet-stream")) return sent;
        return "application/octet-stream";
    }
}
