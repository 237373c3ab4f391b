/*
 * Holds the fetched user info and a comment page counter; the presenter stores the profile here
 * and edits it in place.
 */
package com.tormelin.mvp.personal;

import com.tormelin.netprotocol.ProtocolData;

public class PersonalModelImpl implements PersonalContract.PersonalModel {

    public ProtocolData.UserInfo userInfo;


    private int pageIndex = 1;

    @Override
    public ProtocolData.UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public int nextPage() {
        // Incremented before returning, so starting from 1 the first call yields 2.
        pageIndex++;
        return pageIndex;
    }

    @Override
    public void updateUserInfo(String nickname, int gender, String introduction) {
        userInfo.nick = nickname;
        userInfo.sex = gender;
        userInfo.introduction = introduction;
    }

    @Override
    public void setUserInfo(ProtocolData.UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
