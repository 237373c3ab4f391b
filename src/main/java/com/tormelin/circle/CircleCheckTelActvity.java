/*
 * Checks a phone number before it is used in the circle. As the user types, afterTextChanged
 * checks the first three digits against a resource array and sets phoneValid. Submitting sends
 * request 50029 with the number, and a response code of 1 saves the number in shared preferences.
 * updateViewState reads those preferences and locks the form for good once a number is stored, or
 * wires the input and button otherwise. The input and button stay disabled while a request is
 * pending and are enabled again on any negative or failed outcome.
 */
package com.tormelin.circle;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.ProtocolAction;
import com.tormelin.common.data.ProtocolRequester;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ClickUtils;

@SuppressWarnings("deprecation")
public class CircleCheckTelActvity extends BaseActivity implements
        TextWatcher, View.OnClickListener
{
	NavigationBar navigationBar;
	
	EditText phoneEdit;
	
	TextView successText;
	
	TextView failureText;
	
	Button submitButton;
	
	SharedPreferences prefs;
	
	/**
	 * Allowed three-digit prefixes from the china_mobile_value array, loaded in onCreate before
	 * the views exist.
	 */
	String[] chinaMobilePrefixes = null;
	
	/**
	 * Used both as the preferences file name and as the key for the stored number.
	 */
	final String prefsName = "circletel";
	
	/**
	 * Set by afterTextChanged. Submit refuses to send while it is false.
	 */
	boolean phoneValid = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_circle_check_tel);
		loadPrefixes();
		initViews();
	}
	
	private void loadPrefixes()
	{
		chinaMobilePrefixes = getResources().getStringArray(
		        R.array.china_mobile_value);
		prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
	}
	
	private void initViews()
	{
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar
		        .setTitle(getString(R.string.reader_circle_check_tel));
		
		successText = (TextView) findViewById(R.id.success);
		failureText = (TextView) findViewById(R.id.failure);
		
		phoneEdit = (EditText) findViewById(R.id.phone_no);
		submitButton = (Button) findViewById(R.id.submit);
		updateViewState();
	}
	
	@SuppressWarnings("deprecation")
	final void updateViewState()
	{
		// A stored number means an earlier check succeeded, so the form shows that number
		// read-only.
		if (prefs.contains(prefsName))
		{
			// Detaches the watcher before setText, so filling in the stored number does not run
			// the prefix check or show a message.
			phoneEdit.removeTextChangedListener(this);
			submitButton.setOnClickListener(null);
			
			phoneEdit.setText(prefs.getString(prefsName, ""));
			phoneEdit.setEnabled(false);
			submitButton.setEnabled(false);
			submitButton
			        .setText(R.string.reader_circle_check_tel_validated);
		}
		else
		{
			// Unlocked state: attaches the watcher and click listener. The only call that reaches
			// this branch is the one from initViews, so the watcher is attached once.
			phoneEdit.setEnabled(true);
			submitButton.setEnabled(true);
			phoneEdit.addTextChangedListener(this);
			submitButton.setOnClickListener(this);
			submitButton.setText(R.string.reader_circle_check_tel_validate);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.submit:
				final String phoneNo = phoneEdit.getText()
				        .toString().trim();
				// Checks empty input before the prefix check, and each case gets its own toast.
				if (TextUtils.isEmpty(phoneNo))
				{
					ToastUtils.showToast(R.string.lk_request_no_empty);
				}
				else
				{
					// phoneValid comes from afterTextChanged and is true only while the text has
					// at least three characters.
					if (!phoneValid)
					{
						ToastUtils.showToast(R.string.edit_phone_text10);
					}
					else
					{
						NetWriter w = new NetWriter();
						// Sends the trimmed number as the Phone parameter of request 50029.
						w.append("Phone", phoneNo);
						String url = w.url(50029);
						ProtocolRequester requester = new ProtocolRequester();
						// Locks the input during the request. Every path except a saved success
						// enables it again.
						submitButton.setEnabled(false);
						phoneEdit.setEnabled(false);
						
						ProtocolCaller caller = new ProtocolCaller()
						{
							@Override
							public void complete(ProtocolData.BaseResponse result)
							{
								ProtocolData.CheckNewUserPhoneResponse resp = (ProtocolData.CheckNewUserPhoneResponse) result;
								// An empty error message means the server answered. iCode then
								// decides whether the number can be used.
								if (TextUtils.isEmpty(resp.getErrMsg()))
								{
									// no error happens
									if (resp.iCode == 1)
									{
										// can be used
										showSuccess(getResources().getString(R.string.circle_phone_notused));
										SharedPreferences.Editor edit = prefs
										        .edit();
										edit.putString(
												prefsName,
										        phoneNo);
										// Locks the form only after the preference is committed.
										// If the commit fails, the success text shows but the
										// input stays disabled.
										if (edit.commit())
											updateViewState();
									}
									else
									{
										// cannot be used
										showFailure(getResources().getString(R.string.circle_phone_isused));
										submitButton.setEnabled(true);
										phoneEdit.setEnabled(true);
									}
								}
								else
								{
									showFailure(resp.getErrMsg());
									submitButton.setEnabled(true);
									phoneEdit.setEnabled(true);
								}
								hideWaiting();
							}
							
							@Override
							public void error(int id, int code, String error)
							{
								// Network or protocol failures show a generic failure text and
								// unlock the form.
								showFailure(getResources().getString(R.string.circle_failed));
								submitButton.setEnabled(true);
								phoneEdit.setEnabled(true);
								hideWaiting();
							}
						};
						
						requester
						        .request(ProtocolAction.ACT, 50029,
						                url,
						                ProtocolData.CheckNewUserPhoneResponse.class,
						                null, null, caller, true);
					}
				}
				break;
			default:
				break;
		}
	}
	
	final void showFailure(String text)
	{
		successText.setVisibility(View.INVISIBLE);
		failureText.setVisibility(View.VISIBLE);
		failureText.setText(text);
	}
	
	final void showSuccess(String text)
	{
		successText.setVisibility(View.VISIBLE);
		failureText.setVisibility(View.INVISIBLE);
		successText.setText(text);
	}
	
	private void hideResultMessages()
	{
		successText.setVisibility(View.INVISIBLE);
		failureText.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onStop()
	{
		// Hides the keyboard while the input view is still attached, before super.onStop.
		ClickUtils.hideKeyboard(phoneEdit);
		super.onStop();
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		String number = phoneEdit.getText().toString().trim();
		// Fewer than three characters clears the messages and marks the number invalid, with no
		// error text shown.
		if (number.length() >= 3)
		{
			// Only the first three characters are checked. "1381234" is judged by "138" alone.
			if (!this.isValidPrefix(number.substring(0, 3)))
			{
				phoneValid = false;
				showFailure(getResources().getString(R.string.edit_phone_text10));
			}
			else
			{
				phoneValid = true;
				hideResultMessages();
			}
		}
		else
		{
			phoneValid = false;
			hideResultMessages();
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	        int after)
	{
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
	
	/**
	 * Returns true when any array entry contains the three characters anywhere, not only when an
	 * entry equals them. A missing or empty array rejects every prefix.
	 */
	private boolean isValidPrefix(String prefix)
	{
		if (chinaMobilePrefixes != null && chinaMobilePrefixes.length > 0)
		{
			for (int i = 0; i < chinaMobilePrefixes.length; i++)
			{
				if (chinaMobilePrefixes[i].contains(prefix))
				{
					return true;
				}
				
			}
		}
		return false;
	}
}
