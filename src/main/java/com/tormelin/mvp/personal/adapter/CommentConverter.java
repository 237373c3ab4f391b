package com.tormelin.mvp.personal.adapter;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the comment list of a personal page answer (121, 124) into the entries
 * {@link PersonCommentAdapter} shows. Entries with no child are skipped, since both row layouts
 * read the child; entries of another type carry nothing to show and are skipped too.
 */
public class CommentConverter {

	public static List<ProtocolData.Response_30019_Item> convert(List<?> list) {
		ArrayList<ProtocolData.Response_30019_Item> result = new ArrayList<ProtocolData.Response_30019_Item>();
		if (list == null) {
			return result;
		}
		for (Object item : list) {
			if (item instanceof ProtocolData.Response_30019_Item) {
				ProtocolData.Response_30019_Item comment = (ProtocolData.Response_30019_Item) item;
				if (comment.child != null) {
					result.add(comment);
				}
			}
		}
		return result;
	}
}
