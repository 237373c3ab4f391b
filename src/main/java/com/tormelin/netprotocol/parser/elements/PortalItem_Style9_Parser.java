/*
 * Decodes one PortalItem_Style9 entry from a NetReader: the no-argument parse creates an empty
 * object and hands it to the two-argument parse, which fills the fields straight from the reader
 * in a fixed sequence. Two nested lists, the child entries and the control entries, are decoded in
 * the middle of that sequence by array parsers from ProtocolParserFactory, so the scalar reads
 * after them depend on those parsers consuming exactly their own data.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class PortalItem_Style9_Parser implements ProtocolParser<PortalItem_Style9>
{

	@Override
	public PortalItem_Style9 parse(NetReader r)
	{
		PortalItem_Style9 ret = new PortalItem_Style9();
		parse(r, ret);
		return ret;
	}
	
	@Override
	public void parse(NetReader r, PortalItem_Style9 ret)
	{
		// Reads run in wire order; moving or dropping one would shift every later field onto the
		// wrong value.
		ret.img = r.readString();
		ret.bookHref = r.readString();
		ret.userName = r.readString();
		ret.userNameHref = r.readString();
		ret.subTitle = r.readString();
		ret.commentTitle = r.readString();
		ret.content = r.readString();
		ret.statInfo = r.readString();
		ret.score = r.readInt();
		ret.upCount = r.readString();
		ret.msgCount = r.readString();
		ret.rewardCoin = r.readString();
		ret.isClub = r.readInt();
		ret.isUp = r.readInt();
		ret.href = r.readString();
		ret.replyHref = r.readString();
		ret.maxRows = r.readInt();
		ret.isCommentDetail = r.readInt();
		ret.hasUpVote = r.readInt();
		
		ret.childList = ProtocolParserFactory.createArrayParser(PortalItem_Style9_Child.class).parse(r);
		ret.commentID = r.readString();
		ret.iD = r.readString();
		ret.imgType = r.readInt();
		ret.rightInfo = r.readString();
		ret.supportList = r.readString();
		ret.controlList = ProtocolParserFactory.createArrayParser(PortalItem_Style7.class).parse(r);
		ret.levelImgUrl=r.readString();
		ret.giftImgUrl=r.readString();
		ret.giftNum=r.readInt();
		ret.nType=r.readInt();
		ret.isVip=r.readInt();
		ret.chapterName=r.readString();
		ret.headFrameUrl=r.readString();
	}
	
}
