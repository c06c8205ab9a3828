/*
 * Receives media-button broadcasts and maps each key press to one PlaybackState, which it hands to
 * PlayerService as a start intent built by createActionIntent. A broadcast with another action, a
 * missing key event or a key release ends the method early. A key outside the switch leaves the
 * action null, so no service is started.
 */
package robust.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import robust.dev.misc.PlayerService;

import unnamed.AppLogger;
import unnamed.PlaybackState;

/**
 * Turns media button presses into PlayerService actions; play and pause keys all toggle.
 */
public class CustomMediaButtonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
			return;

		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Only the press is handled, so one click gives one action.
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN)
			return;

		AppLogger.log("media button: " + event.getKeyCode());
		PlaybackState action = null;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				// All four keys map to the same state, and the headset hook counts as one of them.
				action = PlaybackState.PAUSE;
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				action = PlaybackState.NEXT;
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				action = PlaybackState.PREV;
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				action = PlaybackState.STOP;
				break;
		}

		// Null means a key this receiver does not map, such as a volume key.
		if (action != null) {
			context.startService(PlayerService.createActionIntent(context, action));
		}
	}
}
