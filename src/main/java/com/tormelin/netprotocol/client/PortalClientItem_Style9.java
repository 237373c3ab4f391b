package com.tormelin.netprotocol.client;

import com.tormelin.netprotocol.ProtocolData;

/**
 * A comment of a style page's comment form (its id, writer, text), as the page's list holds it.
 */
public class PortalClientItem_Style9 extends ProtocolData.PortalItem_Style9 {
}
