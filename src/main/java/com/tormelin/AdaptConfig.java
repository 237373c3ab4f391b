/*
 * Loads the asset adapt_config.xml once, on the first use of the shared instance, and copies the
 * customer settings it finds into the fields that the getters return. The constructor parses the
 * document and passes its root element to one apply step per setting. Each step looks for one
 * child element and changes its field only when it finds a recognized value, so a missing file, a
 * parse failure or an absent element keeps the defaults. Flags that default to true can only be
 * turned off by "false", and flags that default to false can only be turned on by "true", with
 * case ignored.
 */
package com.tormelin;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlUtil;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 客户定制的应用程序配置读取 */
public class AdaptConfig {

	private static final String FALSE_VALUE = "false";
	private static final String TRUE_VALUE = "true";
	private static final String ADAPT_CONFIG_FILE = "adapt_config.xml";
	/**
	 * Names of child elements under the document root: path_root is read as element text, and the
	 * others are read through an attribute on the element.
	 */
	private static final String KEY_PATH_ROOT = "path_root";
	private static final String KEY_PANEL_UPDATE = "panel_update";
	private static final String KEY_WIZARD = "wizard";
	private static final String KEY_APP_AD = "app_ad";
	private static final String KEY_SPECIAL_SORT = "speical_sort";
	private static final String KEY_PUSH = "push";
	private static final String KEY_CHINA_MOBILE_MM = "china_mobile_mm";
	private static final String KEY_CHANGE_TO_WLAN = "change_to_wlan";
	private static final String KEY_NO_SYS_PUSH = "no_sys_push";

	/**
	 * Attribute values are matched case-insensitively. Only "invisible" and "gone" change the
	 * panel; any other text keeps View.VISIBLE.
	 */
	private static final String ATTR_VISIBILITY = "visibility";
	private static final String ATTR_ENABLED = "enabled";
	private static final String VALUE_VISIBLE = "visible";
	private static final String VALUE_INVISIBLE = "invisible";
	private static final String VALUE_GONE = "gone";

	/** 默认文件存取的根路径 */
	public static final String defaultPathRoot = AppConfig.rootPath;
	/** 客户定制的文件存取的根路径 */
	private String pathRoot = defaultPathRoot;
	/** 升级面板的可见性 */
	private int panelVisibility = View.VISIBLE;
	/**
	 * Defaults that stay in effect unless an apply step overrides them while the single instance
	 * is being constructed.
	 */
	private boolean wizardEnabled = true;
	private boolean appAdEnabled = true;
	private boolean specialSortEnabled = false;
	private boolean pushEnabled = false;
	private boolean changeToWlanEnabled = false;
	private boolean chinaMobileMmEnabled = false;
	private boolean noSysPushEnabled=false;

	public String getPathRoot() {
		return pathRoot;
	}

	public int getPanelVisibility() {
		return panelVisibility;
	}

	public boolean isChangeToWlanEnabled() {
		return changeToWlanEnabled;
	}

