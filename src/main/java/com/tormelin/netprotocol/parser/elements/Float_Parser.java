/*
 * Parses a single float from the stream; the two-argument parse hands off to ProtocolParserAdapter
 * so this value parser also fits the object-filling signature.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserAdapter;

public class Float_Parser implements ProtocolParser<Float>
{
    @Override
    public Float parse(NetReader netReader) {
        return netReader.readFloat();
    }
    
    @Override
    public void parse(NetReader reader, Object protocolData) {
        ProtocolParserAdapter.parse(this, reader, protocolData);
    }
}
