/*
 * Parses one int from the stream as a boxed Integer; the object-filling overload delegates to
 * ProtocolParserAdapter so this value parser fits the common ProtocolParser interface.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserAdapter;

public class Integer_Parser implements ProtocolParser<Integer>
{
    @Override
    public Integer parse(NetReader netReader) {
        return netReader.readInt();
    }
    
    @Override
    public void parse(NetReader reader, Object protocolData) {
        ProtocolParserAdapter.parse(this, reader, protocolData);
    }
}
