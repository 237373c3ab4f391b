/*
 * Reads a gift offer as a flat, fixed-order sequence of strings and ints with no nested
 * structures; giftId is the only 64-bit value, read with readInt64.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

public class ResponseGift400101_Parser extends AbsProtocolParser<ProtocolData.ResponseGift400101>
{
    @Override
    public void parse(NetReader reader, ProtocolData.ResponseGift400101 responseGift400101) {
        responseGift400101.giftIcon = reader.readString();
        // needPayNum is an int between two strings; reading it as another type would misalign
        // every later field.
        responseGift400101.needPayNum = reader.readInt();
        responseGift400101.title = reader.readString();
        responseGift400101.btnTitle = reader.readString();
        responseGift400101.btnNdaction = reader.readString();
        responseGift400101.giftId = reader.readInt64();
        responseGift400101.isDefault = reader.readInt();
        responseGift400101.giftEffect = reader.readString();
        responseGift400101.tipStr = reader.readString();
        responseGift400101.giftType = reader.readInt();
        responseGift400101.giftName = reader.readString();
        // isMultiple is true only when readBool yields exactly 1; any other value gives false.
        responseGift400101.isMultiple = reader.readBool() == 1;
        responseGift400101.trackPosition = reader.readString();
    }
}
