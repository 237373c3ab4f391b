/*
 * Parses a 64-bit integer via readInt64 into a boxed Long, with the object-filling overload routed
 * through ProtocolParserAdapter like the other primitive parsers.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserAdapter;

public class Long_Parser implements ProtocolParser<Long>
{
    @Override
    public Long parse(NetReader reader) {
        return reader.readInt64();
    }
    
    @Override
    public void parse(NetReader reader, Object protocolData) {
        ProtocolParserAdapter.parse(this, reader, protocolData);
    }
}
