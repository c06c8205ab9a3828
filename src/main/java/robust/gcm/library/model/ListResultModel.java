/*
 * Generic result wrapper holding a list of items. The list starts empty, so a fresh instance has
 * no null list.
 */
package robust.gcm.library.model;

import java.util.ArrayList;
import java.util.List;

import robust.shared.model.BaseModel;

public class ListResultModel<T> extends BaseModel {
  public List<T> items;

  public ListResultModel() {
    items = new ArrayList<>();
  }
}
