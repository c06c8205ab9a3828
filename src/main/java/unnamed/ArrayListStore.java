/*
 * Loads and appends lists of an ArrayList subtype stored in one file. loadAsync reads on a
 * background thread and hands the result to switchSubscriber for delivery. appendAsync merges the
 * new items into what is on disk and rewrites the whole file. Read and write failures are logged
 * inside readList and writeList and never reach callers.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Persists a whole list at one path with Java serialization; reads and writes run on fresh threads
 * and are serialized by one lock that every store shares.
 */
public class ArrayListStore<T extends ArrayList> {
    /**
     * Static, so stores for different paths also wait on each other.
     */
    private static final Object LOCK = new Object();
    private final String path;

    public ArrayListStore(String path) {
        this.path = path;
    }

    public void loadAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null when the file is missing or cannot be read, because readList logs the
                // failure and returns null.
                T store;
                synchronized (LOCK) {
                    store = readList();
                }
                // Delivery runs outside the lock, so the next reader or writer does not wait for
                // the event to be posted.
                EventBusUtil.switchSubscriber(this, store);
            }
        }).start();
    }

    /**
     * Read, add and write are one step under the shared lock, so appends running at once keep
     * each other's items.
     */
    public void appendAsync(final T items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    T newCollection;
                    T currentCollection = readList();
                    // On the first append, or when the file is unreadable, the passed list becomes
                    // the file's whole content.
                    if (currentCollection == null) {
                        newCollection = items;
                    }
                    else {
                        // Example: disk holds [a, b] and items is [c], so the file becomes [a, b,
                        // c]. The list read from disk is freshly deserialized, so adding to it
                        // leaves the caller's list untouched.
                        currentCollection.addAll(items);
                        newCollection = currentCollection;
                    }
                    writeList(newCollection);
                }
            }
        }).start();
    }

    private void writeList(T list) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream then overwrites the file from the start, so the whole list is
            // written each time.
            if (!new File(path).exists()) {
                new File(path).createNewFile();
            }
            fos = new FileOutputStream(path);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(list);
        } catch (Exception e) {
            AppLogger.logError(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    if (oos != null) oos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private T readList() {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(path);
            ois = new ObjectInputStream(fis);

            // The cast is unchecked, so a file holding another type is only detected where the
            // caller uses an element.
            return (T) ois.readObject();

        } catch (Exception e) {
            AppLogger.logError(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                    if (ois != null) ois.close();
                } catch (Exception e) {
                    AppLogger.logError(e);
                }
            }
        }
        return null;
    }
}
