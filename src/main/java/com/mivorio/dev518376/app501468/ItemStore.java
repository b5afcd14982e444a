/*
 * Indexed read and write of StoredItem values by int position.
 */
package com.mivorio.dev518376.app501468;

public interface ItemStore {

  StoredItem getItem(int index);

  void setItem(int index, StoredItem item);
}
