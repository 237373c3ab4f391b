/*
 * Wires a click on the given view to open ShowInfoBrowserActivity with the agreement address from
 * the string resource vip_tip_agreement. Construct it with the view, then call bind once the
 * activity exists.
 */
package com.tormelin.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.zone.ShowInfoBrowserActivity;

/**
 * The membership agreement link under a purchase: a tap opens the agreement page.
 */
public class AgreementViewHelper {

    private final View view;

    public AgreementViewHelper(View view) {
        this.view = view;
    }

    public void bind(final Activity activity) {
        // With a null view, bind returns without wiring anything.
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
                intent.putExtra("code_visit_url", activity.getString(R.string.vip_tip_agreement));
                activity.startActivity(intent);
            }
        });
    }
}
