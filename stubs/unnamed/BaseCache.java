// Stand-in for a declaration of the analytics SDK's internals (TapCache extends it): a cache of
// at most maxFiles files of T, named by tapFileName, for the current session.
package unnamed;

import android.content.Context;

import java.io.IOException;

abstract class BaseCache<T> {
    protected SessionInfo session;
    private final int maxFiles;

    BaseCache(Context context, Serializer serializer, Executor executor, Monitor monitor, int maxFiles)
            throws IOException {
        this.maxFiles = maxFiles;
    }

    protected abstract String tapFileName();

    protected int getPreloadCount() {
        return 0;
    }

    protected int getPreloadLimit() {
        return maxFiles;
    }
}
