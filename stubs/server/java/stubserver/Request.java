// Replacement of the app's server (stub server), used for runs and tests: one parsed request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Method, path, headers, parameters (query string, urlencoded or multipart body) and uploaded
 * files of one request. Text is decoded as UTF-8 when its bytes are valid UTF-8, else as
 * ISO-8859-1.
 */
public final class Request {

    /** A file part of a multipart body. */
    public static final class FilePart {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final String method;
    private final String path;
    private final String host;
    private final Map<String, List<String>> headers = new LinkedHashMap<>();
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, FilePart> files = new LinkedHashMap<>();
    private final Store store;
    private Model.Session session;

    Request(HttpExchange ex, String path, Store store, int port) throws IOException {
        this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        this.path = path;
        this.store = store;
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v));
        String h = header("host");
        this.host = h.isEmpty() ? "127.0.0.1:" + port : h;
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = header("content-type").toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            parseMultipart(body, header("content-type"));
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1));
        }
    }

    public String method() {
        return method;
    }

    /** The path, with "/jnyl/" (the test-account base) already mapped to "/jm/". */
    public String path() {
        return path;
    }

    /** A header value ("" when absent); the name is case-insensitive. */
    public String header(String name) {
        List<String> v = headers.get(name.toLowerCase(Locale.ROOT));
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    /** The first value of a parameter, or null when absent. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** The first value of a parameter, or def when absent. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** An integer parameter, or def when absent or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** All values of a parameter (empty list when absent). */
    public List<String> params(String name) {
        return params.getOrDefault(name, new ArrayList<>());
    }

    public Map<String, List<String>> allParams() {
        return params;
    }

    public FilePart file(String field) {
        return files.get(field);
    }

    public Map<String, FilePart> files() {
        return files;
    }

    /** Stores the named file part and returns its server path ("/upload/..."), or null. */
    public String saveFile(String field) throws IOException {
        FilePart f = files.get(field);
        if (f == null) return null;
        return store.saveUpload(field, f.fileName, f.contentType, f.bytes).path;
    }

    /** Tokens the request carries: the form/query param first, then the header. */
    public List<String> tokens() {
        List<String> out = new ArrayList<>();
        for (String t : new String[]{param("token"), header("token")}) {
            if (t != null && !t.isEmpty() && !out.contains(t)) out.add(t);
        }
        return out;
    }

    /** The session the dispatcher matched for a route that needs sign-in (else null). */
    public Model.Session session() {
        return session;
    }

    /** The signed-in doctor (routes that need sign-in only). */
    public Model.Doctor doctor() {
        return session == null ? null : store.doctor(session.doctorId);
    }

    void setSession(Model.Session s) {
        this.session = s;
    }

    /** This server's root as the client addressed it, e.g. "http://10.0.2.2:8060/". */
    public String rootUrl() {
        return "http://" + host + "/";
    }

    /** Makes a server path ("/upload/x.jpg") absolute; full URLs and "" pass unchanged. */
    public String url(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty()) return "";
        if (pathOrUrl.startsWith("/")) return "http://" + host + pathOrUrl;
        return pathOrUrl;
    }

    // ---- parsing

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseUrlEncoded(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(percentDecode(k), percentDecode(v));
        }
    }

    /** Decodes %XX and '+' to bytes, then reads them as UTF-8 if valid, else ISO-8859-1. */
    static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && isHex(s, i + 1) && isHex(s, i + 2)) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 0x80) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return decodeText(out.toByteArray(), null);
    }

    private static boolean isHex(String s, int i) {
        return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
    }

    /** Bytes to text: a declared non-UTF-8 charset wins; otherwise UTF-8 if valid, else ISO-8859-1. */
    static String decodeText(byte[] bytes, String declared) {
        if (declared != null && Charset.isSupported(declared)
                && !Charset.forName(declared).equals(StandardCharsets.UTF_8)
                && !Charset.forName(declared).equals(StandardCharsets.ISO_8859_1)) {
            return new String(bytes, Charset.forName(declared));
        }
        try {
            return StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"?)([^\";]+)\\1", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("\\b(name|filename)=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

    private void parseMultipart(byte[] body, String contentType) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(2)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing
            start = skipCrlf(body, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            byte[] partHead = java.util.Arrays.copyOfRange(body, start, headEnd);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            addPart(decodeText(partHead, null), data);
            pos = next;
        }
    }

    private void addPart(String head, byte[] data) {
        String name = null;
        String fileName = null;
        String type = "";
        for (String line : head.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                Matcher m = ATTR.matcher(line);
                while (m.find()) {
                    if (m.group(1).equalsIgnoreCase("name")) name = m.group(2);
                    else fileName = m.group(2);
                }
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null) return;
        if (fileName != null) {
            if (!fileName.isEmpty() || data.length > 0) files.put(name, new FilePart(name, fileName, type, data));
        } else {
            Matcher cm = CHARSET.matcher(type);
            add(name, decodeText(data, cm.find() ? cm.group(1) : null));
        }
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') return i + 2;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
