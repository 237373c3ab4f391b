/*
 * Decodes a card-bundle activity response: title strings, a card array from the factory, the
 * remaining activity time, then three counted lists built inline (purchasable cards, rules,
 * message infos) with an optional bundle-info block between the last two, and finally a local end
 * timestamp. Inline elements are inner-class instances of the ProtocolData singleton, each
 * bracketed by recordBegin/recordEnd.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

import java.util.ArrayList;
import java.util.List;

public class NewResponse3708_Parser extends AbsProtocolParser<ProtocolData.NewResponse3708>
{
    @Override
    public void parse(NetReader reader, ProtocolData.NewResponse3708 newResponse3708) {
        newResponse3708.title = reader.readString();
        newResponse3708.subTitle = reader.readString();
        newResponse3708.cards = ProtocolParserFactory.createArrayParser(ProtocolData.CardInfo.class).parse(reader);
        newResponse3708.actLeftTime = reader.readInt();
        // Each counted list is assigned to its field before its count is read, so a zero count
        // leaves an empty list rather than null.
        List<ProtocolData.BuyCardInfo> list = (newResponse3708.buyCards = new ArrayList<>());
        ProtocolData.BuyCardInfo buyCardInfo;
        int length = reader.readInt();
        for (int i = 0; i < length; ++i)
        {
            buyCardInfo = ProtocolData.getInstance().new BuyCardInfo();
            reader.recordBegin();
            buyCardInfo.cardId = reader.readInt();
            buyCardInfo.title = reader.readString();
            buyCardInfo.expireTime = reader.readString();
            reader.recordEnd();
            list.add(i, buyCardInfo);
        }

        List<ProtocolData.Response_1030_Rule> rules = (newResponse3708.rules = new ArrayList<>());
        ProtocolData.Response_1030_Rule rule;
        // length is reused, and each list's count is read from the stream right before that list's
        // loop.
        length = reader.readInt();
        for (int i = 0; i < length; ++i)
        {
            rule = ProtocolData.getInstance().new Response_1030_Rule();
            reader.recordBegin();
            rule.Title = reader.readString();
            rule.Content = reader.readString();
            reader.recordEnd();
            rules.add(i, rule);
        }

        // Any positive value means one SignCardBundleInfo block of six ints follows; zero or less
        // skips it and leaves signCardBundleInfoGain unset.
        if (reader.readInt() > 0)
        {
            ProtocolData.SignCardBundleInfo info = ProtocolData.getInstance().new SignCardBundleInfo();
            newResponse3708.signCardBundleInfoGain = info;
            reader.recordBegin();
            info.buyNum = reader.readInt();
            info.extBonusNum = reader.readInt();
            info.days = reader.readInt();
            info.atOnceGetGift = reader.readInt();
            info.dailyGetGift = reader.readInt();
            info.needBuyNum = reader.readInt();
            reader.recordEnd();
        }
        
        List<ProtocolData.BundleMsgInfo> infoList = (newResponse3708.msgInfos = new ArrayList<>());
        ProtocolData.BundleMsgInfo info;
        length = reader.readInt();
        for (int i = 0; i < length; ++i)
        {
            info = ProtocolData.getInstance().new BundleMsgInfo();
            reader.recordBegin();
            info.content = reader.readString();
            info.showIcon = reader.readBool() == 1;
            reader.recordEnd();
            infoList.add(i, info);
        }
        // Turns the remaining seconds into an absolute local epoch-millis deadline; the 1000L
        // literal forces long arithmetic so large values don't overflow int. For example,
        // actLeftTime 3600 at current time T gives T + 3,600,000.
        newResponse3708.localActEndTime = System.currentTimeMillis() + newResponse3708.actLeftTime * 1000L;
    }
}
