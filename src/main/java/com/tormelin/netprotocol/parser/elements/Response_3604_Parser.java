/*
 * Reads the mall home: a colour string, then a category list in which each record nests its own
 * sort-type list, then a one-string record and a search hint. Every count and record call advances
 * the same reader.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

/**
 * The mall home (3604): its colour, the categories with their sort orders, the empty-page picture
 * and the search hint. Fields in wire order; each object is one record.
 */
public class Response_3604_Parser extends ResponseParser<ProtocolData.Response_3604> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_3604 element) {
		ProtocolData data = ProtocolData.getInstance();
		element.backgroundColor = reader.readString();
		element.categorys = new ArrayList<>();
		// A count of zero or below leaves the category list empty.
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.Category category = data.new Category();
			reader.recordBegin();
			category.categoryName = reader.readString();
			category.recommendId = reader.readInt();
			category.sortTypeContents = new ArrayList<>();
			// The inner count is read inside the category's record, so each category's sort types
			// are finished before that category's recordEnd.
			for (int k = 0, m = reader.readInt(); k < m; k++) {
				ProtocolData.SortType sort = data.new SortType();
				reader.recordBegin();
				sort.sortId = reader.readInt();
				sort.sortName = reader.readString();
				reader.recordEnd();
				category.sortTypeContents.add(sort);
			}
			reader.recordEnd();
			element.categorys.add(category);
		}
		// The empty-page picture arrives as a record with a single field.
		element.defaultTip = data.new DefaultTip();
		reader.recordBegin();
		element.defaultTip.imgUrl = reader.readString();
		reader.recordEnd();
		element.searchTip = reader.readString();
	}
}
