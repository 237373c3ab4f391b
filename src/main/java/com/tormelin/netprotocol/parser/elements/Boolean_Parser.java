/*
 * Parses a standalone boolean. The one-argument parse turns a reader value of 1 into true and any
 * other value into false, and the two-argument form hands off to ProtocolParserAdapter.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserAdapter;

public class Boolean_Parser implements ProtocolParser {
    @Override
    public Boolean parse(NetReader netReader) {
        return netReader.readBool() == 1 ? true : false;
    }

    @Override
    public void parse(NetReader netReader, Object element) {
        ProtocolParserAdapter.parse(this,netReader,element);
    }
}
