package com.tormelin.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;

/**
 * Tells the user a recharge went through: the coins ("num") it brought, and an OK that closes it.
 */
public class RechargeSuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_success);
        String num = getIntent().getStringExtra("num");
        ((TextView) findViewById(R.id.recharge_success_text)).setText(getString(R.string.recharge_success_text,
                num == null ? "" : num));
        findViewById(R.id.recharge_success_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
