/*
 * Fills an end-of-chapter book record by reading its fields from the NetReader one after another,
 * handing the tag list and the corner-mark sub-object to parsers obtained from
 * ProtocolParserFactory. The reads must stay in exactly this order, because each call takes the
 * next value from the stream; moving or dropping one shifts every later field.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class EndChapterBookInfoDto_Parser extends AbsProtocolParser<ProtocolData.EndChapterBookInfoDto>
{
    @Override
    public void parse(NetReader reader, ProtocolData.EndChapterBookInfoDto endChapterBookInfoDto) {
        endChapterBookInfoDto.bookId = reader.readInt64();
        endChapterBookInfoDto.title = reader.readString();
        // The tag array is decoded here, between title and introduce, so the factory parser must
        // consume the whole array before introduce is read.
        endChapterBookInfoDto.tags = ProtocolParserFactory.createArrayParser(ProtocolData.TagInfo.class).parse(reader);
        endChapterBookInfoDto.introduce = reader.readString();
        endChapterBookInfoDto.cornerMark = ProtocolParserFactory.createParser(ProtocolData.CornerMarkDto.class).parse(reader);
        endChapterBookInfoDto.href = reader.readString();
        endChapterBookInfoDto.startReadingHref = reader.readString();
        endChapterBookInfoDto.img = reader.readString();
        endChapterBookInfoDto.readNum = reader.readString();
        endChapterBookInfoDto.author = reader.readString();
        endChapterBookInfoDto.wordCount = reader.readString();
        // The last four ints sit between strings, so their count and position have to match the
        // stream exactly.
        endChapterBookInfoDto.sort = reader.readInt();
        endChapterBookInfoDto.price = reader.readInt();
        endChapterBookInfoDto.priceType = reader.readInt();
        endChapterBookInfoDto.buyoutPrice = reader.readInt();
        endChapterBookInfoDto.firstChapterName = reader.readString();
        endChapterBookInfoDto.firstChapterUrl = reader.readString();
    }
}
