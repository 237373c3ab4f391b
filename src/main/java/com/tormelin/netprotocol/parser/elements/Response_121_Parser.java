/*
 * Reads the profile-page answer in one pass. The buttons, recent reads, user and VIP are filled
 * inline between recordBegin and recordEnd, while the comment list goes through the factory's
 * array parser for BookComment_Book.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

/**
 * A reader's profile page (121): assets, buttons, comments, recent reads, the user and the VIP
 * entry. Fields in wire order; each object is one record.
 */
public class Response_121_Parser extends ResponseParser<ProtocolData.Response_121> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_121 element) {
		// Every inner object below is created on this one ProtocolData instance, because they are
		// inner classes.
		ProtocolData data = ProtocolData.getInstance();
		// assetItems arrives as a single string, not as a list of records.
		element.assetItems = reader.readString();
		element.btnItems = new ArrayList<>();
		// The count is read once; with 0 the loop reads nothing, and btnItems stays empty but not
		// null.
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.BtnItem item = data.new BtnItem();
			reader.recordBegin();
			item.img = reader.readString();
			item.title = reader.readString();
			item.url = reader.readString();
			reader.recordEnd();
			element.btnItems.add(item);
		}
		element.myComent = ProtocolParserFactory.createArrayParser(ProtocolData.BookComment_Book.class).parse(reader);
		element.myComentTitle = reader.readString();
		element.rBook_MoreLink = reader.readString();
		element.rBook_MoreTitle = reader.readString();
		element.recentBookTitle = reader.readString();
		element.recentBooks = new ArrayList<>();
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.RecentRead book = data.new RecentRead();
			reader.recordBegin();
			book.bookName = reader.readString();
			book.coverUrl = reader.readString();
			book.href = reader.readString();
			reader.recordEnd();
			element.recentBooks.add(book);
		}
		// No count is read before the user or VIP record, because each comes as a single record.
		element.uInfo = data.new UserInfo();
		reader.recordBegin();
		element.uInfo.backGroundImg = reader.readString();
		element.uInfo.headFrameUrl = reader.readString();
		element.uInfo.headImg = reader.readString();
		element.uInfo.introduction = reader.readString();
		// isMyself is true only for a raw 1, while isVip keeps the raw int.
		element.uInfo.isMyself = reader.readBool() == 1;
		element.uInfo.isVip = reader.readInt();
		element.uInfo.nick = reader.readString();
		element.uInfo.rank = reader.readInt();
		element.uInfo.sex = reader.readInt();
		// weekReadTime is read as 64 bits here, unlike the int of the same name in the 1204 user.
		element.uInfo.weekReadTime = reader.readInt64();
		reader.recordEnd();
		element.vip = data.new Response_121_Vip();
		reader.recordBegin();
		element.vip.dateTimeStr = reader.readString();
		element.vip.leftTitle = reader.readString();
		element.vip.rightTitle = reader.readString();
		element.vip.url = reader.readString();
		reader.recordEnd();
	}
}
