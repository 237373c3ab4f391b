/*
 * Holds payment configuration as plain public fields with defaults, arranged as a tree in which a
 * region lists channel groups, a group lists channels, a channel lists products, and a product
 * carries promo rules, tags and pay-order rules. The nested types are non-static inner classes, so
 * each one can only be created through an existing PayConfig instance and keeps a reference to it.
 * Nothing here checks the values; callers fill and read the fields directly.
 */
package app.pay.init;

import app.pay.core.PayConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class PayConfig implements Serializable {

    public double version = 2.0;
    public int interval = 24;
    public String name = "";
    public String extra = "";

    public class RegionList {
        public ArrayList<RegionConfig> regions = new ArrayList<RegionConfig>();
    }

    public class PromoList {
        public ArrayList<PromoRule> promos = new ArrayList<PromoRule>();
    }

    /**
     * SmsLimit and CardLimit have the same three fields and differ only in the default base
     * amount, 50 against 20.
     */
    public class SmsLimit {
        public double baseAmount = 50;
        public double minStep = 1;
        public double maxAmount = 50000;
    }

    public class CardLimit {
        public double baseAmount = 20;
        public double minStep = 1;
        public double maxAmount = 50000;
    }

    // ////////////////////////
    // 以下为区域的配置类
    // ////////////////////////
    public class RegionConfig {
        /**
         * A new region takes its update time from the application id number and its region code
         * from the recharge currency name in PayConstants.
         */
        public long updateTime = PayConstants.APP_ID_NUM;
        public String regionCode = PayConstants.CURRENCY_RECHARGE_NAME;
        public int priceScale = 100;
        public ArrayList<ChannelGroup> groups = new ArrayList<ChannelGroup>();
    }

    public class ChannelGroup {
        public ArrayList<ChannelConfig> channels = new ArrayList<ChannelConfig>();
    }

    public class ChannelConfig {
        public String channelId;
        public String channelName = "";
        public int minVersion = 1;
        public int maxVersion = 1;
        public int sortIndex = 0;
        public int flags = 0;
        public ArrayList<ProductConfig> products = new ArrayList<ProductConfig>();
        public String channelIcon = "";
        public int weight = 9999;
    }

    public class ProductConfig implements Serializable {
        public String productId = "";
        public String productName = "";
        /**
         * A value of -1 in minAmount and maxAmount is the unset default, and nothing here enforces
         * minAmount <= maxAmount.
         */
        public int minAmount = -1;
        public int maxAmount = -1;
        public int sortOrder = 1;
        public int quantity = 0;
        public String imageUrl = "";
        public ArrayList<PromoRule> promoRules = new ArrayList<PromoRule>();
        public ArrayList<String> tags = new ArrayList<String>();
        public String remark = "";
        /**
         * Unlike the int flags, this is a boxed Boolean and can hold null; it starts false, so a
         * product stays disabled until it is set.
         */
        public Boolean enabled = false;
        public String category = "";
        public ArrayList<PayConstants.PayOrder> rules = new ArrayList<PayConstants.PayOrder>();
    }

    public class PromoRule implements Serializable {
        public String title;
        public int status = 0;
        public int level = 1;
        public int priority = 0;
        public String description = "";
        public String subtitle = "";
        public String iconUrl = "";
    }

    // ////////////////////////
    // 以上为区域的配置类
    // ////////////////////////

    public class RateConfig {
        public double rate = 1;
        public String rateName = "";
    }

    /**
     * The defaults keep minCount (5) below maxCount (20), but no code here keeps that order once
     * the fields change.
     */
    public class CountLimit {
        public int maxCount = 20;
        public int minCount = 5;
    }

    public class AmountConfig {
        public int mode = 1;
        public double amount = 200.0;
    }

}
