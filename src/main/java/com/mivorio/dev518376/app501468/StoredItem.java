package com.mivorio.dev518376.app501468;

/**
 * A value that an ItemStore holds.
 */
public class StoredItem {
}