	public boolean isChinaMobileMmEnabled() {
		return chinaMobileMmEnabled;
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public boolean isSpecialSortEnabled() {
		return specialSortEnabled;
	}

	public boolean isAppAdEnabled() {
		return appAdEnabled;
	}

	public boolean isWizardEnabled() {
		return wizardEnabled;
	}
	public boolean isNoSysPushEnabled() {
		return noSysPushEnabled;
	}

	/**
	 * Assigned by the constructor before parsing, so the static apply steps have an object to
	 * write into. Each construction points it at the newest object.
	 */
	private static AdaptConfig instance;

	/**
	 * Returns null after logging on any failure, from a missing asset to malformed XML, and
	 * applyConfig treats null as "keep every default". The finally block closes the stream even
	 * when parsing throws.
	 */
	private static Document loadConfigDocument() {
		Document doc = null;
		try {
			DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = fac.newDocumentBuilder();
			// If the application context has not been set yet, the resulting exception is caught
			// below, and the defaults remain.
			AssetManager am = ApplicationInit.applicationContext.getAssets();
			InputStream in = am.open(ADAPT_CONFIG_FILE);
			try {
				doc = builder.parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.d(e);
		}
		return doc;
	}

	/**
	 * The holder class is initialized on the first call, so the file is read lazily, and JVM class
	 * initialization constructs the object only once even with concurrent callers.
	 */
	public static AdaptConfig getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		public static AdaptConfig instance = new AdaptConfig();
	}

	private static void applyAppAd(Element root) {
		if (root != null) {
			Element child = XmlUtil.getChildElement(root, KEY_APP_AD);
			if (child != null) {
				String enable = child.getAttribute(ATTR_ENABLED);
				if (!TextUtils.isEmpty(enable)) {
					if (FALSE_VALUE.equalsIgnoreCase(enable)) {
						instance.appAdEnabled = false;
					}
				}
			}
		}
	}

	private static void applyChangeToWlan(Element root) {
		if (root != null) {
			Element child = XmlUtil.getChildElement(root, KEY_CHANGE_TO_WLAN);
			if (child != null) {
				String enable = child.getAttribute(ATTR_ENABLED);
				if (!TextUtils.isEmpty(enable)) {
					if (TRUE_VALUE.equalsIgnoreCase(enable)) {
						instance.changeToWlanEnabled = true;
					}
				}
			}
		}
	}
	
	private static void applyChinaMobileMm(Element root) {
		if (root != null) {
			Element child = XmlUtil.getChildElement(root, KEY_CHINA_MOBILE_MM);
			if (child != null) {
				String enable = child.getAttribute(ATTR_ENABLED);
				if (!TextUtils.isEmpty(enable)) {
					if (TRUE_VALUE.equalsIgnoreCase(enable)) {
						instance.chinaMobileMmEnabled = true;
					}
				}
			}
		}
	}


	/**
	 * Each step writes a different field, so their order does not change the result. A null
	 * document or root leaves every field at its default.
	 */
	private static void applyConfig(Document doc) {
		if (doc != null) {
			Element root = doc.getDocumentElement();
			if (root != null) {
				applyPathRoot(root);
				applyPanelUpdate(root);
				applyWizard(root);
				applyAppAd(root);
				applySpecialSort(root);
				applyPush(root);
				applyChinaMobileMm(root);
				applyChangeToWlan(root);
				applyNoSysPush(root);
			}
		}
	}
	private static void applyNoSysPush(Element root) {
		if (root != null) {
			Element child = XmlUtil.getChildElement(root, KEY_NO_SYS_PUSH);
			if (child != null) {
				String enable = child.getAttribute(ATTR_ENABLED);
				if (!TextUtils.isEmpty(enable)) {
					if (TRUE_VALUE.equalsIgnoreCase(enable)) {
						instance.noSysPushEnabled = true;
					}
				}
			}
		}
	}

	private static void applyPush(Element root) {
		if (root != null) {
			Element child = XmlUtil.getChildElement(root, KEY_PUSH);
			if (child != null) {
				String enable = child.getAttribute(ATTR_ENABLED);
				if (!TextUtils.isEmpty(enable)) {
					if (TRUE_VALUE.equalsIgnoreCase(enable)) {
						instance.pushEnabled = true;
					}
				}
			}
		}
	}

	/**
	 * A leading separator is added when it is missing: with "/" as File.separator, "books" becomes
	 * "/books", and "/books" is kept as it is. Empty or absent text keeps defaultPathRoot.
	 */
	private static void applyPathRoot(Element root) {
		if (root != null) {
			String tmp = XmlUtil.getChildText(root, KEY_PATH_ROOT);
			if (!TextUtils.isEmpty(tmp)) {
				instance.pathRoot = tmp.startsWith(File.separator) ? tmp
						: File.separator + tmp;
			}
		}
	}

	private static void applySpecialSort(Element root) {
		if (root != null) {
			Element child = XmlUtil.getChildElement(root, KEY_SPECIAL_SORT);
			if (child != null) {
				String enable = child.getAttribute(ATTR_ENABLED);
				if (!TextUtils.isEmpty(enable)) {
					if (TRUE_VALUE.equalsIgnoreCase(enable)) {
						instance.specialSortEnabled = true;
					}
				}
			}
		}
	}

	/**
	 * Visibility can only move away from View.VISIBLE, to INVISIBLE or GONE, depending on the
	 * attribute text.
	 */
	private static void applyPanelUpdate(Element root) {
		if (root != null) {
			Element child = XmlUtil.getChildElement(root, KEY_PANEL_UPDATE);
			if (child != null) {
				String visibility = child.getAttribute(ATTR_VISIBILITY);
				if (!TextUtils.isEmpty(visibility)) {
					if (VALUE_INVISIBLE.equalsIgnoreCase(visibility)) {
						instance.panelVisibility = View.INVISIBLE;
					} else if (VALUE_GONE.equalsIgnoreCase(visibility)) {
						instance.panelVisibility = View.GONE;
					}
				}
			}
		}
	}

	private static void applyWizard(Element root) {
		if (root != null) {
			Element child = XmlUtil.getChildElement(root, KEY_WIZARD);
			if (child != null) {
				String enable = child.getAttribute(ATTR_ENABLED);
				if (!TextUtils.isEmpty(enable)) {
					if (FALSE_VALUE.equalsIgnoreCase(enable)) {
						instance.wizardEnabled = false;
					}
				}
			}
		}
	}

	/**
	 * instance must be assigned before applyConfig runs, because every apply step writes through
	 * it; reversing the two lines would throw on the first recognized setting.
	 */
	protected AdaptConfig() {
		instance = this;
		applyConfig(loadConfigDocument());
	}
}
