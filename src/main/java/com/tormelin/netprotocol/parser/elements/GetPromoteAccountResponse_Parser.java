package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

/**
 * The promotion account (50028): the amounts withdrawn and available, the friends' commission,
 * yesterday's commission, the commission records, the amount pending, what the commission turns
 * into, today's and the total commission. Fields in wire order; each item is one record.
 */
public class GetPromoteAccountResponse_Parser extends ResponseParser<ProtocolData.GetPromoteAccountResponse> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.GetPromoteAccountResponse element) {
		element.accountMoney = reader.readString();
		element.availableMoney = reader.readString();
		element.friendsPromoteList = friends(reader);
		element.lastMoney = reader.readInt();
		element.menduanTransList = friends(reader);
		element.pendingMoney = reader.readString();
		element.rechargeItems = new ArrayList<>();
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.PromoteRechargeItem item = ProtocolData.getInstance().new PromoteRechargeItem();
			reader.recordBegin();
			item.promoteMoney = reader.readInt();
			item.targetMoney = reader.readInt();
			reader.recordEnd();
			element.rechargeItems.add(item);
		}
		element.todayMoney = reader.readInt();
		element.totalMoney = reader.readInt();
	}

	private static ArrayList<ProtocolData.GetPromote_FriendItem> friends(NetReader reader) {
		ArrayList<ProtocolData.GetPromote_FriendItem> list = new ArrayList<>();
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.GetPromote_FriendItem friend = ProtocolData.getInstance().new GetPromote_FriendItem();
			reader.recordBegin();
			friend.lastMoney = reader.readInt();
			friend.nick = reader.readString();
			friend.todayMoney = reader.readInt();
			friend.totalMoney = reader.readInt();
			reader.recordEnd();
			list.add(friend);
		}
		return list;
	}
}
