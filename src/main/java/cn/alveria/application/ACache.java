package cn.alveria.application;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A small string cache on disk, one file per key in the app's cache directory. An entry may carry
 * a lifetime in seconds; once it has passed the entry reads as missing and its file is removed.
 */
public class ACache {

    private static final String CACHE_DIR = "ACache";

    /**
     * Separates the expiry time from the value in a file; entries without a lifetime have no
     * header.
     */
    private static final char TIME_SEPARATOR = ' ';
    private static final String TIME_PREFIX = "@expires:";

    private static final Map<String, ACache> sInstances = new HashMap<String, ACache>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
    }

    /**
     * One instance per cache directory, shared by every caller.
     */
    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        ACache cache = sInstances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            sInstances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * Stores value under key with no expiry, replacing any earlier entry.
     */
    public void put(String key, String value) {
        write(key, value);
    }

    /**
     * Stores value under key for saveTime seconds.
     */
    public void put(String key, String value, int saveTime) {
        long expiresAt = System.currentTimeMillis() + saveTime * 1000L;
        write(key, TIME_PREFIX + expiresAt + TIME_SEPARATOR + value);
    }

    /**
     * The stored value, or null when there is none or it has expired.
     */
    public String getAsString(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        String content = read(file);
        if (content == null) {
            return null;
        }
        if (content.startsWith(TIME_PREFIX)) {
            int separator = content.indexOf(TIME_SEPARATOR);
            long expiresAt = Long.parseLong(content.substring(TIME_PREFIX.length(), separator));
            if (System.currentTimeMillis() > expiresAt) {
                file.delete();
                return null;
            }
            return content.substring(separator + 1);
        }
        return content;
    }

    private File getFile(String key) {
        // Keys may hold characters a file name cannot, so the file is named by the key's hash.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private void write(String key, String content) {
        FileOutputStream out = null;
        try {
            mCacheDir.mkdirs();
            out = new FileOutputStream(getFile(key));
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String read(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            while (offset < bytes.length) {
                int count = in.read(bytes, offset, bytes.length - offset);
                if (count < 0) {
                    break;
                }
                offset += count;
            }
            return new String(bytes, 0, offset, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
