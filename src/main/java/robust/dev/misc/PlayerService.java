/*
 * A started music service driven by intents. Intents built by createPlayIntent or
 * createActionIntent reach onStartCommand, which either replaces the static playlist and index or
 * moves the index for NEXT and PREV. It then plays the current song from its local file, or asks
 * SongRepository to download it and plays the address that returns on the event bus as a
 * SongDownloadRequest. Player callbacks post PlayerEvents and refresh a foreground notification
 * whose buttons send the same action intents back to this service. The static playlist and index
 * are read through getCurrentSong and are cleared in onDestroy.
 */
package robust.dev.misc;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

import robust.dev.CustomMediaButtonReceiver;
import robust.dev.ui.MainActivity;
import robust.shared.GeneralUtil;
import robust.shared.SongModel;

import tunix.mzk.R;

import unnamed.AmountHolder;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.EventBusUtil;
import unnamed.PlayerEvent;
import unnamed.PlaybackState;
import unnamed.ProgressMediaPlayer;
import unnamed.SongDownloadRequest;
import unnamed.SongRepository;
import com.squareup.otto.Subscribe;
import unnamed.ValueHolder;

public class PlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, ProgressMediaPlayer.ProgressListener {

	private ProgressMediaPlayer mediaPlayer;
	private HeadSetPlugReceiver headSetReceiver;
	private boolean hasAudioFocus;
	private AudioManager audioManager;
	/**
	 * The shared preferences instance that supplies the shuffle and repeat flags.
	 */
	private AppPreferences playbackOrder;
	/**
	 * These are static so that other code can read the current song through getCurrentSong without
	 * binding; onBind returns null, so the service cannot be bound.
	 */
	public static List<SongModel> playlist;
	public static int currentIndex;


	public static Intent createPlayIntent(Context context, List<SongModel> items, int index) {
		Intent intent = new Intent(context, PlayerService.class);
		intent.putExtra("KEY_ITEMS", (Serializable) items);
		intent.putExtra("KEY_INDEX", index);
		return intent;
	}

	public static Intent createActionIntent(Context context, PlaybackState action) {
		Intent intent = new Intent(context, PlayerService.class);
		intent.putExtra("EXTRA_ACTION", action);
		return intent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLogger.log("onCreate");
		EventBusUtil.register(this);
		playbackOrder = AppPreferences.INSTANCE;

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		requestAudioFocus();
		// Hardware media keys are routed to CustomMediaButtonReceiver while the service exists;
		// the same component is unregistered in onDestroy.
		audioManager.registerMediaButtonEventReceiver(new ComponentName(this, CustomMediaButtonReceiver.class));

		headSetReceiver = new HeadSetPlugReceiver();
		// The headset receiver is registered in code, not declared, so it only listens while the
		// service is alive.
		registerReceiver(headSetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A play intent carries no EXTRA_ACTION, so action is null there and control falls
			// through to the final else, which loads KEY_ITEMS.
			PlaybackState action = (PlaybackState) intent.getSerializableExtra("EXTRA_ACTION");
			AppLogger.log("onStartCommand action:" + action + " index: " + currentIndex + " item: " + getCurrentSong());
			// PAUSE toggles. If playing it pauses; otherwise it requests focus again and resumes.
			// The notification is rebuilt before the state flips, so its icon reflects the state
			// before the toggle.
			if (action == PlaybackState.PAUSE) {
				if (mediaPlayer != null) {
					showNotification(getCurrentSong().title);
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						EventBusUtil.post(new PlayerEvent(PlaybackState.PAUSE, getCurrentSong()));
					} else {
						requestAudioFocus();
						mediaPlayer.start();
						EventBusUtil.post(new PlayerEvent(PlaybackState.PLAY, getCurrentSong()));
					}
				}
				return START_STICKY;
			} else if (action == PlaybackState.PAUSE_HEAD_SET) {
				if (mediaPlayer != null) {
					showNotification(getCurrentSong().title);
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						EventBusUtil.post(new PlayerEvent(PlaybackState.PAUSE, getCurrentSong()));
					}
				}
				return START_STICKY;
			} else if (action == PlaybackState.STOP) {
				// stopSelf leads to onDestroy, which clears the playlist, so the STOP event
				// carries no song.
				stopSelf();
				EventBusUtil.post(new PlayerEvent(action, null));
				return START_STICKY;
			} else if (action == PlaybackState.NEXT) {
				if (GeneralUtil.isNullOrEmpty(playlist)) {
					stopSelf();
					return START_STICKY;
				}
				// Moving forward wraps at the end: with 3 songs, index 2 becomes 3, then 0.
				// Shuffle then replaces the index with a random one, which can be the same song
				// again.
				currentIndex++;
				currentIndex %= playlist.size();
				if (playbackOrder.getShuffle()) {
					currentIndex = new Random().nextInt(playlist.size());
				}
			} else if (action == PlaybackState.PREV) {
				if (GeneralUtil.isNullOrEmpty(playlist)) {
					stopSelf();
					return START_STICKY;
				}
				// Moving back wraps to the last song: with 3 songs, index 0 becomes -1, then 2.
				currentIndex--;
				if (currentIndex < 0) {
					currentIndex = playlist.size() - 1;
				}
				if (playbackOrder.getShuffle()) {
					currentIndex = new Random().nextInt(playlist.size());
				}
			} else {
				playlist = (List<SongModel>) intent.getSerializableExtra("KEY_ITEMS");
				currentIndex = intent.getIntExtra("KEY_INDEX", 0);
			}

