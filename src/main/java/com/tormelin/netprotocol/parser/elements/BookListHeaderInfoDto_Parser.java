/*
 * Reads a book list header in fixed order: an int id, the title, the list type, a style string,
 * three button strings, then countdown, rows, columns and a tracking string.
 * BookListViewDto_Parser checks the style right after this, to choose how the books that follow
 * are read.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

public class BookListHeaderInfoDto_Parser extends AbsProtocolParser<ProtocolData.BookListHeaderInfoDto> {
    @Override
    public void parse(NetReader netReader, ProtocolData.BookListHeaderInfoDto element) {
        element.id = netReader.readInt();
        element.title = netReader.readString();
        element.listType = netReader.readInt();
        element.style = netReader.readString();
        element.buttonHref = netReader.readString();
        element.buttonText = netReader.readString();
        element.buttonIcon = netReader.readString();
        element.countDown = netReader.readInt();
        element.rows = netReader.readInt();
        element.columns = netReader.readInt();
        element.trackPosition = netReader.readString();
    }
}
