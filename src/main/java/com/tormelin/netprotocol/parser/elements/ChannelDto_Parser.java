/*
 * Reads a ChannelDto as a 64-bit channel id, an int channel type, and then the title, tracking
 * position and an extra data string, in that fixed order.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

public class ChannelDto_Parser extends AbsProtocolParser<ProtocolData.ChannelDto> {
    @Override
    public void parse(NetReader netReader, ProtocolData.ChannelDto element) {
        element.channelId = netReader.readInt64();
        element.channelType = netReader.readInt();
        element.title = netReader.readString();
        element.trackPosition = netReader.readString();
        element.extData = netReader.readString();
    }
}
