package com.tormelin.component.webviewcache;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * One call from a page to the app: its event, its parameters, the token and callback to answer
 * with, and the answer once there is one.
 */
public class CDJsInterfaceParamsData {
    public String eventName;
    public JSONObject paramsJson;
    public String token;
    public String callback;
    public HashMap<String, Object> respData;

    public CDJsInterfaceParamsData(String eventName, JSONObject paramsJson, String token, String callback) {
        this.eventName = eventName;
        this.paramsJson = paramsJson == null ? new JSONObject() : paramsJson;
        this.token = token;
        this.callback = callback;
    }
}
