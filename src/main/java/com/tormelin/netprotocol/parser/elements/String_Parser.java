/*
 * Parses a bare string value: the one-argument parse returns the next string from the reader, and
 * the two-argument form hands the target object to ProtocolParserAdapter along with this parser.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserAdapter;

/**
 * 通用字符串类型解析
 */
public class String_Parser implements ProtocolParser {
	
	@Override
    public String parse(NetReader netReader) {
        return netReader.readString();
    }
	
	@Override
    public void parse(NetReader netReader, Object xobj) {
		ProtocolParserAdapter.parse(this, netReader, xobj);
    }
     
}
