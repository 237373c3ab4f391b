/*
 * Reads the header of an end-of-chapter book list as flat scalar fields in a fixed order (ids,
 * title, layout and countdown values, tracking position) with no nested objects.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

public class EndChapterBookListHeaderInfoDto_Parser extends AbsProtocolParser<ProtocolData.EndChapterBookListHeaderInfoDto>
{
    @Override
    public void parse(NetReader reader, ProtocolData.EndChapterBookListHeaderInfoDto endChapterBookListHeaderInfoDto) {
        endChapterBookListHeaderInfoDto.id = reader.readInt();
        endChapterBookListHeaderInfoDto.title = reader.readString();
        endChapterBookListHeaderInfoDto.listType = reader.readInt();
        endChapterBookListHeaderInfoDto.style = reader.readString();
        endChapterBookListHeaderInfoDto.countDown = reader.readInt();
        // rows and columns are two adjacent ints, rows first; swapping these reads would transpose
        // the values without any error.
        endChapterBookListHeaderInfoDto.rows = reader.readInt();
        endChapterBookListHeaderInfoDto.columns = reader.readInt();
        endChapterBookListHeaderInfoDto.trackPosition = reader.readString();
    }
}
