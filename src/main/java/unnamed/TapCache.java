/*
 * BaseCache of PushEvents that passes 100 to its parent, writes uniquely named .tap files and
 * takes its preload settings from a PushPayload once one is set.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

class TapCache extends BaseCache<PushEvents> {

    private PushPayload config;

    TapCache(Context context, Serializer serializer, Executor executor, Monitor monitor) throws IOException {
        super(context, serializer, executor, monitor, 100);
    }

    @Override protected String tapFileName() {
        // A random UUID plus the session id keeps each file name distinct, in the form sa_, the
        // UUID, an underscore, the session id and .tap.
        return "sa_" + UUID.randomUUID().toString() + "_" + session.getId() + ".tap";
    }

    @Override protected int getPreloadCount() {
        // Until setConfig supplies a non-null payload, the BaseCache defaults apply to both
        // preload values.
        return config == null ? super.getPreloadCount() : config.preloadCount;
    }

    @Override protected int getPreloadLimit() {
        return config == null ? super.getPreloadLimit() : config.preloadLimit;
    }

    void setConfig(PushPayload config) {
        this.config = config;
    }
}
