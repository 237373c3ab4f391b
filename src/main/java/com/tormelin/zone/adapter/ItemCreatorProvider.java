/*
 * Maps a style type number to the ItemCreator that builds the views for that type.
 */
package com.tormelin.zone.adapter;

import com.tormelin.zone.adapter.creator.ItemCreator;

public interface ItemCreatorProvider {
	ItemCreator createItemCreator(int type);
}
