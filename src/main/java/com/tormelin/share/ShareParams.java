/*
 * Carries what a share sends, with the public fields set by ShareDownUpActivity. It also turns a
 * platform grant's key-value map into AuthParams. parse tries several key spellings for each field
 * and copies each value into its paired alias field, so readers can use either name.
 */
package com.tormelin.share;

import android.text.TextUtils;

import java.util.Map;

/**
 * What is shared (text, link, image, book), and the account data a platform grant gives.
 */
public class ShareParams {

    public String imageUrl;
    public String url;
    public String content;
    public String title;
    public int shareType;
    private String bookId;
    private int type;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Account data of a platform grant, read from the grant's map. */
    public static class AuthParams {
        public int platform;
        public int type;
        public int loginType;
        public String openId;
        public String userId;
        public String unionId;
        public String accessToken;
        public String nickName;
        public String nickname;
        public String avatarUrl;
        public String headImage;
        public int gender;
        public int sex;
        public String birthday;
        public String email;
        public String province;
        public String city;
        public String customInfo;
    }

    public static AuthParams parse(int platform, Map<String, String> data) {
        AuthParams params = new AuthParams();
        params.platform = platform;
        // The platform code is copied into type and loginType as well.
        params.type = platform;
        params.loginType = platform;
        // With no map only the platform fields are filled; all strings stay null and gender stays
        // 0.
        if (data == null) {
            return params;
        }
        // first returns the value of the first key that is not empty; e.g. with uid empty and
        // openid set, openid is used.
        params.openId = first(data, "uid", "openid", "id");
        params.userId = params.openId;
        params.unionId = first(data, "unionid");
        params.accessToken = first(data, "accessToken", "access_token");
        params.nickName = first(data, "name", "screen_name");
        params.nickname = params.nickName;
        params.avatarUrl = first(data, "iconurl", "profile_image_url");
        params.headImage = params.avatarUrl;
        String gender = first(data, "gender");
        // Gender codes: m, 1 or male give 1; f, 2 or female give 2; anything else, including a
        // missing value, gives 0. Matching is case-sensitive, so Male gives 0.
        params.gender = "m".equals(gender) || "1".equals(gender) || "male".equals(gender) ? 1
                : "f".equals(gender) || "2".equals(gender) || "female".equals(gender) ? 2 : 0;
        params.sex = params.gender;
        params.birthday = first(data, "birthday");
        params.email = first(data, "email");
        params.province = first(data, "province");
        params.city = first(data, "city");
        params.customInfo = first(data, "customInfo");
        return params;
    }

    private static String first(Map<String, String> data, String... keys) {
        for (String key : keys) {
            String value = data.get(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        // Empty strings count as absent, so keys that are all empty yield null rather than an
        // empty string.
        return null;
    }
}
