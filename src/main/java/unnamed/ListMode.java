/*
 * Kinds of song list. SongListAdapter hides the row menu for POPULAR and picks the search popup
 * for SEARCH and the library popup otherwise.
 */
package unnamed;

public enum ListMode {
    SEARCH, POPULAR, LIBRARY,
}
