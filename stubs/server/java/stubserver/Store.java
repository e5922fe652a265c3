// Replacement of the app's server (stub server), used for runs and tests: the in-memory store.
package stubserver;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * All data the server holds, loaded from the seed file. Writes change memory only. The server
 * runs each request while holding this object's monitor, so tests may synchronize on it too.
 */
public final class Store {

    private final Model.Seed seed;
    private final Map<String, Model.Session> sessions = new LinkedHashMap<>();
    private final List<Model.Upload> uploads = new ArrayList<>();
    private final Path uploadDir;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger uploadSeq = new AtomicInteger();

    Store(Model.Seed seed, Path uploadDir) {
        this.seed = seed;
        this.uploadDir = uploadDir;
    }

    static Store load(Path seedFile) throws IOException {
        if (!Files.isRegularFile(seedFile)) {
            throw new java.io.FileNotFoundException("seed file not found: " + seedFile.toAbsolutePath()
                    + " (run from the project root or set -D" + StubServer.SEED_PROPERTY + "=<path>)");
        }
        Model.Seed seed = parse(seedFile);
        // Each area may keep its data in a file of its own beside the seed: seed-<area>.json.
        Path dir = seedFile.toAbsolutePath().getParent();
        try (java.util.stream.Stream<Path> files = Files.list(dir)) {
            for (Path p : files.filter(f -> f.getFileName().toString().matches("seed-.+\\.json")).sorted()
                    .collect(Collectors.toList())) {
                merge(seed, parse(p));
            }
        }
        return new Store(seed, Files.createTempDirectory("stubserver-uploads"));
    }

    private static Model.Seed parse(Path file) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Model.Seed.class);
    }

    /** Appends every list of the part to the same list of the seed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void merge(Model.Seed seed, Model.Seed part) {
        try {
            for (java.lang.reflect.Field f : Model.Seed.class.getFields()) {
                if (List.class.isAssignableFrom(f.getType()) && f.get(part) != null) {
                    ((List) f.get(seed)).addAll((List) f.get(part));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** All seed lists, for area classes' own finders. */
    public Model.Seed seed() {
        return seed;
    }

    // ---- doctors and sessions

    public List<Model.Doctor> doctors() {
        return seed.doctors;
    }

    public Model.Doctor doctor(String id) {
        return first(seed.doctors, d -> d.id.equals(id));
    }

    public Model.Doctor doctorByLogin(String loginName) {
        return first(seed.doctors, d -> d.loginName.equals(loginName));
    }

    /** Issues a new random token for the doctor. */
    public synchronized Model.Session openSession(Model.Doctor doctor) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        Model.Session s = new Model.Session();
        s.token = sb.toString();
        s.doctorId = doctor.id;
        s.createdAt = System.currentTimeMillis();
        sessions.put(s.token, s);
        return s;
    }

    public synchronized Model.Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The doctor a token belongs to, or null. */
    public Model.Doctor doctorByToken(String token) {
        Model.Session s = session(token);
        return s == null ? null : doctor(s.doctorId);
    }

    public synchronized List<Model.Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    public synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    // ---- groups, residents, packs, dictionaries

    public List<Model.Group> groups() {
        return seed.groups;
    }

    public Model.Group group(String id) {
        return first(seed.groups, g -> g.id.equals(id));
    }

    /** Groups in which the doctor has a membership of any status. */
    public List<Model.Group> groupsOf(String doctorId) {
        return seed.groups.stream().filter(g -> member(g, doctorId) != null).collect(Collectors.toList());
    }

    public Model.Member member(Model.Group g, String doctorId) {
        return first(g.members, m -> m.doctorId.equals(doctorId));
    }

    public List<Model.Resident> residents() {
        return seed.residents;
    }

    public Model.Resident resident(String id) {
        return first(seed.residents, r -> r.id.equals(id));
    }

    public Model.Resident residentByIdNum(String idNum) {
        return first(seed.residents, r -> r.idNum.equalsIgnoreCase(idNum));
    }

    public List<Model.Pack> packs() {
        return seed.packs;
    }

    public Model.Pack pack(String id) {
        return first(seed.packs, p -> p.id.equals(id));
    }

    public List<Model.PackOrder> packOrders() {
        return seed.packOrders;
    }

    public List<Model.Tag> tags() {
        return seed.tags;
    }

    public Model.Tag tag(String type) {
        return first(seed.tags, t -> t.type.equals(type));
    }

    public List<String> roles() {
        return seed.roles;
    }

    // ---- uploads

    public Path uploadDir() {
        return uploadDir;
    }

    public synchronized List<Model.Upload> uploads() {
        return Collections.unmodifiableList(new ArrayList<>(uploads));
    }

    /** The upload stored under this server path ("/upload/name"), or null. */
    public synchronized Model.Upload upload(String path) {
        return first(uploads, u -> u.path.equals(path));
    }

    /** Writes the bytes to the upload dir under a fresh name and records them. */
    public synchronized Model.Upload saveUpload(String field, String originalName, String contentType, byte[] bytes)
            throws IOException {
        String ext = "";
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        if (dot >= 0 && originalName.substring(dot).matches("\\.[A-Za-z0-9]{1,8}")) {
            ext = originalName.substring(dot).toLowerCase();
        }
        String name = String.format("%04d-%s%s", uploadSeq.incrementAndGet(),
                field.replaceAll("[^A-Za-z0-9_-]", "_"), ext);
        Files.write(uploadDir.resolve(name), bytes);
        Model.Upload u = new Model.Upload();
        u.field = field;
        u.originalName = originalName;
        u.contentType = contentType;
        u.path = "/upload/" + name;
        u.size = bytes.length;
        uploads.add(u);
        return u;
    }

    void deleteUploads() {
        try (java.util.stream.Stream<Path> files = Files.list(uploadDir)) {
            for (Path p : (Iterable<Path>) files::iterator) Files.deleteIfExists(p);
            Files.deleteIfExists(uploadDir);
        } catch (IOException ignored) {
            // best effort
        }
    }

    private static <T> T first(List<T> list, java.util.function.Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }
}
