/*
 * Chooses the app's display locale from its package name and applies it to contexts. It converts
 * Chinese text to simplified script when that choice calls for it. getAppLocale computes the
 * locale once and caches it, together with the forceSimplified flag that localize later reads, so
 * it must run, usually through wrapContext, before localize converts anything. getCountryCode
 * tries the SIM, the network, a saved preference and then the system locale, and a debug
 * configuration can replace the result.
 */
package com.tormelin.changdulib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tormelin.changdulib.util.CarrierUtils;
import com.tormelin.changdulib.util.ChineseConverter;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;

import java.util.Locale;

public class LocaleHelper
{
  /**
   * Scratch buffer shared by every translate call; translate being synchronized keeps concurrent
   * calls from overwriting each other's text.
   */
  private static StringBuffer buffer = new StringBuffer();
  private static boolean forceSimplified;
  static Locale overrideLocale;
  
  private static boolean isUrlOrArchive(String text)
  {
    if (TextUtils.isEmpty(text)) {
      return false;
    }
    String lower = text.toLowerCase();
    // localize uses this to pass web and ndaction: links and .zip or .rar names through unchanged.
    return lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("ndaction:") || lower.endsWith(".zip") || lower.endsWith(".rar");
  }
  
  public static Locale getAppLocale(Context context)
  {
    // Once cached, the locale is returned for the rest of the process, so later system-locale
    // changes are not picked up.
    if (overrideLocale != null) {
      return overrideLocale;
    }
    try
    {
      // Reset here so that only the simplified-Chinese branch can turn it on.
      forceSimplified = false;
      String packageName = context.getPackageName();
      switch (packageName)
      {
      case "com.tormelin.frenchreader": 
        overrideLocale = new Locale("fr", "FR");
        break;
      case "com.tormelin.portugalreader": 
        overrideLocale = new Locale("pt", "PT");
        break;
      case "com.tormelin.spainreader": 
        overrideLocale = new Locale("es", "ES");
        break;
      case "com.tormelin.ereader": 
        overrideLocale = Locale.ENGLISH;
        break;
      case "com.tormelin.stories": 
      case "com.tormelin.ereader3.tww": 
        Locale systemLocale = getSystemLocale();
        // the script is only available from API 21; before that it is treated as not traditional
        boolean traditionalScript = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && systemLocale.getScript().equalsIgnoreCase("hant");
        // Example: zh-CN without the Hant script gives SIMPLIFIED_CHINESE and turns conversion on;
        // zh-TW, zh-Hant-CN or any non-Chinese locale gives TRADITIONAL_CHINESE.
        if ((!traditionalScript) && (systemLocale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) && (systemLocale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())))
        {
          overrideLocale = Locale.SIMPLIFIED_CHINESE;
          forceSimplified = true;
        }
        else
        {
          overrideLocale = Locale.TRADITIONAL_CHINESE;
        }
        break;
      default: 
        overrideLocale = Locale.SIMPLIFIED_CHINESE;
        break;
      }
    }
    catch (Throwable t)
    {
      Logger.d(t);
      // On failure the device default is cached instead, with forceSimplified left false.
      overrideLocale = Locale.getDefault();
    }
    return overrideLocale;
  }
  
  public static String getCountryCode(Context context)
  {
    String country = "";
    // Telephony is only queried when a SIM is present; otherwise the saved preference is the first
    // source.
    if (CarrierUtils.hasSimCard(context))
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      try
      {
        country = telephonyManager.getSimCountryIso().toUpperCase();
      }
      catch (Throwable ignored)
      {
        // keep the empty value and try the next source
      }
      if (StringUtils.isEmpty(country))
      {
        try
        {
          country = telephonyManager.getNetworkCountryIso().toUpperCase();
        }
        catch (Throwable ignored)
        {
          // keep the empty value and try the next source
        }
      }
    }
    if (StringUtils.isEmpty(country)) {
      country = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("UserCountry", "");
    }
    // Example: no SIM and no saved "UserCountry" on an en-US system gives "US".
    String result = StringUtils.isEmpty(country) ? getSystemLocale().getCountry().toUpperCase() : country;
    // In debug configuration the config file's country_code value replaces the detected country,
    // and it is empty if that key is absent.
    if (ConfigManager.getInstance().isDebug()) {
      return ConfigManager.getInstance().getString("country_code");
    }
    return result;
  }
  
  public static boolean isForceSimplified()
  {
    return forceSimplified;
  }
  
  public static boolean isTranslationEnabled()
  {
    return false;
  }
  
  public static String localize(String text)
  {
    if (StringUtils.isEmpty(text)) {
      return text;
    }
    // isTranslationEnabled returns false, so conversion happens only when getAppLocale set
    // forceSimplified.
    if ((isForceSimplified()) || (isTranslationEnabled()))
    {
      if (!isUrlOrArchive(text)) {
        return translate(text);
      }
      return text;
    }
    return text;
  }
  
  public static String convert(String text)
  {
    return localize(text);
  }
  
  /**
   * Updates the shared resources configuration in place. From API 24 it also returns a new context
   * built from that configuration, while older versions get the same context back and rely on the
   * updated resources.
   */
  private static Context updateLocale(Context context, Locale locale)
  {
    int sdkInt = Build.VERSION.SDK_INT;
    Resources resources = context.getResources();
    Configuration configuration = resources.getConfiguration();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // setLocale exists from API 17; older versions assign the public field directly.
    if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      configuration.setLocale(locale);
    } else {
      configuration.locale = locale;
    }
    try
    {
      resources.updateConfiguration(configuration, metrics);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    if (sdkInt >= Build.VERSION_CODES.N) {
      return context.createConfigurationContext(configuration);
    }
    return context;
  }
  
  /**
   * Any failure returns the original context unchanged.
   */
  public static Context wrapContext(Context context)
  {
    try
    {
      context = updateLocale(context, getAppLocale(context));
    }
    catch (Throwable t)
    {
      Logger.d(t);
    }
    return context;
  }
  
  public static Locale getSystemLocale()
  {
    try
    {
      // From API 24 the first entry of the user's locale list is used; earlier versions, or a
      // failure, fall back to Locale.getDefault().
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
      {
        LocaleList locales = LocaleList.getDefault();
        return locales.get(0);
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    return Locale.getDefault();
  }
  
  private static synchronized String translate(String text)
  {
    // Clearing first drops text left over from the previous call.
    buffer.setLength(0);
    buffer.append(text);
    if (isForceSimplified()) {
      ChineseConverter.getInstance().toSimplified(buffer);
    } else {
      ChineseConverter.getInstance().toTraditional(buffer);
    }
    return buffer.toString();
  }
}
