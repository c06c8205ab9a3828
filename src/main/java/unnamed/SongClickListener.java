/*
 * Callback for song taps, where which is the tapped view's id or the chosen popup menu item's id.
 */
package unnamed;

public interface SongClickListener<T> {
    void onItemClick(T entry, int position, int which);
}
