/*
 * Records which main tab (shelf, discover or shop) should be shown as boolean flags in the
 * "setting" preferences, and clears the activity stack before a screen hands over to that tab.
 * Each show...AndFinish method finishes the other stacked activities, writes its flag, then
 * finishes the calling activity. It can also launch an activity by class name for a result.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.annotation.KeepAlive;

import android.content.Intent;

public class TabVisibilityHelper {
	public static final String SHOW_SHELF_KEY = "showshelf";
	public static final String SHOW_DISCOVER_KEY = "showdiscover";
	public static final String SHOW_SHOP_KEY = "showshop";
	
	public static void finishOtherActivities(){
		int size = ActivityStack.getInstance().getCount();
		BaseActivity markActivity;
		// The count is read once before the loop; index 0 and any activity whose class carries
		// @KeepAlive are left running.
		for (int i = 1; i < size; i++) { // 从1开始，跳过第0个
			markActivity = ActivityStack.getInstance().getActivity(i);
			if (markActivity != null 
					&& !markActivity.getClass().isAnnotationPresent(KeepAlive.class)){

				markActivity.finish();
			}
		}
		
	}
	
	public static boolean isDiscoverShown(){
		SharedPreferences sp = ApplicationInit.applicationContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// Each flag reads as false until it has been written.
		return sp.getBoolean(SHOW_DISCOVER_KEY, false);
	}

	public static boolean isShelfShown(){
		SharedPreferences sp = ApplicationInit.applicationContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		return sp.getBoolean(SHOW_SHELF_KEY, false);
	}

	public static boolean isShopShown(){
		SharedPreferences sp = ApplicationInit.applicationContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		return sp.getBoolean(SHOW_SHOP_KEY, false);
	}
	
	public static final void showShelfAndFinish(Activity activity){
		finishOtherActivities();
		setShelfShown(true);
		activity.finish();
	}

	public static void showShopAndFinish(Activity activity) {
		finishOtherActivities();
		setShopShown(true);
		activity.finish();
	}

	public static void showDiscoverAndFinish(Activity activity) {
		finishOtherActivities();
		setDiscoverShown(true);
		activity.finish();
	}
	
	public static void setDiscoverShown(boolean show){
		SharedPreferences sp = ApplicationInit.applicationContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);

		Editor e = sp.edit();
		e.putBoolean(SHOW_DISCOVER_KEY, show);
		// commit writes synchronously, so the flag is stored before the caller goes on to finish
		// its activity.
		e.commit();
	}
	
	public static void setShelfShown(boolean show){
		SharedPreferences sp = ApplicationInit.applicationContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);

		Editor e = sp.edit();
		e.putBoolean(SHOW_SHELF_KEY, show);
		e.commit();
	}
	
	public static void setShopShown(boolean show){
		SharedPreferences sp = ApplicationInit.applicationContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);

		Editor e = sp.edit();
		e.putBoolean(SHOW_SHOP_KEY, show);
		e.commit();
	}

    /**
     * 通过类名启动Activity
     *
     * @param pClassName
     * @param pBundle
     */
    public static boolean startActivityByName(Activity activity, String pClassName, Bundle pBundle, int requestCode)
    {
        Class<?> pClass = null;
        try
        {
            pClass = Class.forName(pClassName);
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        // Only ClassNotFoundException yields false; errors thrown by startActivityForResult, such
        // as no matching activity for the intent, reach the caller.
        if (pClass == null)
            return false;
        Intent pIntent = new Intent(activity, pClass);
        if (pBundle != null)
            pIntent.putExtras(pBundle);

        activity.startActivityForResult(pIntent, requestCode);
        return true;
    }

}
