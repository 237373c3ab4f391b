/*
 * Reads a WelfarePackageInfo from ten wire fields, then derives localActEndTime, the local
 * epoch-millisecond time at which limitTimeSeconds runs out.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

public class WelfarePackageInfo_Parser extends AbsProtocolParser<ProtocolData.WelfarePackageInfo> {
	 @Override
     public void parse(NetReader netReader, ProtocolData.WelfarePackageInfo protocol) {
         protocol.title = netReader.readString();
         protocol.btnName = netReader.readString();
         protocol.ndAction = netReader.readString();
         protocol.bonusProportion = netReader.readString();
         protocol.limitTimeSeconds = netReader.readInt();
         protocol.totalOrigin = netReader.readInt();
         protocol.total = netReader.readInt();
         protocol.price = netReader.readInt();
         protocol.totalStr = netReader.readString();
         protocol.totalOriginStr = netReader.readString();

         // The 1000L literal makes the multiplication long, so large second counts cannot overflow
         // int. For example, 3600 seconds adds 3,600,000 ms to the clock reading taken at parse
         // time.
         protocol.localActEndTime = System.currentTimeMillis() + protocol.limitTimeSeconds * 1000L;
     }
}
