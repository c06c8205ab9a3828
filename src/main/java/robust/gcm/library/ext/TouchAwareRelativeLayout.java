/*
 * Relative layout that reports a click on itself when a gesture ends without moving far. It
 * watches events in onInterceptTouchEvent: it records the down position, flags movement past a
 * density-scaled slop, and calls performClick on release if no movement was flagged. Whether to
 * intercept is still left to the base class.
 */
package robust.gcm.library.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchAwareRelativeLayout extends RelativeLayout {
    private final float touchSlop;
    private boolean moved;
    private float downX;
    private float downY;

    public TouchAwareRelativeLayout(Context context) {
        super(context);
        // Slop is 20 density-independent pixels, so it is 40 pixels on a density-2.0 screen.
        touchSlop = 20 * getResources().getDisplayMetrics().density;
    }

    public TouchAwareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = 20 * getResources().getDisplayMetrics().density;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis alone exceeding the slop marks the gesture as moved, and the flag
                // stays set until the next down event.
                if (Math.abs(e.getX() - downX) > touchSlop || Math.abs(e.getY() - downY) > touchSlop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }

        return super.onInterceptTouchEvent(e);
    }


}
