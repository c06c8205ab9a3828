/*
 * Reads and writes one serialized object at a path. The read and write methods block and are
 * synchronized; the async wrappers run them on a new thread and report through LoadCallback.
 * Callbacks get either (null, value) or (exception, null), and they run on that worker thread, not
 * the main thread. read returns null when no file exists, so callers see an empty store and a
 * stored null alike.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileStore<T extends Serializable> {
    private final String path;

    public FileStore(String path) {
        this.path = path;
    }

    /**
     * callback may be null; then a failure is only logged.
     */
    public void loadAsync(final LoadCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    T result = read();
                    if (callback != null) {
                        callback.onResult(null, result);
                    }
                } catch (Exception e) {
                    AppLogger.logError(e);
                    if (callback != null) {
                        callback.onResult(e, null);
                    }
                }
            }
        }).start();
    }

    /**
     * On success the callback gets back the same value it was given.
     */
    public void saveAsync(final T value, final LoadCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    write(value);
                    if (callback != null) {
                        callback.onResult(null, value);
                    }
                } catch (Exception e) {
                    AppLogger.logError(e);
                    if (callback != null) {
                        callback.onResult(e, null);
                    }
                }
            }
        }).start();
    }

    /**
     * Any failure propagates; the file is closed either way.
     */
    public synchronized void write(T obj) throws IOException {
        AppLogger.logTagged("soss", "write path: " + path);
        AppLogger.logTagged("soss", "write obj: " + obj);

        // The existing contents are replaced, not appended to.
        if (!new File(path).exists()) {
            new File(path).createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(path);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.close();
        } finally {
            fos.close();
        }

        AppLogger.logTagged("soss", "write successful");
    }

    public synchronized T read() throws IOException, ClassNotFoundException {
        AppLogger.logTagged("soss", "read path: " + path);

        if (!new File(path).exists()) {
            return null;
        }
        FileInputStream fis = new FileInputStream(path);
        T result;
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);

            // The cast is unchecked; a file holding another type is only detected where the caller
            // uses the value.
            result = (T) ois.readObject();
            ois.close();
        } finally {
            fis.close();
        }

        AppLogger.logTagged("soss", "read result: " + result);
        return result;
    }
}
