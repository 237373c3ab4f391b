/*
 * Decodes a chapter-list response: leading book-level strings, a counted array of chapter entries
 * decoded inline, pagination, pricing and status fields, an optional book-detail block, and a long
 * tail of ad settings decoded by factory parsers. Chapter entries and the detail block are built
 * as inner-class instances of the ProtocolData singleton, each bracketed by recordBegin/recordEnd.
 * Every value is read by position, so inserting, removing or reordering any read misaligns
 * everything after it.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class GetChaptersResponse_Parser extends ResponseParser<ProtocolData.GetChaptersResponse>
{
    @Override
    public void parseResponse(NetReader reader, ProtocolData.GetChaptersResponse getChaptersResponse) {
        getChaptersResponse.buymessageformat = reader.readString();
        getChaptersResponse.caption = reader.readString();
        getChaptersResponse.normalBaseUrl = reader.readString();
        getChaptersResponse.vipBaseUrl = reader.readString();
        getChaptersResponse.bookLicense = reader.readString();
        // The list is assigned to pandanotes before the count is read, so a zero or negative count
        // leaves an empty list rather than null.
        List<ProtocolData.PandaChapterInfo> list = (getChaptersResponse.pandanotes = new ArrayList<>());
        ProtocolData.PandaChapterInfo obj;

        int length = reader.readInt();
        for (int i = 0; i < length; ++i)
        {
            // Entries are created as PandaChapterInfoForBinary because adModel and lockType exist
            // only on that subtype; the casts below depend on this instantiation.
            obj = ProtocolData.getInstance().new PandaChapterInfoForBinary();
            // recordBegin and recordEnd enclose exactly one chapter entry's fields; any field
            // added to the entry belongs between them.
            reader.recordBegin();
            obj.id = reader.readString();
            obj.name = reader.readString();
            obj.license = reader.readString();
            obj.url = reader.readString();
            obj.coin = reader.readString();
            obj.itemid = reader.readString();
            obj.coin_original = reader.readString();
            obj.buymessagevalue = reader.readString();
            obj.voice_url = reader.readString();
            obj.voice_length = reader.readInt();
            obj.volumeallindex = reader.readInt();
            obj.isLock = reader.readBool();
            ((ProtocolData.PandaChapterInfoForBinary)obj).adModel = reader.readInt();
            ((ProtocolData.PandaChapterInfoForBinary)obj).lockType = reader.readInt();
            reader.recordEnd();
            // With i equal to the current size, add(i, obj) appends, so list order matches stream
            // order.
            list.add(i, obj);
        }
        
        getChaptersResponse.pageinfo = ProtocolParserFactory.createParser(BaseNdData.Pagination.class).parse(reader);
        getChaptersResponse.bookismulity = reader.readString();
        getChaptersResponse.isfull = reader.readString();
        getChaptersResponse.isdaoban = reader.readInt();
        getChaptersResponse.fromurl = reader.readString();
        getChaptersResponse.coinimg = reader.readInt();
        getChaptersResponse.daobantip = reader.readString();
        getChaptersResponse.expireTimeSpan = reader.readInt();
        getChaptersResponse.fullPrice = reader.readInt();
        getChaptersResponse.fullPrice_original = reader.readInt();
        getChaptersResponse.bookStat = reader.readInt();
        getChaptersResponse.md5 = reader.readString();
        // readBool yields a numeric value; only exactly 1 becomes true, so any other value, such
        // as 2, reads as false.
        getChaptersResponse.isIncrement = reader.readBool() == 1;
        getChaptersResponse.voiceBase = reader.readString();
        getChaptersResponse.freeTips = reader.readString();
        getChaptersResponse.pandaMulityWMLInfoList = ProtocolParserFactory.createArrayParser(ProtocolData.MulityWMLInfo.class).parse(reader);
        getChaptersResponse.vipPromptStr = reader.readString();
        getChaptersResponse.vipPromptLink = reader.readString();
        getChaptersResponse.isAdReadMode = reader.readBool() == 1;
        // The int acts as a presence flag: any positive value, 1 or 3 alike, reads exactly one
        // block of four strings, while zero or less reads nothing and leaves bookInfoDetail
        // unassigned.
        if (reader.readInt() > 0)
        {
            ProtocolData.BookInfoDetail detail = ProtocolData.getInstance().new BookInfoDetail();
            getChaptersResponse.bookInfoDetail = detail;
            reader.recordBegin();
            detail.bookName = reader.readString();
            detail.bookImg = reader.readString();
            detail.bookAuthor = reader.readString();
            detail.bookGenre = reader.readString();
            reader.recordEnd();
        }
        getChaptersResponse.tips = reader.readString();
        getChaptersResponse.showAdEveryChapterNum = reader.readInt();
        
        // These five AdmobAdDto reads share one type, so only position separates them: footer,
        // chapter end, then the footer, chapter-end and chapter-end-free lists.
        getChaptersResponse.footerAd = ProtocolParserFactory.createParser(ProtocolData.AdmobAdDto.class).parse(reader);
        getChaptersResponse.chapterEndAd = ProtocolParserFactory.createParser(ProtocolData.AdmobAdDto.class).parse(reader);
        getChaptersResponse.footerAdList = ProtocolParserFactory.createArrayParser(ProtocolData.AdmobAdDto.class).parse(reader);
        getChaptersResponse.chapterEndAdList = ProtocolParserFactory.createArrayParser(ProtocolData.AdmobAdDto.class).parse(reader);
        getChaptersResponse.chapterEndAdFreeList = ProtocolParserFactory.createArrayParser(ProtocolData.AdmobAdDto.class).parse(reader);
        
        getChaptersResponse.showAdEveryFreeChapterNum = reader.readInt();
        // Four DelAdInfo objects are read across this tail; since they share a type, swapping two
        // reads would silently swap their contents.
        getChaptersResponse.delAd = ProtocolParserFactory.createParser(ProtocolData.DelAdInfo.class).parse(reader);
        getChaptersResponse.readPageInsertAdInfo = ProtocolParserFactory.createParser(ProtocolData.ReadPageInsertAdInfo.class).parse(reader);
        getChaptersResponse.menuDelAd = ProtocolParserFactory.createParser(ProtocolData.DelAdInfo.class).parse(reader);
        getChaptersResponse.bannerDelAd = ProtocolParserFactory.createParser(ProtocolData.DelAdInfo.class).parse(reader);
        getChaptersResponse.readPageActivityInfo = ProtocolParserFactory.createParser(ProtocolData.ReadPageActivityInfo.class).parse(reader);
        getChaptersResponse.coolingRule = ProtocolParserFactory.createParser(ProtocolData.CoolingRule.class).parse(reader);
        getChaptersResponse.chapterEndDelAd = ProtocolParserFactory.createParser(ProtocolData.DelAdInfo.class).parse(reader);
    }
}
