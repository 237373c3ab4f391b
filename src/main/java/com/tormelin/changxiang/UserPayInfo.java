/*
 * Plain holder pairing a user's info with a pay mode and pay type.
 */
package com.tormelin.changxiang;

import com.tormelin.netprotocol.ProtocolData;

public class UserPayInfo {
    public ProtocolData.UserInfo1 userInfo;
    public int payMode;
    public int payType;
}
