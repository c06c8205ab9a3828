package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Keeps values on disk, one file per key in the directory, each holding its expiry time and the
 * serialized value. Failures are logged: a failed read is a miss, a failed write is dropped.
 */
public class CacheStore {
    private final String dir;

    public CacheStore(String dir) {
        this.dir = dir;
    }

    /**
     * The value kept under the key, or null when there is none or it has expired.
     */
    public synchronized Object get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The expiry is written first, so it is read before the value; an expired value is
            // never deserialized.
            long expiresAt = in.readLong();
            // Expired entries are deleted on read; nothing removes them otherwise.
            if (System.currentTimeMillis() > expiresAt) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            AppLogger.logError(e);
            // A corrupt or unreadable file is deleted, so the next get is a plain miss.
            file.delete();
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized void put(String key, Serializable value, long durationMillis) {
        File file = fileFor(key);
        ObjectOutputStream out = null;
        try {
            // The cache directory is created on first write.
            file.getParentFile().mkdirs();
            out = new ObjectOutputStream(new FileOutputStream(file));
            // Absolute expiry: a put at 1,000 ms for 500 ms expires after 1,500 ms. A duration
            // near Long.MAX_VALUE overflows negative and reads as expired.
            out.writeLong(System.currentTimeMillis() + durationMillis);
            out.writeObject(value);
        } catch (Exception e) {
            AppLogger.logError(e);
            // Closed and nulled before the delete, so the file is not open while deleted and the
            // finally skips it.
            close(out);
            out = null;
            file.delete();
        } finally {
            close(out);
        }
    }

    private File fileFor(String key) {
        String name;
        try {
            // Encoding keeps the key usable as a file name, e.g. "a/b" becomes "a%2Fb".
            name = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            name = null;
        }
        // Too long for a file name: the key's hash stands in.
        if (name == null || name.length() > 120) {
            // Keys with equal hashes share this file; the two prefixes keep hashed and encoded
            // names apart.
            return new File(dir, "hash_" + Integer.toHexString(key.hashCode()));
        }
        return new File(dir, "cache_" + name);
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                AppLogger.logError(e);
            }
        }
    }
}
