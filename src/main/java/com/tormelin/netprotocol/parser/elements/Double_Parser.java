/*
 * Parses a standalone double. The one-argument parse returns the reader's double boxed, and the
 * two-argument form hands the work to ProtocolParserAdapter.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserAdapter;

public class Double_Parser implements ProtocolParser {
    @Override
    public Double parse(NetReader netReader) {
        return netReader.readDouble();
    }

    @Override
    public void parse(NetReader netReader, Object element) {
        ProtocolParserAdapter.parse(this,netReader,element);
    }
}
