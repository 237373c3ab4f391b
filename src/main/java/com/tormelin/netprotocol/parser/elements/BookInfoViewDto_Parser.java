/*
 * Reads one BookInfoViewDto in the sender's fixed order. It takes a 64-bit book id, then strings
 * with a nested tag list and a nested CornerMarkDto from the factory mixed in, then four ints for
 * sort and pricing.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class BookInfoViewDto_Parser extends AbsProtocolParser<ProtocolData.BookInfoViewDto> {
    @Override
    public void parse(NetReader netReader, ProtocolData.BookInfoViewDto element) {
        element.bookId = netReader.readInt64();
        element.title = netReader.readString();
        element.tags = ProtocolParserFactory.createArrayParser(ProtocolData.TagInfo.class).parse(netReader);
        element.introduce = netReader.readString();
        element.cornerMark = ProtocolParserFactory.createParser(ProtocolData.CornerMarkDto.class).parse(netReader);
        element.href = netReader.readString();
        element.startReadingHref = netReader.readString();
        element.img = netReader.readString();
        // readNum and wordCount arrive as strings, not numbers, and are kept as read.
        element.readNum = netReader.readString();
        element.author = netReader.readString();
        element.wordCount = netReader.readString();
        element.sort = netReader.readInt();
        element.price = netReader.readInt();
        element.priceType = netReader.readInt();
        element.buyoutPrice = netReader.readInt();
    }
}
