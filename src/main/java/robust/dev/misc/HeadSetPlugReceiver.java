/*
 * Pauses playback when a headset is unplugged. On each headset-plug broadcast it compares the
 * "state" extra with the last value it saw, and on a change from 1 to 0 it sends PAUSE_HEAD_SET to
 * PlayerService.
 */
package robust.dev.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;
import unnamed.PlaybackState;

public class HeadSetPlugReceiver extends BroadcastReceiver {

	/**
	 * This starts at 0, so the first broadcast never pauses anything; it only records the state.
	 */
	private int previousState = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra counts as plugged in (1).
		int state = intent.getIntExtra("state", 1);
		AppLogger.log("action:" + intent.getAction() + " prev:" + previousState + " current:" + state);
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
			if (previousState == 1 && state == 0) {
				context.startService(PlayerService.createActionIntent(context, PlaybackState.PAUSE_HEAD_SET));
			}
			previousState = state;
		}
	}
}
