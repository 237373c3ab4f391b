/*
 * Opens the message detail screen for another user from an ndaction call. buildIntent turns the
 * userid, nick, headurl and headFrameUrl parameters into an Intent for SamsDetailActivity,
 * carrying a MessageMetaData.Entry under "message_user". runWithView starts that Intent.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.SamsDetailActivity;
import com.tormelin.zone.personal.MessageMetaData;

import entity.MessageRecordEntity;

public class ReadMsgNdAction extends NdActionBinder{

    @Override
    protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
        Activity activity = getActivity();
        // A missing activity or args is not reported as a failure; the action still returns 0.
        if(activity == null || args == null){
            return  0;
        }
        Intent intent = buildIntent(activity,args);
        if(null != intent){
            activity.startActivity(intent);
        }
        return 0;
    }

    /**
     * Static, so it can build the Intent without an action instance. args must be non-null, and
     * null is returned when userid, nick or headurl is empty. For example, userid=7, nick=x,
     * headurl=h with no headFrameUrl gives an entry whose headFrameUrl is "".
     */
    public static Intent buildIntent(Context context, NdActionArgs args){
        String uid = args.getParam("userid");
        String nick = args.getParam("nick");
        String headurl = args.getParam("headurl");
        String headFrameUrl = args.getParam("headFrameUrl");
        headFrameUrl = TextUtils.isEmpty(headFrameUrl) ? "" : headFrameUrl ;
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(headurl) || TextUtils.isEmpty(nick)) {
            return null;
        }
        Intent intent = newIntent(context, args, SamsDetailActivity.class);
        MessageMetaData.Entry entry  = new MessageMetaData.Entry();
        entry.uid = uid;
        entry.nickName = nick;
        entry.headUrl = headurl;
        entry.headFrameUrl = headFrameUrl;
        intent.putExtra("message_user", entry);
        return intent;
    }

    @Override
    protected int run(NdActionArgs args, NdActionHandler handler) {
        return runWithView(null,args,handler);
    }

    @Override
    public String getActionName() {
        return "readmsg";
    }
}
