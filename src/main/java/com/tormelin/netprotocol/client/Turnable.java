package com.tormelin.netprotocol.client;

/**
 * An item the client prepares for showing once its data is in ({@link #turn()}).
 */
public interface Turnable {
	void turn();
}
