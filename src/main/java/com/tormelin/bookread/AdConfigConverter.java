package com.tormelin.bookread;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/** The ad units of a chapter's ad-read mode as AdConfig items; the reader's units are AdMob units. */
public class AdConfigConverter {
    public static List<AdConfig.AdItem> convert(ProtocolData.Response_20002_AdReadMode mode) {
        List<AdConfig.AdItem> items = new ArrayList<>();
        if (mode != null && mode.unitIds != null) {
            for (ProtocolData.Response_20002_AdUnitItem unit : mode.unitIds) {
                AdConfig.AdItem item = new AdConfig.AdItem();
                item.sdkType = AdSdkType.ADMOB;
                item.adType = AdItemConverter.codeToAdPlacementType(unit.adType);
                item.adId = unit.unitId;
                items.add(item);
            }
        }
        return items;
    }
}
