/*
 * Reads optional settings once, when the process-wide instance is created, from a JSON file in the
 * storage root directory. The parsed object is kept for raw lookups through getString, and typed
 * flags are copied into a value holder read by the getters. A missing, unreadable or malformed
 * file on the first load leaves every setting at false or zero.
 */
package com.tormelin.changdulib;

import com.tormelin.changdulib.util.IoUtils;
import com.tormelin.changdulib.util.StorageUtils;
import com.tormelin.changdulib.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class ConfigManager
{
  private static ConfigManager INSTANCE;
  private ConfigValues config = new ConfigValues();
  private JSONObject json;

  private ConfigManager()
  {
    load();
  }
  
  public static ConfigManager getInstance()
  {
    // Locking on the class makes the null check and construction atomic, so concurrent first calls
    // create a single instance.
    synchronized (ConfigManager.class)
    {
		if (INSTANCE == null)
			INSTANCE = new ConfigManager();
    }
    return INSTANCE;
  }
  
  public String getString(String key) {
	// Empty until a file has parsed; after that, optString gives an empty string for absent keys.
	return json == null ? "" : json.optString(key);
  }

  public long getMaxAdShowTime()
  {
    return config.maxAdShowTime;
  }
  
  public int getPayRefreshDelay()
  {
    return config.payRefreshDelay;
  }

  public boolean isDebug()
  {
    return config.debug;
  }
  
  public boolean isForceNotConsume()
  {
    return config.forceNotConsume;
  }
  
  public boolean isForceRetry()
  {
	  return config.forceRetry;
  }
  
  public boolean isWriteLog()
  {
	  return config.writeLog;
  }
  
  /**
   * A later call that finds no file keeps the values from the previous load.
   */
  public void load()
  {
	  String s1 = "";
	  try
	  {
		  File file = new File(StorageUtils.StoragePaths.ROOT_DIR, "TEST_CONFIG.json");
		  if (file.isFile())
			  s1 = IoUtils.readString(new FileInputStream(file));
	  }
	  catch (Throwable throwable)
	  {
		  throwable.printStackTrace();
	  }
	  if (!StringUtils.isEmpty(s1))
	  {
		  try
		  {
			  json = new JSONObject(s1);
			  // Each opt call falls back to false or zero when its key is absent.
			  config.forceRetry = json.optBoolean("forceRetry");
			  config.forceNotConsume = json.optBoolean("forceNotConsume");
			  config.writeLog = json.optBoolean("writeLog");
			  config.maxAdShowTime = json.optLong("maxAdShowTime");
			  config.debug = json.optBoolean("isDebug");
			  config.payRefreshDelay = json.optInt("payRefreshDelay");
		  }
		  catch (Throwable throwable)
		  {
			  throwable.printStackTrace();
		  }
	  }
  }
  
  /**
   * Plain holder for parsed values; fields never set keep Java defaults.
   */
  static class ConfigValues
  {
    public boolean forceRetry;
    public boolean forceNotConsume;
    public boolean writeLog;
    public long maxAdShowTime;
    public boolean debug;
    public int payRefreshDelay;
  }
}
