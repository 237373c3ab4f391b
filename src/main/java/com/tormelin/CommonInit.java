/*
 * Registers the SDK callback that supplies common request parameters and session identity, then
 * sets SDK product flags and the API URL head from resources. appendParams writes app, device,
 * channel and skin fields into the buffer the SDK passes in. getSessionId and onSessionIdChanged
 * keep the SDK session in step with the cached device identifier.
 */
package com.tormelin;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.tormelin.common.CommonSdk;
import com.tormelin.common.SdkCallback;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppHelper;
import com.tormelin.util.DeviceIds;
import com.tormelin.util.ResourceUtil;

public class CommonInit {

    public static void init(Application application){
        CommonSdk.init(application, new SdkCallback() {
            @Override
            public void appendParams(StringBuffer paramsBuffer) {
                NetWriter.append(paramsBuffer, "ver", AppConstants.version);
                NetWriter.append(paramsBuffer, "mt", "4");
                // mobilestorever is sent only when this UserSettings flag is on, and it reuses the
                // app version.
                if (UserSettings.getInstance().isChinaMobileMmEnabled())
                    NetWriter.append(paramsBuffer, "mobilestorever", AppConstants.version);

                // appad is never sent as true: it is left out when ads are enabled and sent as
                // false only when they are off.
                if (!UserSettings.getInstance().isAppAdEnabled()) {
                    NetWriter.append(paramsBuffer, "appad", false);
                }
                NetWriter.append(paramsBuffer, "device", Build.MODEL);
                NetWriter.append(paramsBuffer, "sysreleasever", Build.VERSION.RELEASE);
                NetWriter.append(paramsBuffer, "AndroidIdForDeviceGUID", AppHelper.getSpecialDeviceInfo());

                // Index 0 is sent as sw and index 1 as sh, so the array needs at least two
                // entries.
                int[] wh = AppHelper.getScreenPixelSize();
                NetWriter.append(paramsBuffer, "sw", wh[0]);
                NetWriter.append(paramsBuffer, "sh", wh[1]);
                NetWriter.append(paramsBuffer, "imei", DeviceIds.getImei());

                NetWriter.append(paramsBuffer, "guid", AppHelper.getAutoUuid());
                NetWriter.append(paramsBuffer, "chl", ApplicationInit.channel);
                // The xguid is read once and cached in ApplicationInit, and later calls reuse it
                // while it is non-empty.
                if (TextUtils.isEmpty(ApplicationInit.xGuid)) ApplicationInit.xGuid = AppHelper.readDeviceUuid();
                NetWriter.append(paramsBuffer, "xguid", ApplicationInit.xGuid);

                NetWriter.append(paramsBuffer, "MacToken", AppHelper.getMacToken());

                NetWriter.append(paramsBuffer, "appver", ApplicationInit.appVersion);
                NetWriter.append(paramsBuffer, "x", AppConstants.xParam);
                NetWriter.append(paramsBuffer, "corever", 1);

                NetWriter.append(paramsBuffer, "from", 1);

                NetWriter.append(paramsBuffer, "UniqueAppId", AppConstants.uniqueAppId);
                NetWriter.append(paramsBuffer, "LangId", AppConstants.langId);

                // The skin lookup is isolated, so a failure drops only skinid and the remaining
                // parameters are still appended. A value of Integer.MAX_VALUE means no skin id is
                // sent.
                try {
                    int currentSkinId = SkinManager.getInstance().getWorkSkinId();
                    if (currentSkinId != Integer.MAX_VALUE) {
                        NetWriter.append(paramsBuffer, "skinid", currentSkinId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                NetWriter.append(paramsBuffer, "FixIMEI", DeviceIds.getFixImei()); //唯一标识手机设备
                NetWriter.append(paramsBuffer, "configVer", "1"); //配置版本
            }

            @Override
            public void onSessionIdChanged(String devIdentifer) {
                // The SDK session is updated first. The identifier is saved only when it differs
                // from the cached one, which avoids a redundant write. A null identifier throws at
                // equals.
                NetWriter.setSessionID(devIdentifer);
                if (!devIdentifer.equals(AppHelper.getCachedDeviceIdentifier())) {
                    AppHelper.saveDeviceIdPref(devIdentifer);
                }
            }

            @Override
            public String getSessionId() {
                return AppHelper.getCachedDeviceIdentifier();
            }
        });

        CommonSdk.isEreaderSpain = ResourceUtil.getBoolean2(R.bool.is_ereader_spain_product);
        CommonSdk.isStories = ResourceUtil.getBoolean2(R.bool.is_stories_product);
        CommonSdk.enableLog = false;

        CommonSdk.apiUrlHead = ResourceUtil.getString(R.string.api_url_head);
    }
}
