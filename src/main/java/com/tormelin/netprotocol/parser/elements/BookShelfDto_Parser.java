/*
 * Reads one bookshelf entry in fixed order. It takes 64-bit book and chapter ids, cover and name
 * strings, a 64-bit total chapter count, an int last-read index and a nested CornerMarkDto. Two
 * 64-bit times and three strings follow.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class BookShelfDto_Parser extends AbsProtocolParser<ProtocolData.BookShelfDto> {
    @Override
    public void parse(NetReader netReader, ProtocolData.BookShelfDto element) {
        element.bookId = netReader.readInt64();
        element.chapterId = netReader.readInt64();
        element.cover = netReader.readString();
        element.bookName = netReader.readString();
        element.totalChapterNum = netReader.readInt64();
        // lastReadChapterIndex is read as a 32-bit int, while the chapter values before it are
        // 64-bit, so each read's width must match the sender.
        element.lastReadChapterIndex = netReader.readInt();
        element.cornerMark = ProtocolParserFactory.createParser(ProtocolData.CornerMarkDto.class).parse(netReader);
        element.collectTime = netReader.readInt64();
        element.lastReadTime = netReader.readInt64();
        element.introduce = netReader.readString();
        element.author = netReader.readString();
        element.lastReadChapterName = netReader.readString();
    }
}
