package com.tormelin.common.data;

/**
 * Cache kinds of the request API (as {@link CacheType}); NETWORK asks for the network state only.
 */
public enum RequestType {
	QT, ACT, DOM, NETWORK;

	CacheType toCacheType() {
		switch (this) {
			case QT:
				return CacheType.QT;
			case ACT:
				return CacheType.ACT;
			default:
				return CacheType.DOM;
		}
	}
}
