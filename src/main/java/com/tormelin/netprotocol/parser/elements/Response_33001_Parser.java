/*
 * Reads the VIP centre response field by field from one NetReader. Each nested object is created
 * through the shared ProtocolData instance because the item types are inner classes. The helpers
 * readIcons, readTask and readUser each consume one list or record. Each helper is called twice in
 * a row, once for the plain variant and once for the VIP variant, so the call order decides which
 * wire block lands in which field. Every read advances the shared stream, so reordering or
 * skipping a read shifts all later fields.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

/**
 * The VIP centre (33001). Fields in wire order; each object is one record, each list a count and
 * that many records.
 */
public class Response_33001_Parser extends ResponseParser<ProtocolData.Response_33001> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_33001 element) {
		ProtocolData data = ProtocolData.getInstance();
		element.banners = new ArrayList<>();
		// The count is read once, in the loop initializer; a count of zero or below leaves an
		// empty list and reads nothing more.
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.VipBanner banner = data.new VipBanner();
			reader.recordBegin();
			banner.imgUrl = reader.readString();
			banner.url = reader.readString();
			reader.recordEnd();
			element.banners.add(banner);
		}
		// The book list form is itself one record, so its recordBegin wraps the nested book
		// records and the three strings after them.
		element.bookListForm = data.new VipBookListForm();
		reader.recordBegin();
		element.bookListForm.books = new ArrayList<>();
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.VipBookItem book = data.new VipBookItem();
			reader.recordBegin();
			book.bookName = reader.readString();
			book.img = reader.readString();
			book.url = reader.readString();
			reader.recordEnd();
			element.bookListForm.books.add(book);
		}
		// These three strings come after the book list but still inside the form's record, so they
		// must be read before its recordEnd.
		element.bookListForm.moreText = reader.readString();
		element.bookListForm.moreUrl = reader.readString();
		element.bookListForm.title = reader.readString();
		reader.recordEnd();
		// Unlike the book list form, this record carries its three strings before its list.
		element.cateForm = data.new VipCateForm();
		reader.recordBegin();
		element.cateForm.moreText = reader.readString();
		element.cateForm.moreUrl = reader.readString();
		element.cateForm.title = reader.readString();
		element.cateForm.vipCates = new ArrayList<>();
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.VipCate cate = data.new VipCate();
			reader.recordBegin();
			cate.img = reader.readString();
			cate.title = reader.readString();
			cate.url = reader.readString();
			reader.recordEnd();
			element.cateForm.vipCates.add(cate);
		}
		reader.recordEnd();
		element.iconTextItems = readIcons(reader, data);
		element.iconVipTextItems = readIcons(reader, data);
		element.rewardTask = readTask(reader, data);
		element.rewardTaskVip = readTask(reader, data);
		element.showVipView = reader.readInt();
		element.uInfo = readUser(reader, data);
		element.vipUInfo = readUser(reader, data);
	}

	/**
	 * Reads a count followed by that many records of two strings each, and returns the list.
	 */
	private static ArrayList<ProtocolData.IconTextItem> readIcons(NetReader reader, ProtocolData data) {
		ArrayList<ProtocolData.IconTextItem> list = new ArrayList<>();
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.IconTextItem item = data.new IconTextItem();
			reader.recordBegin();
			item.iconUrl = reader.readString();
			item.text = reader.readString();
			reader.recordEnd();
			list.add(item);
		}
		return list;
	}

	/**
	 * Reads one record of four strings, with _title on the wire ahead of link, subTitle and title.
	 */
	private static ProtocolData.VipRewardTask readTask(NetReader reader, ProtocolData data) {
		ProtocolData.VipRewardTask task = data.new VipRewardTask();
		reader.recordBegin();
		task._title = reader.readString();
		task.link = reader.readString();
		task.subTitle = reader.readString();
		task.title = reader.readString();
		reader.recordEnd();
		return task;
	}

	/**
	 * Reads one record of two strings and a flag.
	 */
	private static ProtocolData.UserInfo1 readUser(NetReader reader, ProtocolData data) {
		ProtocolData.UserInfo1 user = data.new UserInfo1();
		reader.recordBegin();
		user.btnTitle = reader.readString();
		user.expireTimeStr = reader.readString();
		// Any readBool result other than 1 becomes false.
		user.isShowVipBtn = reader.readBool() == 1;
		reader.recordEnd();
		return user;
	}
}
