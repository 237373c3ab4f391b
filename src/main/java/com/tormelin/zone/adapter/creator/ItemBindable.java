package com.tormelin.zone.adapter.creator;

/**
 * Marks a view tag that holds an item's views, so an item creator can bind new data to a
 * recycled view instead of building it again.
 */
public interface ItemBindable {
}
