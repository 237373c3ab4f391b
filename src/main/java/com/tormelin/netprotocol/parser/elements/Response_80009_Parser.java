package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * What the reader shows about an online book besides its text (80009): new comments, recorded
 * voice, chapters between inserted pages. Fields in wire order.
 */
public class Response_80009_Parser extends ResponseParser<ProtocolData.Response_80009> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_80009 element) {
		element.newCommentCount = reader.readInt();
		element.hasVoice = reader.readBool() == 1;
		element.voiceLink = reader.readString();
		element.hasRobotVoice = reader.readBool() == 1;
		element.intervalChapterNum = reader.readInt();
	}
}
