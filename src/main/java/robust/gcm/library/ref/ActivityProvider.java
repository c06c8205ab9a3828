package robust.gcm.library.ref;

import android.app.Activity;

public interface ActivityProvider {
  Activity get();
}
