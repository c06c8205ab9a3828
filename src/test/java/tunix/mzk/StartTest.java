/*
 * Runs the app's launcher entry under Robolectric with a Turkish and then an English locale, and
 * checks which activity the user is left on. launch starts from the package's launch intent and
 * keeps following hand-overs: an activity that finishes during startup is replaced by the activity
 * it started, until one stays open. show can then render that final screen to a PNG and print its
 * visible texts, which printTexts gathers by walking the view tree.
 */
package tunix.mzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import robust.dev.ui.LyricsActivity;
import robust.dev.ui.MainActivity;

/**
 * Starts the app as the phone's launcher does and follows the activity it hands over to. Run with
 * -Dscreen=FILE.png to save a picture of the screen it ends on; its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    @Config(qualifiers = "tr")
    public void turkishUserGetsTheSearchScreen() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof MainActivity);
        assertEquals("Search", activity.getTitle().toString());
        assertNotNull(activity.findViewById(R.id.sourcesRg));
    }

    @Test
    @Config(qualifiers = "en")
    public void otherUserIsHandedTheLyricsScreen() throws Exception {
        assertTrue(launch() instanceof LyricsActivity);
    }

    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("tunix.mzk");
        Activity activity = null;
        while (intent != null) {
            // The intent's component names the class to build; asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs work posted to the main looper during setup, so any finish or start it triggers
            // is seen before isFinishing is checked.
            ShadowLooper.idleMainLooper();
            // A finishing activity that started nothing gives null here, so the loop ends on that
            // finishing activity.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        show(activity);
        return activity;
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String screen = System.getProperty("screen");
        if (screen != null) {
            // Uses the decor view's laid-out size; NATIVE graphics mode is what lets draw put real
            // pixels into the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screen)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(activity.getClass().getSimpleName() + " texts:");
            printTexts(root);
        }
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint; a null hint becomes the string "null" here and is
            // dropped by the next check.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
            if (!shown.equals("null")) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
