/*
 * Runs in the background to fill gaps in the signed-in user's session with the profile values
 * passed to its constructor, then saves the session. Each text field is copied only when the
 * session's own value is empty, and sex only when it is 0, so values the session already holds are
 * kept. With no session it does nothing and returns null; otherwise it returns the saved session.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.SessionStore;
import com.tormelin.zone.sessionmanage.UserSession;

/**
 * Fills the profile of the signed-in user from a platform grant (name, picture, gender, mail,
 * place) where the profile has none yet, and stores the session.
 */
public class GradeTask extends AsyncTask<Object, Void, Object> {

    private final String nickName;
    private final String headImage;
    private final int sex;
    private final String birthday;
    private final String email;
    private final String province;
    private final String city;

    public GradeTask(Activity activity, Intent intent, String nickName, String headImage, int sex,
                     String birthday, String email, String province, String city, boolean showWaiting) {
        this.nickName = nickName;
        this.headImage = headImage;
        this.sex = sex;
        this.birthday = birthday;
        this.email = email;
        this.province = province;
        this.city = city;
    }

    /**
     * Only nickName, headImage and sex reach the task from this form; birthday, email, province
     * and city pass on as null, so an empty birthday, mail or place in the session stays empty.
     */
    public GradeTask(Activity activity, Intent intent, int type, String openId, String unionId,
                     String nickName, int sex, String headImage, String customInfo, boolean showWaiting) {
        this(activity, intent, nickName, headImage, sex, null, null, null, null, showWaiting);
    }

    @Override
    protected Object doInBackground(Object... params) {
        UserSession session = SessionManager.getSession();
        if (session == null) {
            return null;
        }
        if (TextUtils.isEmpty(session.nickName)) {
            session.nickName = nickName;
        }
        if (TextUtils.isEmpty(session.userHeadImg)) {
            session.userHeadImg = headImage;
        }
        if (session.sex == 0) {
            session.sex = sex;
        }
        if (TextUtils.isEmpty(session.birthday)) {
            session.birthday = birthday;
        }
        if (TextUtils.isEmpty(session.eMail)) {
            session.eMail = email;
        }
        if (TextUtils.isEmpty(session.province)) {
            session.province = province;
        }
        if (TextUtils.isEmpty(session.city)) {
            session.city = city;
        }
        // The session is stored even when no field was copied.
        SessionStore.save(session, ApplicationInit.context);
        return session;
    }
}
