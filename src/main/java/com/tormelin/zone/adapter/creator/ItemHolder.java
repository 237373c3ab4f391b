package com.tormelin.zone.adapter.creator;

/**
 * The views of one created item, kept together so the item can be bound again.
 */
public interface ItemHolder {
}
