/*
 * Picks an ItemCreator for a style type by scanning parallel arrays in CreatorTable and creating
 * the class at the matching index through its no-argument constructor. If no entry matches, or
 * creating the class fails, a DefaultItemCreator is returned, so the result is never null.
 */
package com.tormelin.zone.adapter;

import com.tormelin.zone.adapter.creator.DefaultItemCreator;
import com.tormelin.zone.adapter.creator.ItemCreator;

public class DefaultItemCreatorProvider implements ItemCreatorProvider {
    @Override
    public ItemCreator createItemCreator(int type) {
        for (int i = 0; i < 72; ++i) {
            if (CreatorTable.STYLE_TYPES[i] == type) {
                try {
                    // A failure is only printed; the loop goes on and ends with the fallback.
                    return (ItemCreator) CreatorTable.CREATOR_CLASSES[i].newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return new DefaultItemCreator();
    }
}
