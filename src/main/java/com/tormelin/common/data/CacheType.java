package com.tormelin.common.data;

/**
 * 缓存类型
 */
public enum CacheType {
    /**
     * 缓存十分钟
     */
    QT,
    /**
     * 缓存时长取服务器返回的更新间隔
     */
    ACT,

    /**
     * 不使用缓存
     */
    DOM
}
