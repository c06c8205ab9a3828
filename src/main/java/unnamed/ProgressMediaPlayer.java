/*
 * MediaPlayer that reports its playback position to a listener every 200 ms while playing. start()
 * launches a Timer, and pause() and release() cancel it. Because each start cancels any earlier
 * timer, at most one timer runs per player. Callbacks run on the Timer's own thread, not the main
 * thread.
 */
package unnamed;

import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressMediaPlayer extends MediaPlayer {
    private Timer progressTimer;

    private ProgressListener progressListener;

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * The first tick comes after 200 ms and then every 200 ms. Ticks while not playing or with no
     * listener do nothing, and an exception such as a call after release is logged so it does not
     * end the timer thread.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override public void run() {
                try {
                    if (isPlaying() && progressListener != null) {
                        progressListener.onProgress(getCurrentPosition());
                    }
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }
        }, 200, 200);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override public void start() throws IllegalStateException {
        super.start();
        // Starts the timer after the player starts; a timer left from an earlier start is
        // cancelled first.
        startProgressTimer();
    }

    @Override public void pause() throws IllegalStateException {
        // The timer is cancelled first, since a paused player has no progress to report until
        // start() runs again.
        stopProgressTimer();
        super.pause();
    }

    @Override public void release() {
        stopProgressTimer();
        super.release();
    }

    public interface ProgressListener {
        void onProgress(int pos);
    }

}
