package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

/**
 * The comic screens' view of the chapter list (117): the same answer as GetChaptersResponse, of
 * which only the chapters' id, name and place are kept. The place (volumeallindex) counts from 0;
 * Index counts from 1 as the comic contents list shows it. What follows the chapters is not read.
 */
public class Response_117_Parser extends ResponseParser<ProtocolData.Response_117> {
    @Override
    public void parseResponse(NetReader reader, ProtocolData.Response_117 response) {
        reader.readString(); // buymessageformat
        reader.readString(); // caption
        reader.readString(); // normalBaseUrl
        reader.readString(); // vipBaseUrl
        reader.readString(); // bookLicense
        response.Pandanotes = new ArrayList<>();
        int length = reader.readInt();
        for (int i = 0; i < length; i++) {
            ProtocolData.Response_117_PandaChapterInfoForBinary chapter =
                    ProtocolData.getInstance().new Response_117_PandaChapterInfoForBinary();
            reader.recordBegin();
            chapter.Id = reader.readString();
            chapter.Name = reader.readString();
            reader.readString(); // license
            reader.readString(); // url
            reader.readString(); // coin
            reader.readString(); // itemid
            reader.readString(); // coin_original
            reader.readString(); // buymessagevalue
            reader.readString(); // voice_url
            reader.readInt(); // voice_length
            chapter.Index = String.valueOf(reader.readInt() + 1);
            reader.recordEnd();
            response.Pandanotes.add(chapter);
        }
    }
}
