// Replacement of the app's server (stub server), used for runs and tests: stored uploads.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

/**
 * Serves uploaded files at GET /upload/&lt;name&gt;, and POST /upload (multipart, token needed)
 * stores every file part and returns their URLs. Endpoints that take files call
 * {@link Request#saveFile(String)} themselves.
 */
public final class FileApi implements Registry.Api {

    @Override
    public void register(Registry r) {
        r.prefix("/upload/", false, FileApi::serve);
        r.at("/upload", true, FileApi::upload);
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

    static Reply upload(Request req, Store store) throws Exception {
        if (req.files().isEmpty()) return Reply.fail("未收到文件");
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Request.FilePart> e : req.files().entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("field", e.getKey());
            o.put("fileName", e.getValue().fileName);
            o.put("url", req.url(req.saveFile(e.getKey())));
            list.add(o);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Reply.ok("上传成功", data);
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
