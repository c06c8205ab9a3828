/*
 * Enum holding the two ad type constants, ADMOB and FACE.
 */
package robust.gcm.library.model;

public enum AdsType {
  ADMOB, FACE
}
