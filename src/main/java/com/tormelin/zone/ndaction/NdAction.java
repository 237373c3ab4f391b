/*
 * Turns ndaction: links into running handler objects and builds such links. A link like
 * ndaction:name(k=v&...) is parsed by ActionData into an action name and params. create looks the
 * name up in the nd_action raw properties resource, loads the mapped class by reflection and binds
 * it to an Activity. handle then reports any analytics event id the link carries and dispatches:
 * with a WebView it first rewrites the data's url and calls handleWebView, otherwise it calls
 * handleNative. ActionUrlBuilder goes the other way, from a name and a map to a link.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.tormelin.ApplicationInit;
import com.tormelin.Analytics;
import com.tormelin.changdulib.util.IoUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.UrlUtils;
import com.tormelin.favorite.data.Bookmark;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.favorite.data.FavoriteOption;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.style.StyleActivity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * create instantiates subclasses with Class.newInstance, so a subclass named in the properties
 * resource needs an accessible no-argument constructor; subclasses override handleNative or
 * handleWebView and return one of the RESULT_ codes.
 */
public abstract class NdAction {
	
	/**
	 * Set by create right after construction; getRootActivity calls methods on it, so it must be
	 * set before that call.
	 */
	private Activity hostActivity;
	
	/**
	 * hasPrefix matches it case-sensitively in parse, and ActionUrlBuilder.buildUrl writes the
	 * same text literally.
	 */
	public static final String PREFIX = "ndaction:";

	/** 打开网址 */
	public static final String GO = "go";

	/**
	 * parseWithPrefix lowercases names written with parentheses, so a name constant must be
	 * lowercase to match those links.
	 */
	public static final String REQUEST_ADVERTISE = "requestadvertise";
	/** 发送sms请求 */
	public static final String SMS = "sms";

	public static final String LOAD_REWARD_AD = "loadrewardad";
	/** 读本地小说 */
	public static final String READ = "read";

	public static final String VISIT = "visit";
	/** 拨打电话 */
	public static final String DIAL = "dial";

	/** 下载文件 */
	public static final String DOWNLOAD = "download";

	/** 打开书签 */
	public static final String BOOKMARK = "bookmark";

	/** 打开收藏 */
	public static final String FAVORITE = "favorite";

	public static final String HISTORY = "history";

	/** 分享到 */
	public static final String SHARE_TO = "shareto";

	/** 游戏中心页面分享 */
	public static final String GAME_SHARE = "gameshare";

	/** 本地充值 */
	public static final String LOCAL_RECHARGE = "localrecharge";

	/** 打开设置界面 */
	public static final String SETTING = "setting";

	public static final String ABOUT = "about";

	/** 安装应用 */
	public static final String INSTALL_SOFT = "installsoft";

	/** 返回 */
	public static final String BACK = "back";

	/** 用户登陆 */
	public static final String LOGIN = "login";

	/** 用户注销 */
	public static final String LOGOUT = "logout";
	/**
	 * 推荐到书架
	 */
	public static final String PUSH_TO_SHELF = "pushtoshelf";

	/** 收听小说 */
	public static final String LISTEN_BOOK = "listenbook";

	/** 播放小说 */
	public static final String LISTEN_ONLINE = "listenonline";

	/** 打开在线小说 */
	public static final String READ_ONLINE = "readonline";

	public static final String GET_CONTACT = "getcontact";

	/**
	 * 在Activity中打开链接
	 */
	public static final String TO_IN_WEB = "toinweb";

	public static final String TO_IN_XB_WEB = "toinxbweb";

	public static final String TO_IN_PAY_WEB = "toinpayweb";

	public static final String TO_GIFT_MONEY = "togiftmoney";

	public static final String TO_NEWER_WELFARE = "tonewerwelfare";

	public static final String TO_GIFT_DETAIL = "togiftdetail";

	public static final String TO_GIFT_ACCOUNT = "togiftaccount";

	public static final String TO_MONTH_TICKET_RECORD = "tomonthticketrecord";

	public static final String TO_COUPON_DETAIL = "tocoupondetail";

	/**
	 * 全屏阅读界面
	 */
	public static final String READ_BYTE = "readbyte";
	/**
	 * 全屏阅读界面
	 */
	public static final String READ_BYTE18 = "readbyte18";
	/**
	 * 阅读评论
	 */
	public static final String READ_COMMENT = "readcomment";

	/**
	 * 全屏阅读界面
	 */
	public static final String READ_COMIC = "readcomic";

	/**
	 * 返回上个阅读界面
	 */
	public static final String LAST_READ = "lastread";

	public static final String ADD = "add";

	/**
	 * 获取历史
	 */
	public static final String GET_HISTORY = "gethistory";

