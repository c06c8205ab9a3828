/*
 * Receives the outcome of an async FileStore load or save: e is null on success, and result is
 * null on failure.
 */
package unnamed;

public interface LoadCallback<T> {
    void onResult(Exception e, T result);
}
