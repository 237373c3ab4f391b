/*
 * Supplies the location tip's permit and refuse buttons, location message, important title and
 * location preference key.
 */
package com.tormelin.permissiontips;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

class LocationTip extends BaseTip {
    public LocationTip(Context context) {
        super(context);
    }

    @Override
    public String getPositiveText() {
        // Texts come from the application-wide context rather than the one passed to the
        // constructor, so ApplicationInit.appContext must be set before show runs.
        return ApplicationInit.appContext.getString(R.string.tip_pos_btn_permit);
    }

    @Override
    public String getNegativeText() {
        return ApplicationInit.appContext.getString(R.string.tip_neg_btn_refuse);
    }

    @Override
    public String getMessage() {
        return ApplicationInit.appContext.getString(R.string.tip_word_location);
    }

    @Override
    public String getTitle() {
        return ApplicationInit.appContext.getString(R.string.tip_title_important);
    }

    @Override
    public String getKey() {
        return KEY_LOCATION;
    }
}
