/*
 * Enumerates four message kinds: classic, URL, detail and config.
 */
package robust.general;

public enum MessageType {
    CLASSIC, URL, DETAIL, CONFIG
}
