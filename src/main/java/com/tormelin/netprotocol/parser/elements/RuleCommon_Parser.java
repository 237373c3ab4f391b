/*
 * Reads one rules line: a single string from the reader becomes the element's rule text, and
 * nothing else is taken from the stream.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * One line of a rules text.
 */
public class RuleCommon_Parser extends AbsProtocolParser<ProtocolData.RuleCommon> {
	@Override
	public void parse(NetReader reader, ProtocolData.RuleCommon element) {
		element.ruleStr = reader.readString();
	}
}
