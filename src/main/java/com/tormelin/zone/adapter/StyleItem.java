/*
 * A style item that carries selection and expansion state along with its style info.
 */
package com.tormelin.zone.adapter;

import com.tormelin.zone.style.StyleHelper;

public class StyleItem extends BaseStyleItem {
    public boolean selected;
    public boolean expanded;
    public StyleHelper.StyleInfo styleInfo;
}