	/**
	 * 充值
	 */
	public static final String RECHARGE_COIN = "rechargecoin";

	/**
	 * 根据Guid打开小说
	 */
	public static final String GUID_PREFIX = "guid:";

	/**
	 * 打开论坛
	 */
	public static final String GO_SNS = "gosns";

	/**
	 * 继续上一次操作
	 */
	public static final String RELOAD = "reload";

	/**
	 * 查看本地图书
	 */
	public static final String LOCAL_LIB = "locallib";

	/** 快速搜书 */
	public static final String SEARCH_BOOK = "searchbook";

	/** 查看图书信息 */
	public static final String VIEW_BOOK_INFO_ACTION = "viewbookinfoaction";

	/** 小本子论坛 */
	public static final String GO_MAG_SNS = "gomagsns";

	/** 连载小说论坛 */
	public static final String GO_BOOK_SNS = "gobooksns";

	/** 漫画论坛 */
	public static final String GO_COMIC_SNS = "gocomicsns";

	/** 播放有声漫画 */
	public static final String TO_VOICE_CARTOON = "tovoicecartoon";

	/** 播放有声小说 */
	public static final String TO_VOICE_PLAYER = "tovoiceplayer";

	/** 显示VIP支付界面 */
	public static final String SHOW_VIP_PAY_VIEW = "showvippayview";

	/**
	 * Facebook
	 */
	public static final String FACEBOOK = "facebook";

	/** 查看已有帐号 */
	public static final String TO_ACCOUNT_INFO = "toaccountinfo";
	public static final String TO_BIND_EMAIL = "tobindemail";
	public static final String BIND_THIRD_ACCOUNT = "bindthirdaccount";
	public static final String GO_TO_BIND_PHONE = "gotobindphone";

	/** 查看个人资料 */
	public static final String TO_PERSON_INFO = "topersoninfo";

	/** 打开消息 */
	public static final String READ_USER_MESSAGE = "readusermessage";

	/** 打开工单回复 */
	public static final String READ_FEEDBACK = "readfeedback";

	/** 打开积分墙 */
	public static final String TO_JIFEN_CENTER = "tojifencenter";

	/** 打开积分详情 */
	public static final String TO_JIFEN_DETAIL = "tojifendetail";

	/** 打开feedback */
	public static final String FEEDBACK = "feedback";

	public static final String TALK = "talk";

	/** 打开网页游戏 */
	public static final String JUMP_WEB_GAME = "jumpwebgame";

	/**
	 * 跳转到提交用户签到任务
	 */
	public static final String TO_SIGN_IN = "tosignin";

	public static final String TO_MY_EXCHANGE = "tomyexchange";

	/**
	 * 打开搜书浏览器
	 */
	public static final String TO_BROWSER = "tobrowser";

	/**
	 * 进入卡密充值界面
	 */
	public static final String TO_CODE_CHECK = "tocodecheck";

	/**
	 * 支付熊猫币
	 */
	public static final String PAY_PANDA_COIN = "paypandacoin";

	/**
	 * 打开微信
	 */
	public static final String GO_TO_WX = "gotowx";

	/**
	 * 打开个人中心
	 */
	public static final String GO_MY_CENTER = "gomycenter";

	/**
	 * 打开商城
	 */
	public static final String TO_MALL_CENTER = "tomallcenter";
	/**
	 * 打开商城标签
	 */
	public static final String TO_MALL_TOPIC = "tomalltopic";
	/**
	 * 打开商城详情
	 */
	public static final String TO_MALL_DETAIL = "tomalldetail";
	/**
	 * 打开图书
	 */
	public static final String READ_BOOK = "readbook";

	public static final String READ_AJAX = "readajax";

	/** 打开新评论页面 */
	public static final String TO_NEW_COMMENT = "tonewcomment";

	public static final String TO_COMMENT = "tocomment";

	/** 打开书单 */
	public static final String TO_BOOK_LIST = "tobooklist";

	/** 动态action，参数为网络地址 */
	public static final String DYNAMIC = "__dynamic";

	public static final String TO_UMENG_FEEDBACK = "toumengfeedback";

	/** 打开金币商城 */
	public static final String TO_COIN_SHOP = "tocoinshop";

	/** 用户多种动作 */
	public static final String READ_USER_DO = "readuserdo";

	/** 打开反馈问题 */
	public static final String TO_SELECT_PROBLEM = "toselectproblem";

	public static final String TO_BOOKSTORE = "tobookstore";

	public static final String TO_BOOKSHELF = "tobookshelf";

	public static final String BOOK_ADD_UPDATE = "bookaddupdate";

	/** 跳转到发现页面 **/
	public static final String TO_DISCOVER = "todiscover";

