/*
 * Reads a book list: the header first, then the books, then tag and banner lists. The header has
 * to come first because its style decides which book layout the following bytes are parsed with.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

import java.util.ArrayList;

public class BookListViewDto_Parser extends AbsProtocolParser<ProtocolData.BookListViewDto> {
    @Override
    public void parse(NetReader netReader, ProtocolData.BookListViewDto element) {
        element.header = ProtocolParserFactory.createParser(ProtocolData.BookListHeaderInfoDto.class).parse(netReader);
        // the reading panel (h7, BookStoreH7ViewHolder) shows each book's first chapter: its books carry that chapter
        Class<? extends ProtocolData.BookInfoViewDto> bookClass = element.header != null && "h7".equalsIgnoreCase(element.header.style)
                ? ProtocolData.EndChapterBookInfoDto.class : ProtocolData.BookInfoViewDto.class;
        // A null header, or any style other than h7 in any case, uses the plain BookInfoViewDto
        // layout. The parsed list is copied into a new ArrayList of the base type, so books holds
        // either subclass.
        element.books = new ArrayList<ProtocolData.BookInfoViewDto>(ProtocolParserFactory.createArrayParser(bookClass).parse(netReader));
        element.tags = ProtocolParserFactory.createArrayParser(ProtocolData.BookListTagDto.class).parse(netReader);
        element.banner = ProtocolParserFactory.createArrayParser(ProtocolData.BannerDto.class).parse(netReader);
    }
}
