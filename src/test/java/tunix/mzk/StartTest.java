package tunix.mzk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import robust.dev.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test @Config(qualifiers = "tr")
    public void turkishUserGetsSearch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("tunix.mzk");
        assertNotNull(launch);
        Activity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.search), a.getTitle().toString());
    }
}
