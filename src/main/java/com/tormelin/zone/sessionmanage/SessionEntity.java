/*
 * Room gives each non-@Ignore public field a column of the table, with uid as the key. The @Ignore
 * fields get no column, so a row loaded through Room has them at Java defaults: null, 0 or false.
 * The getters only read fields. Several return one field under two or four names: nick name, head
 * image, money and gift money.
 */
package com.tormelin.zone.sessionmanage;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The signed-in user as kept in T_UserSessionInfo: one row per account (uid). The fields without a
 * column are kept with the session only.
 */
@Entity(tableName = "T_UserSessionInfo")
public class SessionEntity {

    public String password;
    public boolean autoLogin;
    public boolean remember;
    /** Login state: 0 none, 1 signed in. */
    public int login;
    public String lastLoginTime;
    public String nickName;
    public int flag;
    /** 0 unknown, 1 male, 2 female. */
    public int sex;
    public int money;
    public int giftMoney;
    public String payUrl;
    public String userId;
    /**
     * Numeric key; the text field userId holds the same number as a string when UserSession.merge
     * fills both from the response.
     */
    @PrimaryKey
    public long uid;
    public String userHeadImg;
    public int viplv;
    public int acc;
    public String eMail;
    public int explv;
    public String phone;
    public int moneyMethod;
    /**
     * Stored flag; vip and vipState below have no column, and UserSession.merge sets all three
     * from the same response value.
     */
    public boolean isVip;
    public String headframeurl;
    public String facebook;
    public String introduce;
    public boolean hasSignCard;
    public int loginNum;
    public int isNewBatchBuy;

    @Ignore
    public String account;
    @Ignore
    public String sessionId;
    @Ignore
    public boolean vip;
    @Ignore
    public boolean vipState;
    /**
     * Separate from the stored headframeurl field above, although the names differ only in letter
     * case.
     */
    @Ignore
    public String headFrameUrl;
    /** Set when the balance may have changed on the server since it was last read. */
    @Ignore
    public boolean balanceDirty;
    @Ignore
    public boolean autoAccount;
    @Ignore
    public int vipScore;
    @Ignore
    public String expImg, infoUrl, birthday, country, province, city;
    @Ignore
    public int emailBindState;

    public String getAccount() {
        return account;
    }

    /**
     * Returns the numeric uid boxed as Long, not the text field userId.
     */
    public Long getUserId() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getLoginState() {
        return login;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns the same nickName as getNickName.
     */
    public String getName() {
        return nickName;
    }

    /**
     * This and the next three getters all return userHeadImg.
     */
    public String getHeadUrl() {
        return userHeadImg;
    }

    public String getUserImg() {
        return userHeadImg;
    }

    public String getIconUrl() {
        return userHeadImg;
    }

    public String getAvatarUrl() {
        return userHeadImg;
    }

    public int getMoney() {
        return money;
    }

    /**
     * Coins are money, and free coins below are giftMoney.
     */
    public int getCoins() {
        return money;
    }

    public int getGiftMoney() {
        return giftMoney;
    }

    public int getFreeCoins() {
        return giftMoney;
    }

    /**
     * Returns sex, coded 0, 1 or 2 as its field states.
     */
    public int getGender() {
        return sex;
    }

    public String getEmail() {
        return eMail;
    }

    /**
     * emailBindState has no column, so it reads 0 on a session loaded only through Room.
     */
    public int getEmailBindState() {
        return emailBindState;
    }

    public String getPhone() {
        return phone;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getVipLevel() {
        return viplv;
    }

    /**
     * vipScore has no column, unlike the stored level viplv.
     */
    public int getVipScore() {
        return vipScore;
    }

    public int getExpLevel() {
        return explv;
    }

    public String getExpImg() {
        return expImg;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public boolean isAutoAccount() {
        return autoAccount;
    }
}
