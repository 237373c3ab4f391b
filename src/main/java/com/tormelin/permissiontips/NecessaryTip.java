package com.tormelin.permissiontips;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

/**
 * Supplies the necessary tip's confirm and exit buttons, necessary message, tip_title_humoral
 * title and necessary preference key.
 */
class NecessaryTip extends BaseTip {
    public NecessaryTip(Context context) {
        super(context);
    }

    @Override
    public String getPositiveText() {
        return ApplicationInit.appContext.getString(R.string.common_btn_confirm);
    }

    @Override
    public String getNegativeText() {
        // Like every text here, this is read from ApplicationInit.appContext, which must be set
        // before show runs.
        return ApplicationInit.appContext.getString(R.string.button_exit);
    }

    @Override
    public String getMessage() {
        return ApplicationInit.appContext.getString(R.string.tip_word_necessary);
    }

    @Override
    public String getTitle() {
        return ApplicationInit.appContext.getString(R.string.tip_title_humoral);
    }

    @Override
    public String getKey() {
        return KEY_NECESSARY;
    }
}
