package com.tormelin.alias;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享回执
 */
public class WXEntryActivity extends WXCallbackActivity {
}
