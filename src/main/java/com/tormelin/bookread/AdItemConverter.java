/*
 * Converts ad SDK and placement enums to the integer codes used in protocol data and back. It also
 * turns two protocol list shapes into AdConfig.AdItem lists through the decoding methods. Encoding
 * sends unlisted constants to 0, and decoding sends every unlisted code, 0 included, to null. A
 * round trip therefore preserves only the listed values.
 */
package com.tormelin.bookread;

import com.tormelin.advertise.AdPlacementType;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

public class AdItemConverter {
    /**
     * A null argument throws NullPointerException from the enum switch; any constant not listed
     * below encodes as 0.
     */
    public static int adSdkTypeToCode(AdSdkType adSdkType) {
        int code;
        switch (adSdkType) {
            case TENCENT:
                code = 1;
                break;
            case BAIDU:
                code = 2;
                break;
            case TOUTIAO:
                code = 3;
                break;
            case SENSETIME:
                code = 4;
                break;
            case IFLY:
                code = 5;
                break;
            case SELF:
                code = 6;
                break;
            case ADMOB:
                code = 7;
                break;
            case TUIA:
                code = 8;
                break;
            case FACEBOOK:
                // Code 9 is not mapped in either direction, so FACEBOOK uses 10.
                code = 10;
                break;
            default:
                code = 0;
                break;
        }
        return code;
    }

    /**
     * Inverse of adSdkTypeToCode for codes 1 to 8 and 10. Any other value, including 0 and 9,
     * returns null, so a constant that encoded to 0 decodes to null rather than to itself.
     */
    public static AdSdkType codeToAdSdkType(int code) {
        AdSdkType adSdkType = null;

        switch (code) {
            case 1:
                adSdkType = AdSdkType.TENCENT;
                break;
            case 2:
                adSdkType = AdSdkType.BAIDU;
                break;
            case 3:
                adSdkType = AdSdkType.TOUTIAO;
                break;
            case 4:
                adSdkType = AdSdkType.SENSETIME;
                break;
            case 5:
                adSdkType = AdSdkType.IFLY;
                break;
            case 6:
                adSdkType = AdSdkType.SELF;
                break;
            case 7:
                adSdkType = AdSdkType.ADMOB;
                break;
            case 8:
                adSdkType = AdSdkType.TUIA;
                break;
            case 10:
                adSdkType = AdSdkType.FACEBOOK;
                break;
        }

        return adSdkType;
    }

    /**
     * Same contract as adSdkTypeToCode: null input throws from the switch, and unlisted constants
     * become 0.
     */
    public static int adPlacementTypeToCode(AdPlacementType adPlacementType) {
        int code;
        switch (adPlacementType) {
            case BANNER:
                code = 1;
                break;
            case NATIVE:
                code = 2;
                break;
            case REWARDED_VIDEO:
                code = 3;
                break;
            case SPLASH:
                code = 4;
                break;
            case NATIVE_VIDEO:
                code = 5;
                break;
            default:
                code = 0;
                break;
        }
        return code;
    }

    /**
     * Decodes 1 to 5 only. For example, 3 gives REWARDED_VIDEO, while 0 or 6 gives null.
     */
    public static AdPlacementType codeToAdPlacementType(int code) {
        AdPlacementType adPlacementType = null;
        switch (code) {
            case 1:
                adPlacementType = AdPlacementType.BANNER;
                break;
            case 2:
                adPlacementType = AdPlacementType.NATIVE;
                break;
            case 3:
                adPlacementType = AdPlacementType.REWARDED_VIDEO;
                break;
            case 4:
                adPlacementType = AdPlacementType.SPLASH;
                break;
            case 5:
                adPlacementType = AdPlacementType.NATIVE_VIDEO;
                break;
        }
        return adPlacementType;
    }

    /**
     * Null input yields an empty list, never null, and output order follows input order. Units
     * with unknown codes are still added, with a null sdkType or adType, so consumers must cope
     * with null fields.
     */
    public static List<AdConfig.AdItem> toAdItemsFromAdvertiseUnits(List<ProtocolData.AdvertiseUnit> adUnits) {
        List<AdConfig.AdItem> result = new ArrayList<>();
        if (adUnits != null) {
            for (ProtocolData.AdvertiseUnit unit : adUnits) {
                AdConfig.AdItem item = new AdConfig.AdItem();
                item.sdkType = AdItemConverter.codeToAdSdkType(unit.adsdkType);
                item.adType = AdItemConverter.codeToAdPlacementType(unit.adType);
                item.adId = unit.gdsId;
                item.ratio = unit.ratio;
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Applies the same decoding to AdmobInfo field names, so both protocol shapes produce
     * identical AdItem objects.
     */
    public static List<AdConfig.AdItem> toAdItemsFromAdmobInfos(List<ProtocolData.AdmobInfo> admobInfos) {
        List<AdConfig.AdItem> result = new ArrayList<>();
        if (admobInfos != null) {
            for (ProtocolData.AdmobInfo info : admobInfos) {
                AdConfig.AdItem item = new AdConfig.AdItem();
                item.sdkType = AdItemConverter.codeToAdSdkType(info.adSdkType);
                item.adType = AdItemConverter.codeToAdPlacementType(info.adType);
                item.adId = info.adId;
                item.ratio = info.ratio;
                result.add(item);
            }
        }
        return result;
    }
}