	/** 网页分享 */
	public static final String WEB_SHARE = "webshare";

	/** 跳转到支付详情 */
	public static final String TO_PAYMENT_DETAIL = "topaymentdetail";

	public static final String TO_VIP = "tovip";
	public static final String TO_MY_DEVICES = "tomydevices";
	public static final String TO_VIP_CENTER = "tovipcenter";
	public static final String TO_VIP_TASK = "toviptask";
	public static final String TO_CHECK_IN_CARD = "tocheckincard";

	/** 跳转到喜马拉雅分类 */
	public static final String TO_XIMALAYA_CATEGORY = "toximalayacategory";

	public static final String COPY_WX = "copywx";

	/**
	 * 动作执行结果：成功
	 */
	public static final int RESULT_OK = 0;

	/**
	 * 动作执行结果：失败
	 */
	public static final int RESULT_FAILED = -1;

	/**
	 * Every failure kind is negative and only RESULT_OK is zero; the base hooks return
	 * RESULT_FAILED and handle returns RESULT_NULL_ACTION for null data.
	 */
	public static final int RESULT_UNKNOWN = -2;

	public static final int RESULT_ERROR = -3;

	public static final int RESULT_NOT_FOUND = -4;

	/** 为空 */
	public static final int RESULT_NULL_ACTION = -5;

	public static final int RESULT_NO_HANDLER = -6;

	/**
	 * handle calls this when no WebView is given; without an override, native dispatch reports
	 * RESULT_FAILED.
	 */
	protected int handleNative(ActionData nda, NdActionHandler callback, boolean finishSelf) {
		return RESULT_FAILED;
	}

	/**
	 * create does not consult this; it goes only by the properties mapping from name to class.
	 */
	abstract public String getActionName();

	/**
	 * handle calls this with the data's url already decoded and passed through UrlUtils.resolve
	 * against webView.getUrl(); the default returns RESULT_FAILED.
	 */
	protected int handleWebView(WebView webView, ActionData nda, NdActionHandler callback) {
		return RESULT_FAILED;
	}

	/**
	 * Holder class whose static initializer runs on first access to properties, so the raw
	 * resource is read once, on the first resolveClassName call.
	 */
	private static class ActionProperties {

		public static Properties properties;

		static {
			// Created before loading, so a failed load leaves an empty table and each lookup
			// returns null instead of throwing.
			properties = new Properties();
			InputStream in = null;
			try {
				in = ApplicationInit.appContext.getResources().openRawResource(
						com.tormelin.R.raw.nd_action);
				properties.load(in);
			} catch (Exception e) {
				// Any failure, a missing resource included, is only logged; create then returns
				// null for every name.
				Logger.d(e);
			} finally {
				// in is still null here if opening the resource threw.
				IoUtils.close(in);
			}
		}

	}

	/**
	 * Returns the class name mapped to actionName, or null when there is no entry; the lookup is
	 * exact and case-sensitive. create rules out null and empty names before calling this.
	 */
	public static String resolveClassName(String actionName) {
		return ActionProperties.properties.getProperty(actionName);
	}

	/**
	 * Returns null for a null or empty name or one with no mapping; a mapped class that cannot be
	 * loaded, instantiated or cast throws to the caller, hence the Throwable clause.
	 */
	public static NdAction create(Activity activity, String actionName)
			throws Throwable {
		NdAction nda = null;
		if (null != actionName && !"".equals(actionName)) {
			Class<?> actionClass = null;
			String desiredClassName = resolveClassName(actionName);
			if (null != desiredClassName && !"".equals(desiredClassName)) {
				// This class's own loader is tried first; Class.forName is the fallback when
				// getClassLoader returns null.
				ClassLoader loader = NdAction.class.getClassLoader();
				if (null != loader) {
					actionClass = loader.loadClass(desiredClassName);
				} else {
					actionClass = Class.forName(desiredClassName);
				}
				// newInstance needs an accessible no-argument constructor, and the cast throws
				// ClassCastException if the class does not extend NdAction.
				nda = (NdAction) actionClass.newInstance();
				nda.setActivity(activity);
			}
		}
		return nda;
	}

	/**
	 * Returns the text between the first '(' and the last ')', lowercased and trimmed: '
	 * ndaction:go(Url=A) ' gives 'url=a'. With neither bracket the input comes back as given,
	 * untrimmed.
	 */
	public static String extractArgument(String url) {
		String trimmed = url.trim();
		int ls = trimmed.indexOf('(');
		int le = trimmed.lastIndexOf(')');
		if (ls > -1 || le > -1) {
			// A '(' with no ')' takes the rest of the text, so 'go(a=1' gives 'a=1'; a ')' with no
			// '(' leaves ls at -1, so 'a=1)' gives 'a=1'.
			if (le == -1) {
				le = trimmed.length();
			}
			url = trimmed.substring(ls + 1, le).toLowerCase().trim();
		}
		return url;
	}

