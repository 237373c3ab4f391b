/*
 * Runs a phone-bill top-up screen. Two buttons order a fixed pay code through the purchase SDK,
 * and three links file a "not credited" report, recover an earlier charge, or open a record query.
 * Worker threads and SDK callbacks store text in errMsg and post a negative code to mHandler,
 * which dismisses the progress dialog and shows the outcome on the UI thread. ifPaying blocks
 * overlapping requests, and pay refuses to order until onInitFinish has set ifInit. Successful
 * billing or query results go to submitData("1"), which reports the order to the backend.
 */
package com.fenlevel.swreader.andreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.appDemo4.Rsa;
import com.google.gson.Gson;
import com.fenlevel.pub.Android;
import com.fenlevel.pub.CodeRadio;
import com.fenlevel.pub.DialogAddCheck;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.ParentActivity;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.pojo.Result;
import com.fenlevel.swreader.pojo.User;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class PayMMActivity extends ParentActivity {
	
	private static final String APPID = "YOUR_MM_APPID";
	private static final String APPKEY = "YOUR_MM_APPKEY";
	/**
	 * LEASE_PAYCODE1 is ordered by the pay_5 button and LEASE_PAYCODE2 by pay_20.
	 */
	private static final String LEASE_PAYCODE1 = "YOUR_MM_PAYCODE_5";
	private static final String LEASE_PAYCODE2 = "YOUR_MM_PAYCODE_20";
    private IAPListener mListener;
    private ProgressDialog mProgress = null;
    /**
     * Set in onCreate, then used both by pay to order and by the -5 handler branch to query.
     */
    public static Purchase purchase;
    
    LinearLayout pay_5;
    LinearLayout pay_20;
    TextView jy_err_report;
    TextView jy_query;
    TextView jy_report_query;
    
    /**
     * Set to true by pay and by the worker threads, and cleared by the listener callbacks, by
     * handler codes -2 and -4, and by the early return in -5.
     */
    boolean ifPaying = false;
    String outTradeNo = "";	 //自定义订单号(请保证APP范围内唯一性)
    String paycode = LEASE_PAYCODE1;
    /**
     * A worker or callback writes this before posting a message, and the handler reads it. For
     * code -5 it holds the comma-separated recovery payload rather than an error.
     */
    String errMsg = "";
    String tradeID = null;
    boolean ifInit = false;
    
	/**
	 * Message codes: -1 top-up credited, -2 error dialog, -3 init result toast, -4 report
	 * accepted, -5 recovered charge to query.
	 */
	Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Any open progress dialog is closed first, whatever the code, and a failure to
				// dismiss it is ignored.
				if(mProgress!=null) mProgress.dismiss();
			} catch (Exception e) {
				
			}
			if(msg.what == -1) {
				DialogAddCheck.IMsgDlg(PayMMActivity.this, "提示", "充值成功。", new IQMsgDlgCallback(){ 
					@Override 
					public void onSureClick(){ 
						Intent backIntent = new Intent();
		        		setResult(Activity.RESULT_OK,backIntent);
						finish();
					}
				}); 
			} else if(msg.what == -2) {
				ifPaying = false;
				Android.EMsgDlg(PayMMActivity.this, errMsg);
			} else if(msg.what == -3) {
				Toast.makeText(PayMMActivity.this, "初始化：" + errMsg, Toast.LENGTH_LONG).show();
			} else if(msg.what == -4) {
				ifPaying = false;
				Android.IMsgDlg(PayMMActivity.this, "话费充值未到账上报成功，我们将在上报后1个工作日内处理。");
			} else if(msg.what == -5) {
				try {
					// 返回内容格式：tradeID,paycode,outTradeNo
					errMsg += ", ,";
					String[]errs = errMsg.split(",");
					if(errs.length<3 || wwpublic.ss(errs[0]).equalsIgnoreCase(" ") || wwpublic.ss(errs[1]).equalsIgnoreCase(" ")) {
						ifPaying = false;
						return;
					}

					tradeID = errs[0];
					paycode = errs[1];
					outTradeNo = errs[2];
					// The SDK reports the result to IAPListener.onQueryFinish, which resubmits
					// using the three fields just stored.
					purchase.query(PayMMActivity.this, paycode, tradeID, mListener);	
				} catch (Exception ee) {
					ee.printStackTrace();
				}				
			}
		}
	}; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.and_pay_mm);
		setTitle("手机话费充值");
		pay_5 = (LinearLayout)this.findViewById(R.id.pay_5);
		pay_20 = (LinearLayout)this.findViewById(R.id.pay_20);
		jy_err_report = (TextView)this.findViewById(R.id.jy_err_report);
		jy_query = (TextView)this.findViewById(R.id.jy_query);
		jy_report_query = (TextView)this.findViewById(R.id.jy_report_query);
		// The anchors only give the text a link look. The click listeners below do the work.
		jy_err_report.setText(Html.fromHtml("<a href=''>未到账上报</a>"));
		jy_query.setText(Html.fromHtml("<a href=''>找回充值</a>"));
		jy_report_query.setText(Html.fromHtml("<a href=''>处理查询</a>"));
		
		jy_err_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignored while a payment or backend call is still running.
				if(ifPaying) return;
                LayoutInflater factory = LayoutInflater.from(PayMMActivity.this);  
                View payHint = factory.inflate(R.layout.dialog_user_charge_err, null);
                final EditText sjhm = (EditText)payHint.findViewById(R.id.sjhm);
                final CodeRadio amount = (CodeRadio)payHint.findViewById(R.id.amount);
                String first = PC_SYS_CONFIG.getConfValue(PayMMActivity.this, "APP_LOGIN_CHARGE_TEL", "");
                sjhm.setText(first);
                // Code "1" selects 5, and any other code selected on the radio maps to 20.
                amount.setCode("1");
                
                AlertDialog.Builder builder = new AlertDialog.Builder(PayMMActivity.this);
            	builder.setTitle("话费充值未到账上报");
            	builder.setIcon(R.drawable.dlgquest);
            	builder.setView(payHint);
                builder.setPositiveButton(R.string.btn_sure,new android.content.DialogInterface.OnClickListener(){
        			@Override
        			public void onClick(DialogInterface dialog, int whichButton){
                		final String sjhm_input = sjhm.getText().toString().trim();
                		// Only an 11-character number is accepted. Anything else shows a toast and
                		// sends nothing.
                		if(wwpublic.ss(sjhm_input).length()!=11) {
                			Toast.makeText(PayMMActivity.this, "手机号码位数不正确", Toast.LENGTH_SHORT).show();
                			return;
                		}
                		PC_SYS_CONFIG.setConfValue(PayMMActivity.this, "APP_LOGIN_CHARGE_TEL",sjhm_input);
                		String amount_inputTmp = "5";
                		if(!amount.getCode().equalsIgnoreCase("1")) {
                			amount_inputTmp = "20";
                		}
                		final String amount_input = amount_inputTmp;
                		mProgress = Android.runningDlg(PayMMActivity.this,"正在发送交易查询...");
                		// The backend call runs off the UI thread. A result code of 0 posts -4,
                		// and a null result, any other code or an exception posts -2.
                		new Thread() { 		        
                			public void run() {
                				try {
                					ifPaying = true;
                					String result = CallApi.callApiByPost(
                							2, "userchargeerr", "tel="+sjhm_input+"&amount="+amount_input);
                					Gson gson = new Gson();
                					Result res = gson.fromJson(result, Result.class);
                					// Gson returns null for a null or empty response, so this
                					// branch covers an empty reply.
                					if(res==null) {
                						errMsg = "调用后台服务失败，可以网络连接问题,请重试!";
                						SrvProxy.sendMsg(mHandler,-2);
                					} else if(res.getCode()==0) {
                						errMsg = res.getMsg();
                						SrvProxy.sendMsg(mHandler,-4);
                					} else {
                						errMsg = res.getMsg();
                						SrvProxy.sendMsg(mHandler,-2);
                					}
                					ifPaying = false;
            					} catch (Exception ex) {   
            						errMsg = "调用后台服务失败，可以网络连接问题,请重试!";
            						SrvProxy.sendMsg(mHandler,-2);
                					ex.printStackTrace();
            					}              					
                			}
                		}.start();
                		dialog.dismiss();
                	}
        		});
                builder.setNegativeButton(R.string.btn_cancel,new android.content.DialogInterface.OnClickListener(){
        			@Override
        			public void onClick(DialogInterface dialog, int whichButton){
        			   dialog.dismiss();
        			}
        		});
                final AlertDialog adAboutMe = builder.create();
                // The dialog is shown only while the activity is not finishing, so it never
                // attaches to a closing window.
                if(!isFinishing()) adAboutMe.show();		
			}
		});  
		
		jy_report_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				QueryRecActivity.callQueryRec(PayMMActivity.this,3);
			}
		});  
		
		jy_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(ifPaying) return;
				mProgress = Android.runningDlg(PayMMActivity.this,"正在进行充值找回...");
        		new Thread() { 		        
        			public void run() {
        				try {
        					ifPaying = true;
        					// Asks the backend for a charge to recover. Code 0 posts -5 with the
        					// message as the tradeID,paycode,outTradeNo payload.
        					String result = CallApi.callApiByPost(
        							2, "chargeiapquery", "");
        					Log.i("chargeiapquery==============",String.valueOf(result));
        					Gson gson = new Gson();
        					Result res = gson.fromJson(result, Result.class);
        					if(res==null) {
        						errMsg = "调用后台服务失败，可以网络连接问题,请重试!";
        						SrvProxy.sendMsg(mHandler,-2);
        					} else if(res.getCode()==0) {
        						errMsg = res.getMsg();
        						SrvProxy.sendMsg(mHandler,-5);
        					} else {
        						errMsg = res.getMsg();
        						SrvProxy.sendMsg(mHandler,-2);
        					}
        					ifPaying = false;
    					} catch (Exception e) {   
    						errMsg = "调用后台服务失败，可以网络连接问题,请重试!";
    						SrvProxy.sendMsg(mHandler,-2);
        					e.printStackTrace();
    					}           					
        			}
        		}.start();
			}
		});  
		
		pay_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pay(5,LEASE_PAYCODE1);
			}
		});
		
		pay_20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pay(20,LEASE_PAYCODE2);
			}
		});
		    	
    	mListener = new IAPListener();
    	// setAppInfo must come before init. The init result reaches onInitFinish, which sets
    	// ifInit and posts -3, and that dismisses the "initializing" dialog.
    	purchase = Purchase.getInstance();
    	// 设置appid、appkey到SDK管理器中
    	try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    	mProgress = Android.runningDlg(this,"正在初始化...");
    	try {
			purchase.init(this, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores a new outTradeNo and paycode, and keeps the tradeID returned by order. It then
	 * records the pending order with status "0" on a worker thread. The billing outcome arrives
	 * later in onBillingFinish.
	 */
	private void pay(double in_amount,String payCode) {
		if(ifPaying) return;
		if(!ifInit) {
			Toast.makeText(this, "初始化为完成，请稍候...", Toast.LENGTH_SHORT).show();
			return;
		}
		ifPaying = true;
		outTradeNo = getOutTradeNo();	 //自定义订单号(请保证APP范围内唯一性)
		paycode = payCode;
		try {
			Log.i("outTradeNo=======",outTradeNo);
			tradeID = purchase.order(this, paycode, 1, outTradeNo, true, mListener);
			new Thread() {
				public void run() {
					try {
						submitData("0");	
       				} catch (Exception e) {
       					e.printStackTrace();
       				}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
   	/**
   	 * Builds the user id, "m", ten digits of MMddHHmmss, and an unpadded random 0–99. The suffix
   	 * adds one or two digits, so the length varies. Two orders in the same second can collide when
   	 * the random values match.
   	 */
   	String getOutTradeNo() {   
    	SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");   
    	Date date = new Date();   
    	String strKey = MyApplication.myApp.user.getUserid() + "m" + format.format(date);
		Random r = new Random(); 
		strKey = strKey + r.nextInt(100);	//生成流水
		return strKey; 
	} 
   	
   	/**
   	 * Signs outTradeNo plus the status, then posts the order fields with the signature as a
   	 * separate argument. The reply is parsed in every case, but only status "1" acts on it.
   	 */
   	private void submitData(String sts) { 
		String check = "";
		// The first argument is ignored by sign.
		check = sign("", outTradeNo + sts);
		// URL-encoded before it is passed along with the form parameters.
		check = URLEncoder.encode(check);

		//把订单数据提交到本地，由后台处理
		String result = CallApi.callApiByPost(
				2, 
				"chargeiaporder", "sts=" + sts + "&tech_id=" + outTradeNo + "&channel_seq=" + tradeID + "&pay_code=" + paycode,check);
		Gson gson = new Gson();
		User user = gson.fromJson(result, User.class);
		// For status "0" the reply is discarded, so recording a pending order never shows anything
		// to the user.
		if("1".equalsIgnoreCase(sts)) {
			if(user==null) {
				errMsg = "调用后台服务失败，可以网络连接问题,请重试!";
				SrvProxy.sendMsg(mHandler,-2);
			} else if(user.getCode()==0) {
				// On code 0 the returned User goes to LoginActivity.doSetUserAccu, and then -1
				// shows the success dialog and finishes with RESULT_OK.
				LoginActivity.doSetUserAccu(user);
				SrvProxy.sendMsg(mHandler,-1);
			} else {
				errMsg = user.getMsg();
				SrvProxy.sendMsg(mHandler,-2);
			}			
		}
   	}
   	
	//使用商家RSA私钥对content进行签名，signType未使用
	String sign(String signType, String content) {
		String str = Rsa.sign(content, 
        		"YOUR_RSA_PRIVATE_KEY");
		return str;
	}
	
	/**
	 * SDK callback sink. The four apply/download hooks do nothing, and the billing, init and query
	 * results drive the screen.
	 */
	class IAPListener implements OnPurchaseListener {
    	private final String TAG = "IAPListener";
		@Override
		public void onAfterApply() {
			
		}

		@Override
		public void onAfterDownload() {
		}
	
		@Override
		public void onBeforeApply() {
			
		}

		@Override
		public void onBeforeDownload() {
		}

		@Override
		public void onBillingFinish(int code, HashMap arg1) {			
			Log.d(TAG, "billing finish, status code = " + code);
			// Only codes 102 and 104 count as success. Any other code shows the SDK's reason text
			// through -2.
			if(code != 102 && code!=104){
				// 交易结束，但不是成功
				errMsg = "订购结果：" + Purchase.getReason(code);
				SrvProxy.sendMsg(mHandler,-2);
			}else{
				//成功：取出订单号和交易号
				String orderID = null;
				String orderType = null;
				if(arg1 != null) {
					orderID = (String)arg1.get("OrderId");
					// tradeID is replaced with the SDK's TradeID, so submitData sends that value.
					// orderID and orderType are only logged.
					tradeID = (String)arg1.get("TradeID");
					orderType = (String)arg1.get("OrderType");			
					Log.i("onBillingFinish====",orderID + ":" + tradeID);
				}
				submitData("1");
			}
			// Cleared on both paths, so a new payment can start after any outcome.
			ifPaying = false;
		}

		@Override
		public void onInitFinish(int code) {
			Log.d(TAG, "Init finish, status code = " + code);
			errMsg = "初始化结果：" + Purchase.getReason(code);
			// ifInit becomes true whatever the code is, so pay is allowed even after a failed
			// init.
			ifInit = true;
			SrvProxy.sendMsg(mHandler,-3);
		}

		@Override
		public void onQueryFinish(int code, HashMap data) {
			Log.d(TAG, "license finish, status code = " + code);
     		// Only code 101 counts as a successful query. It resubmits with status "1" using the
     		// tradeID, paycode and outTradeNo set by the -5 handler branch.
     		if(code != 101) {
					// 查询结束，但不成功
     			errMsg = "查询结果：" + Purchase.getReason(code);
     			Log.i("chargeiapquery err==============",code + "::" + errMsg);
				SrvProxy.sendMsg(mHandler,-2);
			}else{
				//成功：补发
				Log.i("chargeiapquery ok==============", code+ "");
				submitData("1");
			}
			ifPaying = false;
		}

		@Override
		public void onUnsubscribeFinish(int code) {
			// The unsubscribe result is only printed to standard output, and the UI is not
			// touched.
			String result = "退订结果：" + Purchase.getReason(code);	
			System.out.println(result);
		}
    }

}
