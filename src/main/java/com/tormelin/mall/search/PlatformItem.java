package com.tormelin.mall.search;

/**
 * A shopping platform the mall searches (name and id from R.array.mall_platform /
 * mall_platform_id: 1 Pinduoduo, 2 Taobao).
 */
public class PlatformItem {
    public String name;
    public int id;
}
