/*
 * Reads an extra card reward as two consecutive strings, name then image URL; since both are
 * strings, a swapped order would go unnoticed.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

public class ExtCardReward_Parser extends AbsProtocolParser<ProtocolData.ExtCardReward>
{
    @Override
    public void parse(NetReader reader, ProtocolData.ExtCardReward extCardReward) {
        extCardReward.name = reader.readString();
        extCardReward.imageUrl = reader.readString();
    }
}
