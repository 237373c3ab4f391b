package com.tormelin.mall;

import com.tormelin.netprotocol.ProtocolData;

/** A row of a mall goods list: type 0 is a goods item. */
public class GoodsItem {
    public static final int TYPE_GOODS = 0;

    public int type = TYPE_GOODS;
    public ProtocolData.ShopGoods goods;
}
