/*
 * Reads a corner mark as five strings in fixed order: the label text, then the background and
 * foreground colours for day mode and then for night mode.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

public class CornerMarkDto_Parser extends AbsProtocolParser<ProtocolData.CornerMarkDto> {
    @Override
    public void parse(NetReader netReader, ProtocolData.CornerMarkDto element) {
        element.text = netReader.readString();
        element.backColor = netReader.readString();
        element.foreColor = netReader.readString();
        element.backColorNight = netReader.readString();
        element.foreColorNight = netReader.readString();
    }
}
