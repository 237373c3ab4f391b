/*
 * Subclasses turn a list of style infos into the style items an adapter shows.
 */
package com.tormelin.zone.adapter;

import com.tormelin.zone.style.StyleHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class StyleItemBuilder {
    public abstract List<BaseStyleItem> buildItems(ArrayList<StyleHelper.StyleInfo> infoList);
}
