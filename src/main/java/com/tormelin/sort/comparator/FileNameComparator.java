/*
 * Compares two names character by character after lower-casing, treating each pair of digit runs
 * as numbers: leading zeros are dropped, a shorter number is smaller, and numbers of equal length
 * compare as text.
 */
package com.tormelin.sort.comparator;

import java.io.File;
import java.util.Comparator;

import android.content.Context;

import com.tormelin.browser.iconifiedText.IconifiedTextItem;

/**
 * Orders file names (Strings, Files or list rows) the way people read them: case ignored, and
 * runs of digits compared by value, so "2.txt" comes before "10.txt".
 */
public class FileNameComparator implements Comparator<Object> {

	public FileNameComparator() {
	}

	public FileNameComparator(Context context) {
	}

	/**
	 * List rows give their text, Files their last path part, and anything else its String.valueOf
	 * text after the last slash, so null becomes "null".
	 */
	private static String name(Object o) {
		if (o instanceof IconifiedTextItem) {
			return ((IconifiedTextItem) o).getText();
		}
		if (o instanceof File) {
			return ((File) o).getName();
		}
		String s = String.valueOf(o);
		return s.substring(s.lastIndexOf('/') + 1);
	}

	@Override
	public int compare(Object a, Object b) {
		String x = name(a).toLowerCase(), y = name(b).toLowerCase();
		int i = 0, j = 0;
		while (i < x.length() && j < y.length()) {
			char c = x.charAt(i), d = y.charAt(j);
			if (Character.isDigit(c) && Character.isDigit(d)) {
				int si = i, sj = j;
				while (i < x.length() && Character.isDigit(x.charAt(i))) i++;
				while (j < y.length() && Character.isDigit(y.charAt(j))) j++;
				// The lookahead keeps the last digit, so "007" becomes "7" and "000" becomes "0".
				String n = x.substring(si, i).replaceFirst("^0+(?=.)", ""), m = y.substring(sj, j).replaceFirst("^0+(?=.)", "");
				if (n.length() != m.length()) {
					return n.length() - m.length();
				}
				int r = n.compareTo(m);
				if (r != 0) {
					return r;
				}
			} else {
				if (c != d) {
					return c - d;
				}
				i++;
				j++;
			}
		}
		// When one name runs out, the one with characters left sorts after, so "a" comes before
		// "a1".
		return (x.length() - i) - (y.length() - j);
	}
}
