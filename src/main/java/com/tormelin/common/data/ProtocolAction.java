package com.tormelin.common.data;

/**
 * Cache kinds of the oldest request API ({@link ProtocolRequester}), as {@link CacheType}.
 */
public enum ProtocolAction {
	QT(CacheType.QT), ACT(CacheType.ACT), DOM(CacheType.DOM);

	final CacheType cacheType;

	ProtocolAction(CacheType cacheType) {
		this.cacheType = cacheType;
	}
}