			// A title carrying the loading suffix makes buildNotificationViews show the spinner
			// instead of the pause button.
			EventBusUtil.post(new PlayerEvent(PlaybackState.REQUEST, getCurrentSong()));
			showNotification(getCurrentSong().title + " " + getString(R.string.loading));
			// With no local file, the song is flagged as a preview and downloaded. Playback starts
			// later in onDownload, which requires that flag.
			if (getCurrentSong().file == null) {
				getCurrentSong().isPreview = true;
				SongRepository.instance.download(getCurrentSong());
			} else {
				startPlayback(getCurrentSong().file.getAbsolutePath());
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		AppLogger.log("onDestroy");
		releasePlayer();
		EventBusUtil.unregister(this);
		audioManager.abandonAudioFocus(this);
		audioManager.unregisterMediaButtonEventReceiver(new ComponentName(this, CustomMediaButtonReceiver.class));
		// Clearing the static state makes getCurrentSong return a blank SongModel after the
		// service is gone.
		playlist = null;
		currentIndex = 0;
		unregisterReceiver(headSetReceiver);
		super.onDestroy();
	}

	@Override
	public void onAudioFocusChange(int type) {
		AppLogger.log("onAudioFocusChange:" + type);
		if (mediaPlayer != null) {
			// Ducking lowers the volume to 30%; AUDIOFOCUS_GAIN below restores full volume.
			if (type == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				AppLogger.log("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
				mediaPlayer.setVolume(0.3f, 0.3f);
			} else if (type == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				// A transient loss pauses the player directly, without an event or a new
				// notification, and a later gain restarts it.
				AppLogger.log("AUDIOFOCUS_LOSS_TRANSIENT");
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			} else if (type == AudioManager.AUDIOFOCUS_LOSS) {
				AppLogger.log("AUDIOFOCUS_LOSS");
				hasAudioFocus = false;
				if (mediaPlayer.isPlaying()) {
					// A permanent loss goes through the PAUSE intent so that listeners and the
					// notification see the pause. With hasAudioFocus now false, the next resume
					// requests focus again.
					startService(new Intent(this, getClass()).putExtra("EXTRA_ACTION", PlaybackState.PAUSE));
				}
			} else if (type == AudioManager.AUDIOFOCUS_GAIN) {
				AppLogger.log("AUDIOFOCUS_GAIN");
				mediaPlayer.setVolume(1.0f, 1.0f);
				hasAudioFocus = true;
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		// Only multiples of ten are logged: 30 is logged, 35 is not.
		if (percent % 10 == 0) {
			AppLogger.logTagged("onBufferingUpdate", " " + percent);
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		AppLogger.log("onError: " + what);
		// Releasing sets mediaPlayer to null, so seek events and later state checks treat the
		// service as having no player until startPlayback runs again.
		releasePlayer();
		if (getCurrentSong() != null) {
			EventBusUtil.post(new PlayerEvent(PlaybackState.FAIL, getCurrentSong()));
			showNotification(getCurrentSong().title + " " + getString(R.string.cannotPlay));
		}
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		AppLogger.log("onInfo: " + what);
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			AppLogger.log("onInfo: MEDIA_INFO_BUFFERING_START");
			// 701
		}
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			AppLogger.log("onInfo: MEDIA_INFO_BUFFERING_END");
			// 702
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		AppLogger.log("onPrepared");
		// A duration of 0 means unknown; it is filled from the prepared player in milliseconds.
		if (getCurrentSong().duration == 0) {
			getCurrentSong().duration = mediaPlayer.getDuration();
		}
		EventBusUtil.post(new PlayerEvent(PlaybackState.PREPARED, getCurrentSong()));
		showNotification(getCurrentSong().title);
		// prepareAsync in startPlayback leads here, so playback begins as soon as preparation
		// finishes.
		mediaPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (playbackOrder.getRepeat()) {
			// Repeat steps back one, wrapping, so the NEXT that follows replays the same index.
			currentIndex = (currentIndex + playlist.size() - 1) % playlist.size();
		}
		// Completion always advances through a NEXT intent, so the shuffle rules apply here too.
		// With repeat on and 3 songs, index 2 steps back to 1, and NEXT returns it to 2.
		startService(createActionIntent(this, PlaybackState.NEXT));
	}

	@Override
	public void onProgress(int progressValue) {
		// Each progress tick posts the current position in milliseconds for other subscribers to
		// read.
		EventBusUtil.post(new ValueHolder(mediaPlayer.getCurrentPosition()));
	}

	@Subscribe
	public void onSeekBarChangedEvent(AmountHolder data) {
		// No player while a song downloads or after an error released it.
		if (mediaPlayer != null) {
			// amount is passed to seekTo, which takes a position in milliseconds.
			mediaPlayer.seekTo(data.amount);
		}
	}

	@Subscribe
	public void onDownload(SongDownloadRequest request) {
		// Only the current song's address is played: not a late one for a song skipped past, nor a
		// failed lookup, which carries no song.
		if (getCurrentSong().equals(request.song) && request.song.isPreview) {
			startPlayback(request.url);
		}
	}

	/**
	 * The steps run in this order: take focus, release any old player, build a new one, set the
	 * source, and prepare asynchronously; onPrepared then starts playback. Any exception is
	 * reported through onError, which releases the player and marks the song as failed.
	 */
	private void startPlayback(String url) {
		try {
			requestAudioFocus();
			releasePlayer();
			initMediaPlayer();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			onError(mediaPlayer, -1, -1);
			AppUtils.logError(e);
		}
	}
	/**
	 * An index of -1 is reset to 0. Without a playlist a new empty SongModel is returned, so
	 * callers can read its fields.
	 */
	public static SongModel getCurrentSong() {
		if (currentIndex == -1) {
			currentIndex = 0;
		}
		return playlist == null ? new SongModel() : playlist.get(currentIndex);
	}

	/**
	 * This service is registered as every listener, so all player callbacks land in this class.
	 */
	private void initMediaPlayer() {
		try {
			mediaPlayer = new ProgressMediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setProgressListener(this);
		} catch (Exception e) {
			onError(mediaPlayer, -1, -1);
			AppUtils.logError(e);
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * A single fixed id means each showNotification replaces the same foreground notification
	 * instead of adding another.
	 */
	private static final int NOTIFY_ID = 114;
	private static final int CONTENT_INTENT_REQUEST_CODE = 115;

	private void showNotification(String title) {
		Intent appIntent = new Intent(this, MainActivity.class);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				this,
				CONTENT_INTENT_REQUEST_CODE,
				appIntent,
				PendingIntent.FLAG_UPDATE_CURRENT
		);

		RemoteViews contentView = buildNotificationViews(title);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_notif)
				.setContentTitle(title)
				.setContent(contentView)
				.setContentIntent(resultPendingIntent);
		// Calling startForeground each time both updates the notification and keeps the service in
		// the foreground.
		startForeground(NOTIFY_ID, builder.build());
	}

	private RemoteViews buildNotificationViews(String title) {
		Intent stopIntent = createActionIntent(this, PlaybackState.STOP);
		// The intents differ only in their extras, so each action gets its own request code (its
		// ordinal). With a shared code, Android would return one PendingIntent and
		// FLAG_UPDATE_CURRENT would overwrite its extras.
		PendingIntent stopPendingIntent = PendingIntent.getService(this, PlaybackState.STOP.ordinal(), stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent prevIntent = createActionIntent(this, PlaybackState.PREV);
		PendingIntent prevPendingIntent = PendingIntent.getService(this, PlaybackState.PREV.ordinal(), prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent pauseIntent = createActionIntent(this, PlaybackState.PAUSE);
		PendingIntent pausePendingIntent = PendingIntent.getService(this, PlaybackState.PAUSE.ordinal(), pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent nextIntent = createActionIntent(this, PlaybackState.NEXT);
		PendingIntent nextPendingIntent = PendingIntent.getService(this, PlaybackState.NEXT.ordinal(), nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.player_notification);
		contentView.setTextViewText(R.id.title, title);
		contentView.setOnClickPendingIntent(R.id.stop, stopPendingIntent);
		contentView.setOnClickPendingIntent(R.id.prev, prevPendingIntent);
		contentView.setOnClickPendingIntent(R.id.pause, pausePendingIntent);
		contentView.setOnClickPendingIntent(R.id.next, nextPendingIntent);
		contentView.setImageViewResource(R.id.pause, (mediaPlayer != null && mediaPlayer.isPlaying()) ? R.drawable.ic_play_arrow_white : R.drawable.ic_pause_white);
		// The loading state is detected only from the title suffix added in onStartCommand.
		if (title.contains(getString(R.string.loading))) {
			contentView.setViewVisibility(R.id.pause, View.GONE);
			contentView.setViewVisibility(R.id.progress, View.VISIBLE);
		} else {
			contentView.setViewVisibility(R.id.pause, View.VISIBLE);
			contentView.setViewVisibility(R.id.progress, View.GONE);
		}
		return contentView;
	}

	private void requestAudioFocus() {
		// The request is skipped while focus is held. If it is not granted, the flag stays false
		// and the next call tries again.
		if (!hasAudioFocus) {
			int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			hasAudioFocus = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
			AppLogger.log("AUDIOFOCUS_REQUEST_GRANTED:" + hasAudioFocus);
		}
	}
}
