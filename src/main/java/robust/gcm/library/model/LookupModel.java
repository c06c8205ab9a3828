package robust.gcm.library.model;

import java.io.Serializable;

/**
 * One entry of the browser history: the page title shown in the list and the URL it opens.
 */
public class LookupModel implements Serializable {
  /**
   * Kept fixed so stored entries still deserialize while the fields stay compatible.
   */
  public static final long serialVersionUID = 1L;

  public String label;
  public String value;

  public LookupModel(String label, String value) {
    this.label = label;
    this.value = value;
  }
}
