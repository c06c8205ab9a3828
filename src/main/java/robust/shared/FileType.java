/*
 * Enumerates two file kinds, LOGIC and KEYS, with no other data.
 */
package robust.shared;

public enum FileType {
    LOGIC,
    KEYS
}
