/*
 * Runs the login screen and static account helpers that keep the signed-in user in
 * MyApplication.myApp.user and mirror it into PC_SYS_CONFIG keys. The login, quick-registration
 * and password-recovery actions each show a progress dialog, call CallApi on a background thread,
 * and store the result in a shared field or the global user. Each then posts a message code (-1,
 * -2 or -3) to mHandler, which closes the dialog and reports the outcome on the UI thread. The
 * static doLogin overloads, doGetUserInfo, doSetUserAccu and doAccuFlow can also be called without
 * the screen to restore, refresh or update the cached user.
 */
package com.fenlevel.swreader.andreader;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.appDemo4.Rsa;
import com.google.gson.Gson;
import com.fenlevel.pub.Android;
import com.fenlevel.pub.IInputDlgCallback;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.ParentActivity;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.pojo.E_BOOK;
import com.fenlevel.swreader.pojo.Result;
import com.fenlevel.swreader.pojo.User;

import java.net.URLEncoder;

//用户登陆
public class LoginActivity extends ParentActivity {
	/*----------------------------------------------------------------------------
	 *初始化
	 -----------------------------------------------------------------------------*/
	EditText user_name;// 用户名
	EditText user_pw;// 密码
	TextView quick_reg;// 快速注册
	TextView find_pw;// 找回账号和密码
	Button login;// 登陆
	ProgressDialog progress;
	/**
	 * Set by the password-recovery worker thread and read by the handler for message -3; null
	 * means the request threw.
	 */
	Result res=null;
	/**
	 * Set by the login worker thread from doLogin before message -1 is sent: "0" on success,
	 * otherwise an error text.
	 */
	String loginret="-1";
	// handler
	Handler mHandler = new Handler() {
		// Every message first dismisses the progress dialog, so each worker must send exactly one
		// message even when it fails.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (progress != null)
						progress.dismiss();
			} catch (Exception e) {

			}
			if (msg.what == -1) {
				// A null global user means no login ever succeeded, so loginret holds the failure
				// text. A user kept from an earlier session still needs loginret "0" before the
				// screen closes.
				if(MyApplication.myApp.user==null){
					Toast.makeText(LoginActivity.this, "登录失败："+loginret, Toast.LENGTH_SHORT).show();
				}else if("0".equalsIgnoreCase(loginret)){
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					LoginActivity.this.finish();
				}else{
					Toast.makeText(LoginActivity.this, "登录失败："+loginret, Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == -2) {
				// After registration the global user holds the parsed server reply; code 0 means
				// the account was created, and its id, password and nickname are stored for later
				// automatic login.
				if(MyApplication.myApp.user==null){
					Toast.makeText(LoginActivity.this, "注册异常", Toast.LENGTH_SHORT).show();
				}else if(MyApplication.myApp.user.getCode()==0){
					PC_SYS_CONFIG.setConfValue(myApp,"APP_LOGIN_USERID",MyApplication.myApp.user.getUserid());
					PC_SYS_CONFIG.setConfValue(myApp,"APP_LOGIN_PASSWD",MyApplication.myApp.user.getPassword());
					PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_LOGIN_PETNAME",MyApplication.myApp.user.getPetName());
					// Both dialog buttons close the screen, so the user returns either way once
					// registration succeeds.
					Android.QMsgDlg(LoginActivity.this, "注册成功", "注册成功，请及时修改用户资料和密码。\n完善用户信息并绑定邮箱可获得积分。", new IQMsgDlgCallback(){
						public void onSureClick() {
							LoginActivity.this.finish();
						}
					},new IQMsgDlgCallback(){
						public void onSureClick() {
							LoginActivity.this.finish();
						}
					});
				}else{
					Toast.makeText(LoginActivity.this, "注册失败："+MyApplication.myApp.user.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == -3) {
				// res is reset to null only in the worker's exception path; a null here means the
				// request or JSON parse threw.
				if(res==null){
					Android.EMsgDlg(LoginActivity.this,"找回账号和密码失败");
					return;
				}
				if(res.getCode()==0){
					Android.IMsgDlg(LoginActivity.this,"找回账号和密码成功，请接收邮件查看！");
				}else{
					Android.EMsgDlg(LoginActivity.this,"找回账号和密码失败："+res.getMsg());
				}
			} 
		}
	};
	/*----------------------------------------------------------------------------
	 *接口和回调函数
	 -----------------------------------------------------------------------------*/
	// 初始化
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.and_login);
		setTitle("登录");
		/*----------------------------------------------------------------------------
		 *全局变量赋值
		 -----------------------------------------------------------------------------*/
		user_name = (EditText) this.findViewById(R.id.user_name);// 用户名
		user_pw = (EditText) this.findViewById(R.id.user_pw);// 密码
		quick_reg = (TextView) this.findViewById(R.id.quick_reg);// 快速注册
		find_pw = (TextView) this.findViewById(R.id.find_pw);// 找回账号和密码
		login = (Button) this.findViewById(R.id.login);// 登陆
		quick_reg.setText(Html.fromHtml("<a href=''>" + "快速注册" + "</a>"));
		find_pw.setText(Html.fromHtml("<a href=''>" + "找回账号和密码" + "</a>"));
		// Prefills both fields with the credentials saved by the last successful login or
		// registration, or leaves them blank.
		String ss = PC_SYS_CONFIG.getConfValue(myApp,"APP_LOGIN_USERID","");
		user_name.setText(ss);
		ss = PC_SYS_CONFIG.getConfValue(myApp,"APP_LOGIN_PASSWD","");
		user_pw.setText(ss);
		/*----------------------------------------------------------------------------
		 *界面元素赋值
		 -----------------------------------------------------------------------------*/
		// 登陆
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String Userid=user_name.getText().toString().trim();
				String Password=user_pw.getText().toString().trim();
				// The code treats a single space returned by wwpublic.ss as blank input, so an
				// empty or all-whitespace field stops the login before any network call.
				if(wwpublic.ss(Userid).equalsIgnoreCase(" ")){
					Toast.makeText(LoginActivity.this, "用户名为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(wwpublic.ss(Password).equalsIgnoreCase(" ")){
					Toast.makeText(LoginActivity.this, "密码为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				progress = Android.runningDlg(LoginActivity.this, SysHint);
				new Thread(){
					public void run() {
						try {
							// The fields are read again inside the thread, so the values sent are
							// whatever the views hold when the thread runs.
							String Userid=user_name.getText().toString().trim();
							String Password=user_pw.getText().toString().trim();
							loginret=doLogin(Userid,Password);
							// Message -1 is sent only after doLogin returns. doLogin catches its
							// own exceptions, so this path is normally reached.
							SrvProxy.sendMsg(mHandler,-1);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}					
				}.start();
			}
		});
		// 快速注册
		quick_reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				progress = Android.runningDlg(LoginActivity.this, SysHint);
				new Thread(){
					public void run() {
						try {
							// 访问服务器
							String result=CallApi.callApiByPost(2,"userreg","");
							// 解析结果并返回
							Gson gson = new Gson();
							MyApplication.myApp.user=gson.fromJson(result, User.class);
							SrvProxy.sendMsg(mHandler,-2);
						} catch (Exception e1) {
							e1.printStackTrace();
							// Message -2 is also sent on failure so the progress dialog still
							// closes; the handler then judges by whatever the global user holds.
							SrvProxy.sendMsg(mHandler,-2);
						}
					}					
				}.start();
			}
		});
		// 找回密码
		find_pw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Android.InputDlg(LoginActivity.this, "请输入帐号绑定的邮箱：",new IInputDlgCallback(){
					public void onSureClick(final String email){						
						// indexOf('@') <= 0 rejects both a missing '@' and a leading one: "a@b"
						// gives 1 and passes, "@b" gives 0 and is rejected.
						if(wwpublic.ss(email).indexOf('@')<=0){
							Toast.makeText(LoginActivity.this, "邮箱地址不合法！", Toast.LENGTH_SHORT).show();
							return ;
						}
						progress = Android.runningDlg(LoginActivity.this, SysHint);
						new Thread(){
							public void run() {
								try {
									// 访问服务器
									String result=CallApi.callApiByPost(2, "userfinepw","email="+URLEncoder.encode(email,"GBK"));
									// 解析结果并返回
									Gson gson = new Gson();
									res=gson.fromJson(result, Result.class);
									SrvProxy.sendMsg(mHandler,-3);
								} catch (Exception e1) {
									e1.printStackTrace();
									res=null;
									SrvProxy.sendMsg(mHandler,-3);
								}
							}					
						}.start();
					}
				} );
			}
		});
	}
	/*----------------------------------------------------------------------------
	 *自定义函数
	 -----------------------------------------------------------------------------*/
	//自动登录
	public static String doLogin(){
		// Returned unchanged only if reading the stored credentials throws; otherwise the result
		// is whatever the two-argument doLogin returns.
		String ret="登录异常";
		try{
			String Userid=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"APP_LOGIN_USERID","");
			String Password=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"APP_LOGIN_PASSWD","");
			ret=doLogin(Userid, Password);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Rebuilds the global user from saved config without contacting the server. It does nothing
	 * when a user is already loaded or no user id is stored.
	 */
	public static void doGetUserInfo(){
		try{
			if(MyApplication.myApp.user!=null)return;
			String ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"APP_LOGIN_USERID","");
			if(wwpublic.ss(ss).equalsIgnoreCase(" "))return;
			MyApplication.myApp.user=new User();
			// Code -1 marks this as a restored record rather than a confirmed server login.
			MyApplication.myApp.user.setCode(-1);
			MyApplication.myApp.user.setUserid(ss);
			ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"APP_LOGIN_PASSWD","");
			MyApplication.myApp.user.setPassword(ss);
			ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"APP_LOGIN_PETNAME","");
			MyApplication.myApp.user.setPetName(ss);
			ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"APP_LOGIN_SEX","0");
			MyApplication.myApp.user.setSex(ss);
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		// Each counter is parsed in its own try block, so one bad stored value leaves only that
		// field at its default and the others still load.
		try{
			String ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"APP_LOGIN_ACCU","0");
			MyApplication.myApp.user.setAccu(Integer.parseInt(ss));
		}catch(Exception e){}
		try{
			String ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"APP_LOGIN_USERACCU","0");
			MyApplication.myApp.user.setUseraccu(Integer.parseInt(ss));
		}catch(Exception e){}
		try{
			String ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"APP_LOGIN_MEMLEVEL","0");
			MyApplication.myApp.user.setMemlevel(Integer.parseInt(ss));
		}catch(Exception e){}
	}
	/**
	 * Copies the three counters from u into the global user and saves them; does nothing when
	 * either user is null.
	 */
	public static void doSetUserAccu(User u){
		try{
			if(MyApplication.myApp.user==null||u==null)return;	
			MyApplication.myApp.user.setAccu(u.getAccu());
			MyApplication.myApp.user.setUseraccu(u.getUseraccu());
			MyApplication.myApp.user.setMemlevel(u.getMemlevel());
			PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_LOGIN_ACCU",new StringBuilder().append(MyApplication.myApp.user.getAccu()).toString());
			PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_LOGIN_USERACCU",new StringBuilder().append(MyApplication.myApp.user.getUseraccu()).toString());
			PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_LOGIN_MEMLEVEL",new StringBuilder().append(MyApplication.myApp.user.getMemlevel()).toString());
		}catch(Exception e){
		}
	}
	/**
	 * Reports a points event of type accu_type with a count on a background thread and returns at
	 * once. It needs a loaded global user, and the caller receives no result.
	 */
	public static void doAccuFlow(final String accu_type,final int count){
		try{
			if(MyApplication.myApp.user==null)return;	
			new Thread(){
				public void run() {
					try{
						// The signature covers the event type joined with the user id, and it is
						// URL-encoded before being sent as the extra request argument.
						String check=Rsa.sign(accu_type+MyApplication.myApp.user.getUserid(),"YOUR_RSA_PRIVATE_KEY");
						check=URLEncoder.encode(check);
						String result=CallApi.callApiByPost(2,"accuflow","accu_type="+accu_type+"&count="+count,check);
						Gson gson = new Gson();
						User user=gson.fromJson(result, User.class);
						// Only useraccu and memlevel are taken from the reply and saved; accu is
						// left as it was.
						if(user.getCode()==0){
							MyApplication.myApp.user.setUseraccu(user.getUseraccu());
							MyApplication.myApp.user.setMemlevel(user.getMemlevel());
							PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_LOGIN_USERACCU",new StringBuilder().append(MyApplication.myApp.user.getUseraccu()).toString());
							PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_LOGIN_MEMLEVEL",new StringBuilder().append(MyApplication.myApp.user.getMemlevel()).toString());
						}
					}catch(Exception e1){
						e1.printStackTrace();
					}
				}
			}.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns "0" on success, after replacing the global user and saving its id, nickname, the
	 * given password and the three counters. Otherwise it returns the server's message, or "登录异常"
	 * if any step throws.
	 */
	public static String doLogin(final String Userid,final String Password){
		String sRet="0";
		try {
			String sPam="UserName="+URLEncoder.encode(Userid,"GBK")+"&Password="+URLEncoder.encode(Password,"GBK");
			// Reading-status data is attached only when a user is already in memory and
			// AND_IF_SEND_READING is "1", which is the default.
			if(MyApplication.myApp.user!=null){
				String ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"AND_IF_SEND_READING","1");
				if("1".equalsIgnoreCase(ss)){//传参以便进行数据交互
					// Loads the most recent active book whose IF_CHAPTER is 0, 7, 8 or 5, ordered
					// by book-code prefix and then by last read time.
					E_BOOK ebook=new E_BOOK(MyApplication.myApp,"sts='A' and IF_CHAPTER in ('0','7','8','5') order by substr(BOOK_CODE,1,4),LAST_TIME desc");
					// The extra parameters are appended only when book code, thumbnail (READY2)
					// and DOWNURL are all non-blank; DOWNURL is sent as book_id.
					if(!wwpublic.ss(ebook.getBOOK_CODE()).equalsIgnoreCase(" ")&&
						!wwpublic.ss(ebook.getREADY2()).equalsIgnoreCase(" ")&&
						!wwpublic.ss(ebook.getDOWNURL()).equalsIgnoreCase(" ")){
						// source depends on IF_CHAPTER: 8 gives 1, 7 gives 3, 5 gives 4, and
						// anything else (here 0) gives 2. For example, a book with IF_CHAPTER "7"
						// is sent with source=3.
						String source="2";
						if(wwpublic.ss(ebook.getIF_CHAPTER()).equalsIgnoreCase("8"))source="1";
						else if(wwpublic.ss(ebook.getIF_CHAPTER()).equalsIgnoreCase("7"))source="3";
						else if(wwpublic.ss(ebook.getIF_CHAPTER()).equalsIgnoreCase("5"))source="4";
						sPam+="&type=2&source="+source+
								 "&pet_name="+URLEncoder.encode(MyApplication.myApp.user.getPetName(),"GBK")+
								 "&book_id="+ebook.getDOWNURL()+"&book_name="+URLEncoder.encode(ebook.getBOOK_NAME(),"GBK")+
								 "&thumb="+ebook.getREADY2()+"&author="+URLEncoder.encode(ebook.getAUTHOR(),"GBK");
					}
				}
			}
			String result=CallApi.callApiByPost(2,"userlogin",sPam);
			Gson gson=new Gson();
			User user=gson.fromJson(result, User.class);
			// The reply is parsed again for the global user, so the in-memory user is a separate
			// object from the one used for this check.
			if(user!=null&&user.getCode()==0){
				MyApplication.myApp.user=gson.fromJson(result, User.class);
				PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_LOGIN_USERID",MyApplication.myApp.user.getUserid());
				PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_LOGIN_PETNAME",MyApplication.myApp.user.getPetName());
				PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_LOGIN_PASSWD",Password);
				PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_LOGIN_ACCU",new StringBuilder().append(MyApplication.myApp.user.getAccu()).toString());
				PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_LOGIN_USERACCU",new StringBuilder().append(MyApplication.myApp.user.getUseraccu()).toString());
				PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_LOGIN_MEMLEVEL",new StringBuilder().append(MyApplication.myApp.user.getMemlevel()).toString());
			}else{
				// If the reply parses to null, this line throws and the catch below returns
				// "登录异常".
				sRet=user.getMsg();
			}
		} catch (Exception e) {
			sRet="登录异常";
			e.printStackTrace();
		}
		return sRet;
	}
}
