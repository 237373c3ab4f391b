package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

/**
 * The points page (3503): the reader's points, the sign-in result (present when the reader was
 * just signed in, an empty count otherwise), the two task lists and the rewarded-video units.
 * Fields in wire order; each task is one record.
 */
public class Response_3503_Parser extends ResponseParser<ProtocolData.Response_3503> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_3503 element) {
		ProtocolData data = ProtocolData.getInstance();
		element.myJiFen = reader.readInt();
		if (reader.readInt() > 0) {
			element.signInfo = data.new SignInfo();
			reader.recordBegin();
			element.signInfo.gain = reader.readInt();
			element.signInfo.exGain = reader.readInt();
			element.signInfo.remainAdTime = reader.readInt();
			reader.recordEnd();
		}
		element.baseTaskItems = readTasks(reader, data);
		element.taskItems = readTasks(reader, data);
		element.admobInfos = new ArrayList<>();
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.AdmobInfo info = data.new AdmobInfo();
			reader.recordBegin();
			info.adId = reader.readString();
			info.adSdkType = reader.readInt();
			info.adType = reader.readInt();
			info.ratio = reader.readString();
			reader.recordEnd();
			element.admobInfos.add(info);
		}
	}

	private static ArrayList<ProtocolData.JiFenTaskItem> readTasks(NetReader reader, ProtocolData data) {
		ArrayList<ProtocolData.JiFenTaskItem> list = new ArrayList<>();
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.JiFenTaskItem task = data.new JiFenTaskItem();
			reader.recordBegin();
			task.id = reader.readInt();
			task.title = reader.readString();
			task.link = reader.readString();
			task.hasFinished = reader.readBool() == 1;
			task.hasGetReward = reader.readBool() == 1;
			reader.recordEnd();
			list.add(task);
		}
		return list;
	}
}
