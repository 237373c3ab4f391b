/*
 * Shows the community account and lets the user sign in, sign out, recharge and open the record
 * lists. Every onResume calls LoginActivity.doGetUserInfo and then showUser, so the screen is
 * drawn again after returning from login or recharge. Signing out clears the in-memory user and
 * both stored login keys, then redraws at once. The result is set to RESULT_OK during creation, so
 * callers get it however the screen is closed.
 */
package com.fenlevel.swreader.andreader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.ParentActivity;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.pojo.User;

/**
 * The community account: who is signed in, the reading-coin balance (阅币), points and member
 * level, with sign in / sign out, recharge and the record lists. The shelf and the book manager
 * open it for result; it answers RESULT_OK so they show the user again.
 */
public class UserCenterActivity extends ParentActivity {
	private TextView ucName, ucAccu, ucUseraccu;
	private ImageView ucVip;
	private Button ucLogin, ucLogout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		setTitle("个人中心");
		ucName = (TextView) findViewById(R.id.uc_name);
		ucAccu = (TextView) findViewById(R.id.uc_accu);
		ucUseraccu = (TextView) findViewById(R.id.uc_useraccu);
		ucVip = (ImageView) findViewById(R.id.uc_vip);
		ucLogin = (Button) findViewById(R.id.uc_login);
		ucLogout = (Button) findViewById(R.id.uc_logout);
		ucLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The same button reads "切换账号" once a user is signed in, and then opens login to
				// change account.
				startActivity(new Intent(UserCenterActivity.this, LoginActivity.class));
			}
		});
		ucLogout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Android.QMsgDlg(UserCenterActivity.this, "确认退出登录？", new IQMsgDlgCallback() {
					public void onSureClick() {
						// Both the app's user and the saved credentials are cleared, so the next
						// start does not sign in again from config. showUser redraws without
						// waiting for onResume.
						MyApplication.myApp.user = null;
						PC_SYS_CONFIG.setConfValue(myApp, "APP_LOGIN_USERID", "");
						PC_SYS_CONFIG.setConfValue(myApp, "APP_LOGIN_PASSWD", "");
						showUser();
					}
				});
			}
		});
		findViewById(R.id.uc_pay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Recharging needs an account, so without one the button sends the user to login
				// instead.
				if (MyApplication.myApp.user == null) {
					startActivity(new Intent(UserCenterActivity.this, LoginActivity.class));
				} else {
					startActivity(new Intent(UserCenterActivity.this, PayMMActivity.class));
				}
			}
		});
		findViewById(R.id.uc_spend_rec).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens even without sign-in; QueryRecActivity then shows its own sign-in hint.
				QueryRecActivity.callQueryRec(UserCenterActivity.this, QueryRecActivity.TYPE_SPEND);
			}
		});
		findViewById(R.id.uc_charge_rec).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				QueryRecActivity.callQueryRec(UserCenterActivity.this, QueryRecActivity.TYPE_CHARGE);
			}
		});
		// Set once here, so a caller gets RESULT_OK even if nothing changed.
		setResult(RESULT_OK);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LoginActivity.doGetUserInfo();
		showUser();
	}

	private void showUser() {
		User user = MyApplication.myApp.user;
		if (user == null) {
			ucName.setText("未登录");
			ucAccu.setText("");
			ucUseraccu.setText("");
			ucVip.setVisibility(View.GONE);
			ucLogin.setText("登录");
			ucLogout.setVisibility(View.GONE);
			return;
		}
		ucName.setText(user.getPetName() + "（" + user.getUserid() + "）");
		ucAccu.setText("阅币：" + user.getAccu());
		ucUseraccu.setText("积分：" + user.getUseraccu());
		int[] vip = {R.drawable.vip1, R.drawable.vip2, R.drawable.vip3, R.drawable.vip4, R.drawable.vip5};
		// Levels 1 to 5 index the array at level minus 1, for example level 3 gives vip[2], which
		// is vip3. Level 0, or any level above 5, hides the badge.
		if (user.getMemlevel() >= 1 && user.getMemlevel() <= 5) {
			ucVip.setVisibility(View.VISIBLE);
			ucVip.setImageResource(vip[user.getMemlevel() - 1]);
		} else {
			ucVip.setVisibility(View.GONE);
		}
		ucLogin.setText("切换账号");
		ucLogout.setVisibility(View.VISIBLE);
	}
}