	/**
	 * Returns NONE unless the link parses as a readuserdo action with a readuserdo_type param.
	 */
	public static NdDataConst.FrameUserDoType parseUserDoType(String url) {
		NdDataConst.FrameUserDoType fut = NdDataConst.FrameUserDoType.NONE;
		ActionData nda = ActionData.parse(url);
		if (nda != null && NdAction.READ_USER_DO.equals(nda.getActionName())) {
			String param = nda
					.getParam(NdAction.ActionData.READ_USER_DO_TYPE);
			// Only an all-digit value is converted: '3' goes to toFrameUserDoType, while '-1' or
			// 'x' leaves NONE.
			if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
				fut = NdDataConst.FrameUserDoType.toFrameUserDoType(param);
			}
		}
		return fut;
	}

	/**
	 * True only for links that parse to readonline, readbook or readcomic; other read-style names
	 * such as readbyte give false.
	 */
	public static boolean isReadAction(String url) {
		ActionData nda = ActionData.parse(url);
		if (nda != null) {
			String name = nda.getActionName();
			if (!TextUtils.isEmpty(name)
					&& (NdAction.READ_ONLINE.equals(name)
							|| NdAction.READ_BOOK.equals(name) || NdAction.READ_COMIC
								.equals(name))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 创建一个ndaction:协议连接
	 */
	public static class ActionUrlBuilder {

		/**
		 * A HashMap, so the order of pairs in the built link does not follow insertion order.
		 */
		private Map<String, Object> params;
		private String action;

		/**
		 * 创建一个action
		 */
		public ActionUrlBuilder(String actionName) {
			this.action = actionName;
			this.params = new HashMap<String, Object>();
		}

		/**
		 * Joins each pair with a non-empty key and a non-null value as key=value, separated by
		 * '&', inside ndaction:name(...). For example go with {index=3} gives
		 * ndaction:go(index=3); a null or empty map gives ndaction:go().
		 */
		public static String buildUrl(String actionName,
				Map<String, Object> params) {
			String value = "";
			if (params != null) {
				StringBuffer sb = new StringBuffer();
				for (String key : params.keySet()) {
					if (StringUtils.isEmpty(key)) {
						continue;
					}
					Object object = params.get(key);
					if (object == null) {
						continue;
					}

					// Only String values are URL-encoded as UTF-8; numbers and other objects go in
					// through String.valueOf as they are.
					if (object instanceof String) {
						String v = (String) object;
						try {
							v = UrlEncoder.encode(v, "utf-8");
						} catch (Throwable e) {
							// If encoding throws, the trace is printed and the unencoded value is
							// appended.
							e.printStackTrace();
						}
						sb.append(String.format("%s=%s&", key, v));
					} else {
						sb.append(String.format("%s=%s&", key,
								String.valueOf(object)));
					}

				}
				// Removes the '&' left after the last pair; it is skipped when no pair was
				// written, so the parentheses stay empty.
				if (sb.length() > 0) {
					sb.setLength(sb.length() - 1);
				}
				value = sb.toString();
			}

			// actionName goes in as given, neither encoded nor lowercased.
			return String.format("ndaction:%s(%s)", actionName, value);
		}

		/**
		 * 链接中增加一个参数，值为空时忽略
		 */
		public void put(String key, Object value) {
			// Null values are dropped here, and a repeated key replaces the earlier value.
			if (value == null) {
				return;
			}

			params.put(key, value);

		}

		/**
		 * 转换为一个action协议url
		 */
		public String toUrl() {
			return buildUrl(action, params);
		}

	}

	/**
	 * Parsed form of one link (name, url, index, params) plus fields that callers set while
	 * handling it; equality and hash go by rawUrl alone.
	 */
	public static class ActionData {

		public static final String VALUE_ONE = "1";
		public static final String VALUE_ZERO = "0";

		/**
		 * Keys the three-argument constructor fills from its arguments.
		 */
		public static final String INDEX = "index";
		public static final String URL = "url";
		public static final String ACTION = "action";

		public static final String FILE_EXTENSION = "file_extension";
		public static final String SAVE_AS_FILE_NAME = "save_as_file_name";
		public static final String SHARE_TYPE = "share_type";
		public static final String SOFTWARE_NAME = "software_name";
		public static final String SOFTWARE_URL = "software_url";

		public static final String DSTAT = "dstat";

		public static final String SHOW_DIALOG = "show_dialog";

		/** 资源类型 */
		public static final String RES_TYPE = "res_type";

		/** 书本id */
		public static final String BOOK_ID = "book_id";

		/** 书本guid */
		public static final String GUID_BYTES = "guid_bytes";

		/** 有触发充值熊猫币的功能参数 */
		public static final String RECHARGE_PANDA_COIN_PARAMS = "rechargepandacoin_params";

		/** 有触发充值熊猫币的pid参数 */
		public static final String RECHARGE_PANDA_COIN_PID = "rechargepandacoin_pid";

		/** 充值消息 */
		public static final String MESSAGE_RECHARGE_PANDA_COIN = "message_recharge_panda_coin";

		/** 用户操作url */
		public static final String READ_USER_DO_URL = "readuserdo_url";

		/** 用户操作类型 */
		public static final String READ_USER_DO_TYPE = "readuserdo_type";

		/** 拉取标识 */
		public static final String PULL_TAG = "pull_tag";

		/** 表单样式 */
		public static final String FORM_TYPE = "formtype";

		/** 评论类型 */
		public static final String COMMENT_TYPE = "comment_type";

		/** 状态类型 */
		public static final String STATE_TYPE = "state_type";

		/** 头像 */
		public static final String AVATAR_URL = "avatar_url";

		/** 搜索关键字 */
		public static final String KEYWORD = "keyword";

		/** 跳转目录 */
		public static final String NDACTION_SHOWDIR = "ndaction_showdir";

		/** 跳转章节下标 */
		public static final String NDACTION_CHAPTER_INDEX = "ndaction_chapter_index";

		/** 跳转章节url */
		public static final String NDACTION_CARTOON_CHAPTER_URL = "ndaction_cartoon_chapter_url";

		/** 跳转章节ID */
		public static final String NDACTION_CARTOON_CHAPTER_ID = "ndaction_cartoon_chapter_id";

		/** 自动执行action类型 */
		public static final String AUTO_ACTION_URL = "auto_action_url";

		/** 联通支付code */
		public static final String UNICOM_PAY_CODE = "unicom_pay_code";

		/** 联通支付短信码 */
		public static final String UNICOM_SMS_CODE = "unicom_sms_code";

		/** 联通支付user Code */
		public static final String UNICOM_USER_CODE = "unicom_user_code";

		/** 联通支付 order id */
		public static final String UNICOM_ORDER_ID = "unicom_order_id";

		/** 联通支付 product desc */
		public static final String UNICOM_PRODUCT_DESC = "unicom_product_desc";

		/** 联通支付 product id */
		public static final String UNICOM_PRODUCT_ID = "unicom_product_id";

		/** 是否需要自动跳转读书页 */
		public static final String NEED_TO_JUMP_NEXT = "need_to_jump_next";

		/** 历史阅读数量 */
		public static final String HISTORY_AMOUNT = "history_amount";

		public static final String BOOK_ITEMID = "book_itemid";
		public static final String BOOK_NAME = "book_name";
		public static final String BOOK_PRICE = "book_price";

		public static final String BOOK_PAY_URL = "book_pay_url";

		/** 批量上架图书列表 */
		public static final String LIST = "list";

		/** 点评内容 */
		public static final String CONENT = "conent";

		/** 登陆后绑定手机号 */
		public static final String PHONE = "phone";

		/** 登陆后设置昵称 */
		public static final String NICK_NAME = "nick_name";

		/** id */
		public static final String ID = "id";

		public static final int MODE_DEFAULT = 0; // 默认模式
		public static final int MODE_FIRST = 1; // 通过章节id模式
		public static final int MODE_SECOND = 2; // 通过章节url模式

		/**
		 * STATE_NORMAL and STATE_IDLE share the value 0.
		 */
		public static final int STATE_NORMAL = 0;
		public static final int STATE_ACTIVE = 1;

		public static final int STATE_IDLE = 0;

		private String sourceTag;

		private int flags;
		private int startIndex = 0;

		/**
		 * 记录action攜带的總數據
		 */
		private String rawUrl, url;

		/**
		 * 主要用於圖書閱讀中的章節跳轉的action
		 */
		private String index;

		/**
		 * 圖書阅读 章节跳转action_type
		 */
		private int type = 0;

		private int level = 0;

		/**
		 * 记录當前要 Action 的名稱
		 */
		private String actionName;

		private String message = "";

		/**
		 * 参数列表
		 */
		private Map<String, String> params = new HashMap<String, String>(
				32);

		/**
		 * 记录UI界面需要跳转的位置
		 */
		private int position = 0;

		private FavoriteItem favoriteItem;

		private FavoriteOption favoriteOption;

		/**
		 * 圖書閱讀中，章節跳轉的相符章節名称
		 */
		private String label = "";

		/**
		 * 加入或打開收藏夾使用
		 */
		private Bookmark favoriteFolder;

		private int count = 0;

		private Bundle extras;

		/**
		 * Used by parseWithPrefix; keeps the whole link for equals, hashCode, toString and
		 * reportCdsEvent, while name and params start empty.
		 */
		public ActionData(String rawUrl) {
			this.rawUrl = rawUrl;
		}

		/**
		 * Builds data without a link, so rawUrl stays null: equals is then false against every
		 * ActionData and hashCode falls back to identity. The three values are also stored as
		 * params, nulls included, since HashMap accepts them.
		 */
		public ActionData(String actionName, String url, String index) {
			this.actionName = actionName;
			this.url = url;
			this.index = index;
			params.put(ACTION, actionName);
			params.put(URL, url);
			params.put(INDEX, index);
		}
		
		/**
		 * Uses the default ndaction: prefix; null for null, empty or non-matching text.
		 */
		public static ActionData parse(String nativeRequest) {
			return parseWithPrefix(nativeRequest,null);
		}

		/**
		 * Returns null unless nativeRequest starts with prefix. For 'ndaction:Go(url=x)' the name
		 * becomes 'go' and 'url=x' goes to ActionArgumentParser.
		 */
		public static ActionData parseWithPrefix(String nativeRequest, String prefix) {
			ActionData nda = null;
			// A null or empty prefix means the default one.
			if(TextUtils.isEmpty(prefix)){
				prefix = NdAction.PREFIX;
			}
			
			if (NdAction.hasPrefix(nativeRequest, prefix)) {
				nda = new ActionData(nativeRequest);
				// The prefix is cut off before trimming, so text with leading spaces fails
				// hasPrefix and yields null.
				String arg = nativeRequest.substring(prefix.length()).trim();
				int am = arg.indexOf('(');
				if (am > 0) {
					int ld = arg.lastIndexOf(')');
					// A '(' with no ')' after it sets no name: the result carries only rawUrl.
					if (ld > am) {
						String actionName = arg.substring(0, am).toLowerCase()
								.trim();
						nda.setActionName(actionName);
						// The argument text is split into params before its values are
						// URL-decoded, so an encoded value keeps its '&' and '='.
						String decodeArgs = arg.substring(am + 1, ld);
						ActionArgumentParser.parseArguments(nda, actionName,
								decodeArgs);
					}
				} else {
					// With no '(' or a '(' at the start, the whole trimmed text is used: an http
					// or https URL becomes a __dynamic action with that url, and anything else
					// becomes the name as is, with its case kept.
					if (URLUtil.isNetworkUrl(arg)) {
						nda.setActionName(NdAction.DYNAMIC);
						nda.setUrl(arg);
					} else {
						nda.setActionName(arg);
					}
				}
			}
			return nda;
		}
		
		public void setExtras(Bundle a) {
			this.extras = a;
		}
		
		public void setFavoriteItem(FavoriteItem favoriteItem) {
			this.favoriteItem = favoriteItem;
		}

		public void setFavoriteOption(FavoriteOption options) {
			this.favoriteOption = options;
		}

		public void setIndex(String value) {
			this.index = value;
		}

		public void setType(int v) {
			this.type = v;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setFavoriteFolder(Bookmark folder) {
			this.favoriteFolder = folder;
		}

		public void setFlags(int flags) {
			this.flags = flags;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}

		public void setCount(int c) {
			this.count = c;
		}

		public void putParam(String key, String value) {
			this.params.put(key, value);
		}

		public void setSourceTag(String tag) {
			this.sourceTag = tag;
		}

		public void setMessage(String value) {
			this.message = value;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * False when other is null or unnamed; otherwise an exact, case-sensitive name comparison,
		 * false when this data has no name.
		 */
		public boolean isSameAction(ActionData other) {
			if (other == null || TextUtils.isEmpty(other.getActionName())) {
				return false;
			}
			return other.getActionName().equals(getActionName());
		}

		public boolean isActionName(String param) {
			if (TextUtils.isEmpty(param)) {
				return false;
			}
			return param.equals(getActionName());
		}

		public String getActionName() {
			return actionName;
		}
		
		public Bundle getExtras() {
			return extras;
		}

		public void setActionName(String actionName) {
			this.actionName = actionName;
		}

		public FavoriteItem getFavoriteItem() {
			return favoriteItem;
		}

		/**
		 * Non-ActionData arguments fall back to identity. For ActionData it compares rawUrl with
		 * the other's toString, which is that object's rawUrl, so two parses of the same link are
		 * equal, across subclasses too.
		 */
		public boolean equals(Object o) {
			if (o == null || !(o instanceof ActionData)) {
				return super.equals(o);
			} else {
				return rawUrl != null && rawUrl.equals(((ActionData) o).toString());
			}
		}

		public FavoriteOption getFavoriteOption() {
			return favoriteOption;
		}

		public String getIndex() {
			return index;
		}

		/**
		 * Copies each param as a string value; empty params give an empty ContentValues.
		 */
		public ContentValues toContentValues() {
			ContentValues cv = new ContentValues();
			if (params != null && !params.isEmpty()) {
				Set<Map.Entry<String, String>> entries = params.entrySet();
				for (Map.Entry<String, String> entry : entries) {
					if (entry == null) {
						continue;
					}
					cv.put(entry.getKey(), entry.getValue());
				}
			}
			return cv;
		}

		/**
		 * Matches equals for parsed data; without rawUrl it is the identity hash.
		 */
		public int hashCode() {
			return rawUrl != null ? rawUrl.hashCode() : super.hashCode();
		}

		public int getType() {
			return type;
		}

		public int getLevel() {
			return level;
		}

		public String getLabel() {
			return label;
		}

		public Bookmark getFavoriteFolder() {
			return favoriteFolder;
		}

		public int getFlags() {
			return flags;
		}

		public int getPosition() {
			return position;
		}

		public int getStartIndex() {
			return startIndex;
		}

		/**
		 * 构建 Action URL 字符串
		 *
		 * @return ndaction:协议字符串
		 */
		public String buildActionString() {
			// Keys and values go in as stored, without encoding, in HashMap order. For example
			// name go with {index=2} gives ndaction:go(index=2), and data from the three-argument
			// constructor also lists action, url and index inside the parentheses.
			StringBuilder strb = new StringBuilder(PREFIX);
			strb.append(getActionName());
			strb.append("(");

			// Counts pairs so that '&' is written only between them.
			int index = 1;

			for (Map.Entry<String, String> parameter : params.entrySet()) {
				// 添加参数键值对
				if (index != 1) strb.append("&");

				strb.append(parameter.getKey());
				strb.append("=");
				strb.append(parameter.getValue());
				index++;
			}

			strb.append(")");

			return strb.toString();
		}

		public int getCount() {
			return count;
		}

		public String getParam(String key) {
			return params.get(key);
		}

		/**
		 * Returns the live map, so changes made through it change this data.
		 */
		public Map<String, String> getParams() {
			return params;
		}

		public String getRawUrl() {
			return rawUrl;
		}

		/**
		 * equals relies on this returning rawUrl.
		 */
		public String toString() {
			return rawUrl;
		}

		public String getSourceTag() {
			return sourceTag;
		}

		public String getMessage() {
			return message;
		}

		public String getUrl() {
			return url;
		}
		

	}

	/**
	 * 检查字符串是否以指定前缀开头
	 */
	public static boolean hasPrefix(final String text, String prefix) {
		// False for null or empty text; the match is case-sensitive.
		return !TextUtils.isEmpty(text) && text.startsWith(prefix);
	}

	/**
	 * Finds a cdsceventid value and reports it through Analytics.reportEvent with the label auto,
	 * skipping a repeat of the same id within DURATION_MS. The params map is checked first.
	 */
	private static void reportCdsEvent(ActionData ada) {
		final long DURATION_MS = 1000;

		String arg = NdAction.extractArgument(ada.getRawUrl());

		String value = ada.getParam("cdsceventid");

		if (TextUtils.isEmpty(value)) {
			// Otherwise the bracketed argument is split on commas and each piece containing the
			// marker is scanned; extractArgument lowercased that text, so a value found here is
			// lowercase.
			String[] pArray = arg.split(",");
			if (pArray != null && pArray.length > 0) {
				for (String p : pArray) {
					if (!TextUtils.isEmpty(p) && p.contains("cdsceventid=")) {
						// cdsc event in this p
						if(p.startsWith("http"))
						{
							// A piece starting with http is read as a URI and its query parameter
							// taken and decoded.
							value=Uri.parse(p).getQueryParameter("cdsceventid");
							value=Uri.decode(value);
						}
						
						// If the URI route found nothing, the plain-text search below runs on the
						// same piece.
						if(!TextUtils.isEmpty(value))
						{
							break;
						}
						
						// Takes the text after the marker up to the next '&' or the end:
						// 'a=1&cdsceventid=e7&b=2' gives 'e7'.
						int start = p.indexOf("cdsceventid=");
						if (start >= 0 && start < p.length()) {
							int end = p.indexOf("&", start);
							if (end == -1) {
								end = p.length();
							}
							value = p.substring(start+"cdsceventid=".length(), end);
							if (!TextUtils.isEmpty(value)) {
								break;
							}
						}
					}
				}
			}
		}

		if (!TextUtils.isEmpty(value)) {

			// The same id at t=0 and t=400 ms is reported once. The time is stored on every
			// sighting, reported or not, so an id seen every 500 ms is reported only the first
			// time.
			if (!value.equals(lastCdsEventId)
					|| (System.currentTimeMillis() - lastCdsEventTime) >= DURATION_MS) {
				Analytics.reportEvent(ApplicationInit.appContext, value, "auto");
			}

			lastCdsEventTime = System.currentTimeMillis();
			lastCdsEventId = value;
		}
	}

	/**
	 * Static state shared by every action: the last id seen and when it was seen.
	 */
	public static String lastCdsEventId;
	public static long lastCdsEventTime;

	/**
	 * Returns RESULT_NULL_ACTION for null data. Otherwise reporting runs first, and its failures
	 * are only logged so they never stop dispatch.
	 */
	public final int handle(WebView webView, ActionData ada,
			NdActionHandler callback, boolean finishSelf) {
		int r = RESULT_NULL_ACTION;
		if (ada != null) {
			try {
				// 上报cds
				reportCdsEvent(ada);
			} catch (Throwable e) {
				Logger.d(e);
			}

			if (webView != null) {
				String url = ada.getUrl();
				if (!TextUtils.isEmpty(url)) {
					// The url is decoded, then resolved with the page's current address, and the
					// result is written back into ada; a second handle call on the same data would
					// decode it again. The native path leaves the url untouched.
					url = UrlUtils.decode(url.trim());
					url = UrlUtils.resolve(webView.getUrl(), url);
					ada.setUrl(url);
				}

				r = handleWebView(webView, ada, callback);
			} else {
				r = handleNative(ada, callback, finishSelf);
			}
		}
		return r;
	}

	/**
	 * Takes the callback from the host Activity when it is a ShowInfoBrowserActivity or
	 * StyleActivity, otherwise null, and goes down the native path with finishSelf false.
	 */
	public final int handleWithoutView(ActionData ada) {
		NdActionHandler callback = null;
		if (getActivity() != null) {
			if (getActivity() instanceof ShowInfoBrowserActivity) {
				callback = ((ShowInfoBrowserActivity) getActivity())
						.getNdActionHandler();
			} else if (getActivity() instanceof StyleActivity) {
				callback = ((StyleActivity) getActivity())
						.getNdActionHandler();
			}
		}

		return handle(null, ada, callback, false);
	}

	public Activity getActivity() {
		return hostActivity;
	}
	
	/**
	 * Follows getParent up to the top Activity; with no parent, hostActivity itself is returned.
	 */
	public Activity getRootActivity() {
		Activity activity = hostActivity;
		while(activity.getParent()!=null){
			activity=activity.getParent();
		}
		return activity;
	}

	public void setActivity(Activity activity) {
		this.hostActivity = activity;
	}

	/**
	 * The parsed link under the name the update check and the personal page use.
	 */
	public static class Entity extends ActionData {
		public Entity(String rawUrl) {
			super(rawUrl);
		}

		/** The parsed ndaction: link, or null for anything else. */
		public static Entity parse(String url) {
			ActionData data = ActionData.parse(url);
			if (data == null) {
				return null;
			}
			// Copies into a new Entity with the same rawUrl, so the result has the subclass type;
			// type, flags and the other handling fields keep their defaults.
			return fill(data, new Entity(data.getRawUrl()));
		}

		/** Copies the parsed action's name, url, index, message and params into e. */
		static <T extends ActionData> T fill(ActionData data, T e) {
			e.setActionName(data.getActionName());
			e.setUrl(data.getUrl());
			e.setIndex(data.getIndex());
			e.setMessage(data.getMessage());
			// Params go into e's own map, so later changes to one map do not show in the other.
			for (Map.Entry<String, String> p : data.getParams().entrySet()) {
				e.putParam(p.getKey(), p.getValue());
			}
			return e;
		}

		/**
		 * Same lookup as getParam, under another name.
		 */
		public String getParameter(String key) {
			return getParam(key);
		}
	}

	/**
	 * The parsed link under the name the reader uses.
	 */
	public static class ActionEntity extends Entity {
		public ActionEntity(String rawUrl) {
			super(rawUrl);
		}

		/** The parsed ndaction: link, or null for anything else. */
		public static ActionEntity parse(String url) {
			// Same copy as Entity.parse, typed as ActionEntity.
			ActionData data = ActionData.parse(url);
			return data == null ? null : fill(data, new ActionEntity(data.getRawUrl()));
		}
	}

	public interface WebUrlInterceptor {
		boolean shouldOverride(WebView webView, String url);
	}

}
