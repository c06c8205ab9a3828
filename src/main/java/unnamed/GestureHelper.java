/*
 * Feeds a view's touches to a gesture detector, so that a double tap posts the given runnable to
 * the view's message queue.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureHelper {
    public static void setupDoubleTap(final View view, final Runnable runnable) {
        final GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                AppLogger.log("onDown");
                // Returning true claims the gesture; if it were false, the touch listener would
                // return false and the view would not get the rest of the gesture, so no double
                // tap would be seen.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                AppLogger.log("onDoubleTap");
                view.post(runnable);
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result decides whether the touch counts as consumed, in place of
                // the view's own touch handling.
                return detector.onTouchEvent(event);
            }
        });
    }
}
