/*
 * Reads a 40062 response: the 64-bit lastSendOrderTime, then a count-prefixed list of order items,
 * each one int read between recordBegin and recordEnd.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

public class Response_40062_Parser extends ResponseParser<ProtocolData.Response_40062> {
	@Override
    public void parseResponse(NetReader netReader, ProtocolData.Response_40062 protocol) {
    	protocol.lastSendOrderTime = netReader.readInt64();
    	// The list exists even when the count is zero or negative; in that case the loop adds
    	// nothing.
    	protocol.items = new ArrayList<ProtocolData.Response_40062_OrderItem>();
        final int itemsSize = netReader.readInt();
        for(int i = 0; i < itemsSize; i++){
        	ProtocolData.Response_40062_OrderItem protocolData = ProtocolData.getInstance().new Response_40062_OrderItem();
        	netReader.recordBegin();
            protocolData.itemcount = netReader.readInt();
            netReader.recordEnd();
        	// add(i, ...) appends, since i matches the list size on each pass.
        	protocol.items.add(i,protocolData);
        }
    }
}
