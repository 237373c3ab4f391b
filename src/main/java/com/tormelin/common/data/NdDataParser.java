/*
 * Decides how long a parsed response may stay cached, and builds response objects from raw bytes
 * by reflection.
 */
package com.tormelin.common.data;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.SuperByteNdData;

public class NdDataParser<D extends BaseNdData> implements DataParser<D> {
    @Override
    public long getCacheTime(CacheType cacheType, D data) {
        long cacheTime = 0L;

        // Anything other than result state 10000 gets 0, which makes the loader skip or delete the
        // cache file.
        if (!(data instanceof BaseNdData) || data.resultState != 10000)
            return cacheTime;

        if (cacheType == CacheType.ACT) {
            if (data instanceof SuperByteNdData) {
                int nextUpdateTimeSpan = ((SuperByteNdData) data).nextUpdateTimeSpan;
                if (nextUpdateTimeSpan > 0)
                    cacheTime = nextUpdateTimeSpan * 1000;
            } else
                cacheTime = 99;
        } else if (cacheType == CacheType.QT)
            cacheTime = 10 * 60 * 1000;

        return cacheTime;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public D parse(Class<D> clz, byte[] data) throws Exception {
        D r = null;
        // Nested classes, spotted by '$' in the binary name, take the ProtocolData singleton as
        // their first constructor argument; reflection errors go to the caller.
        if (clz.getName().contains("$")) {
            r = clz.getConstructor(new Class[]{ProtocolData.class, byte[].class}).newInstance(ProtocolData.getInstance(), data);
        } else {
            r = clz.getConstructor(byte[].class).newInstance(data);
        }

        return r;
    }
}
