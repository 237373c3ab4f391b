/*
 * Runnable that loads the gaid into a CDComponentConfigs: it first copies the value cached under
 * "gaid" in the private "cdComponent" preferences, then asks GaidUtil for a current one.
 */
package com.tormelin.component.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.component.core.util.GaidUtil;

public class CDComponentConfigs$1 implements Runnable {
    public final CDComponentConfigs configs;
    public final Context context;

    public CDComponentConfigs$1(CDComponentConfigs configs, Context context) {
        this.configs = configs;
        this.context = context;
    }

    @Override
    public void run() {
        // 先读取缓存的gaid,再尝试获取最新的gaid并保存
        SharedPreferences preferences = context.getSharedPreferences("cdComponent", Context.MODE_PRIVATE);
        configs.gaid = preferences.getString("gaid", "");
        String gaid = GaidUtil.getGoogleAdId(context);
        // A null or empty lookup keeps the cached value, while a non-empty one replaces it and is
        // committed back under the same key.
        if (!TextUtils.isEmpty(gaid)) {
            configs.gaid = gaid;
            preferences.edit().putString("gaid", configs.gaid).commit();
        }
    }
}
