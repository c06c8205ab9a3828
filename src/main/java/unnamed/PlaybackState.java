/*
 * Player states carried by PlayerEvent, and of these SongListAdapter reacts only to PREPARED and
 * STOP.
 */
package unnamed;

public enum PlaybackState {
    STOP, PREV, PAUSE, PLAY, NEXT, PREPARED, FAIL, REQUEST, PAUSE_HEAD_SET
}
