/*
 * Shows a licence text from an asset file and records acceptance in a config key. callUserLicense
 * starts it for a result with the asset name, heading and config key ("tag"). The checkbox starts
 * ticked if the key already holds anything but "0", and the confirm button is enabled only while
 * the box is ticked. Confirming stores "1" under the key and returns RESULT_OK, while Back returns
 * RESULT_CANCELED.
 */
package com.fenlevel.swreader;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevel.pub.AndPub;
import com.fenlevel.pub.PC_SYS_CONFIG;

public class UserLicenseActivity extends ParentActivity {
	/**
	 * Request code passed to startActivityForResult; the caller matches it when the result comes
	 * back.
	 */
	public static final int LICENSE_REQ_CODE=12;	
	int iCount=0;
	CheckBox ifsure;
	Button   sure;
	String filename;
	String title;
	String tag;
	TextView title1;
	TextView text1;


	

	public static void callUserLicense(ParentActivity  caller,String filename,String title,String tag) {
		Intent intent = new Intent();
		Bundle myBundelForName = new Bundle();
		myBundelForName.putString("filename", filename);
		myBundelForName.putString("title", title);
		myBundelForName.putString("tag", tag);
		intent.putExtras(myBundelForName);
		intent.setClass(caller, UserLicenseActivity.class);
		caller.startActivityForResult(intent,LICENSE_REQ_CODE);
	}




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_license);
		String maintitle="版权声明";
		this.setTitle(maintitle);
		
    	((LinearLayout)findViewById(R.id.LayoutTitle)).setVisibility(View.GONE);

		try{
	    	Intent intent 		= getIntent();
	    	Bundle myBundle = intent.getExtras();
	    	filename = myBundle.getString("filename");
	    	title = myBundle.getString("title");
	    	tag = myBundle.getString("tag");
		} catch(Exception e) {e.printStackTrace();}

		
		title1 = (TextView)findViewById(R.id.title1);
		text1  = (TextView)findViewById(R.id.text1);
		ifsure = (CheckBox)findViewById(R.id.ifsure);
		sure   = (Button)  findViewById(R.id.sure);
		
		title1.setText(title);
		String ss= AndPub.readAssetTextFile(this, filename).toString();
		text1.setText(ss);
		// The key defaults to "0" when unset, so a first visit starts unticked with the button
		// disabled.
		if (PC_SYS_CONFIG.getConfValue(myApp,tag,"0").equalsIgnoreCase("0")) {
			ifsure.setChecked(false);
			sure.setEnabled(false);
		}else{
			
			ifsure.setChecked(true);
			sure.setEnabled(true);
		}
		ifsure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sure.setEnabled(isChecked);
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button is only enabled while ticked, and this check guards the same rule at
				// click time.
				if (ifsure.isChecked()) {
					PC_SYS_CONFIG.setConfValue(myApp,tag,"1");
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The cancel result is set before finish, and super.onKeyDown is still called afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
