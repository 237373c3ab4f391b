/*
 * Builds a hidden drop-down menu of text-and-icon items, adds it over an activity's content, and
 * fades it in and out. The constructor takes parallel arrays of string ids, icon selector names
 * and click listeners, and initMenu creates one TextView per entry inside the inflated layout's
 * container, keeping them in itemViews by index. The per-item setters change one item by that
 * index and return early unless initialization finished; applyTheme reloads every icon from the
 * stored selector names and sets one text color for all items.
 */
package com.tormelin.common;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;

public class TopMenuBar {
	private View menuView; //菜单view
	
	private TextView topHeightView; //菜单顶高度占位
	
	private TextView[] itemViews; //菜单按钮
	
	private boolean initialized = false; //是否初始化成功
	
	private int itemCount = 0; //item个数
	
	String [] iconSelectors;
	
	/**
	 * Five selector names in the form that initMenu and applyTheme pass to
	 * ThemeResources.getDrawable2.
	 */
	public static final String []TOP_MENU_ICON_SELECTORS = new String []{"text_top_search_selector",
        "text_top_createcut_selector","text_top_updatetip_selector",
		"text_top_present_selector","text_top_error_report"};
	
	public TopMenuBar(Activity activity, int []menuItemStringIds ,
			String []menuItemDrawableIds , View.OnClickListener[] menuItemClickListeners){
		if(
			activity == null || 
			menuItemStringIds.length != menuItemDrawableIds.length ||
			menuItemDrawableIds.length != menuItemClickListeners.length){
			initialized = false;
		}

		// The item count comes from the string array; initMenu indexes the drawable and listener
		// arrays with the same index, so each must be at least that long or initMenu throws.
		itemCount = menuItemStringIds.length;
		// Keeps the caller's array itself, so later changes to it alter what applyTheme loads.
		iconSelectors = menuItemDrawableIds;
		initMenu(activity, menuItemStringIds, menuItemDrawableIds, menuItemClickListeners);
	}

	private void initMenu(Activity activity , int []menuItemStringIds ,
			String []menuItemDrawableIds , View.OnClickListener[] menuItemClickListeners){

		menuView = View.inflate(activity, R.layout.text_common_menu, null);

		topHeightView = (TextView) menuView.findViewById(R.id.top_height);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topHeightView.getLayoutParams();

		if (layoutParams != null) {

			// Placeholder height: in full screen with translucency applied it is the navigation
			// bar height minus the status bar height as SmartBarUtils reports them, otherwise the
			// navigation bar height alone; for example 120 and 50 give 70.
			if(ReadSettings.getInstance().fullScreen){
				if(SmartBarUtils.isTranslucentApply()){
					layoutParams.height = SmartBarUtils.getNavigationBarHeight(activity)
							- SmartBarUtils.getStatusBarHeight(activity);
				}else{
					layoutParams.height = SmartBarUtils.getNavigationBarHeight(activity);
				}
			}else{
				layoutParams.height = SmartBarUtils.getNavigationBarHeight(activity);
			}

			topHeightView.setLayoutParams(layoutParams);
		}

		LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParam.gravity = Gravity.RIGHT | Gravity.TOP;

		// Added as GONE so nothing shows until fadeInMenu; the width fills the parent and gravity
		// is right and top.
		menuView.setVisibility(View.GONE);
		
		activity.addContentView(menuView, linearParam);
		
		itemViews = new TextView[itemCount];
		
		LinearLayout container = (LinearLayout)menuView.findViewById(R.id.common_menu_contain);
		
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 on every item shares the container's remaining space equally among them.
		itemLayoutParams.weight = 1;
		
		LinearLayout.LayoutParams itemLineLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int)AppHelper.toPixels(0, 1.0f));
		itemLineLayoutParams.leftMargin = (int)AppHelper.toPixels(0, 2.0f);
		
		for (int i = 0; i < itemCount; i++) {
			
			TextView menuItem = new TextView(activity);
			menuItem.setGravity(Gravity.CENTER_VERTICAL);
			menuItem.setOnClickListener(menuItemClickListeners[i]);
			menuItem.setTextColor(activity.getResources().getColorStateList(
					R.color.text_color_selector));
			
			menuItem.setText(menuItemStringIds[i]);

			//图标加载失败时忽略
			try {
				// A failing icon lookup is only printed, leaving the item with text but no icon.
				Drawable drawable = ThemeResources
						.getDrawable2(menuItemDrawableIds[i],true);
				
				menuItem.setCompoundDrawablesWithIntrinsicBounds(
						drawable, null,
						null, null);
			} catch(Exception e){
				e.printStackTrace();
			}

			
			menuItem.setCompoundDrawablePadding(AppHelper.dipToPxInt(10));
			menuItem.setPadding(AppHelper.dipToPxInt(5),
					AppHelper.dipToPxInt(7), AppHelper.dipToPxInt(5),
					AppHelper.dipToPxInt(7));

			
			//添加到容器
			container.addView(menuItem, itemLayoutParams);
			
			itemViews[i] = menuItem;
		}
		
		// Set only here, after every item is built; the setters and fade methods do nothing until
		// then.
		initialized = true;
	}
	
	public int getItemCount(){
		return itemCount;
	}
	
	public Rect getVisibleRect() {
		Rect rect = new Rect();
		if (menuView != null) {
			// Returns an empty Rect when there is no menu view, otherwise the part of the menu
			// visible on screen in global coordinates.
			menuView.getGlobalVisibleRect(rect);
		}

		return rect;
	}

	public void fadeOutMenu(Activity activity) {
		if (!initialized){
			return ;
		}
		
		if (menuView != null) {			
			View view = menuView.findViewById(R.id.common_menu_contain);
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.fade_out_text_top);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation a) {
				}

				@Override
				public void onAnimationRepeat(Animation a) {
				}

				@Override
				public void onAnimationEnd(Animation a) {
					// The menu becomes GONE only when the animation ends, so isMenuShowing still
					// returns true during the fade.
					menuView.setVisibility(View.GONE);
				}
			});
			view.startAnimation(animation);			

		}
	}

	public boolean isMenuShowing() {
		return menuView.getVisibility() == View.VISIBLE;
	}
	
	public void setItem(int index, int drawableId, int menuItemStringId, View.OnClickListener menuItemClickListener){
		if(!initialized || menuView == null){
			return;
		}
		
		// index must lie in 0 to itemCount-1; unlike setItemIcon, this setter does not catch an
		// out-of-range index.
		itemViews[index].setText(menuItemStringId);
		itemViews[index].setCompoundDrawablesWithIntrinsicBounds(drawableId,
				0, 0, 0);
		itemViews[index].setCompoundDrawablePadding(AppHelper.dipToPxInt(10));

		itemViews[index].setOnClickListener(menuItemClickListener);
	}
	
	public void setItemIcon(int index, int drawableId){
		if(!initialized || menuView == null){
			return;
		}
		
		try {
			itemViews[index].setCompoundDrawablesWithIntrinsicBounds(drawableId,
					0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void setItemEnabled(int index, boolean enabled){
		if(!initialized || menuView == null){
			return;
		}
		
		try {
			TextView itemView = itemViews[index];
			
			itemView.setEnabled(enabled);
			// A disabled item ignores clicks and is drawn at half opacity.
			itemView.setAlpha(enabled ? 1.0f : 0.5f);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void setItemPadding(int index, int left, int top, int right, int bottom){
		if(!initialized || menuView == null){
			return;
		}
		itemViews[index].setPadding(left, top, right, bottom);
	}
	
	public void setItemSelected(int index, boolean selected){
		if(!initialized || menuView == null){
			return;
		}
		
		try {
			itemViews[index].setSelected(selected);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void setItemTextColor(int index, int color){
		if(!initialized || menuView == null){
			return;
		}
		itemViews[index].setTextColor(color);
	}

	/**
	 * 设置顶部菜单的背景图片
	 */
	public void setMenuBackground(int menuItemBackgroundId) {
		if (menuView != null){
			menuView.findViewById(R.id.common_menu_contain).setBackgroundResource(menuItemBackgroundId);
		}
	
	}
	
	public void setTopPadding(int topPadding){
		if (menuView != null){
			// Pads the whole menu view, which moves the placeholder and items down together.
			menuView.setPadding(0, topPadding, 0, 0);
			menuView.invalidate();
		}
	}
	
	public void fadeInMenu(Activity activity) {
		if (!initialized){
			return ;
		}
		
		if (menuView != null){
			View view = menuView.findViewById(R.id.common_menu_contain);
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.fade_in_text_top);
			view.startAnimation(animation);
			
			// Visibility is set right after the animation starts, so isMenuShowing is true at
			// once.
			menuView.setVisibility(View.VISIBLE);
		}


	}
	
	/**
	 * Applies the given mode to the item icons and text colors.
	 *
	 * @param isNormalMode selects the icon variant and the text color
	 */
	public void applyTheme(boolean isNormalMode) {
		for (int i = 0; i < itemViews.length; i++) {
		    // Icons reload from the stored selector names with the mode flag passed through, where
		    // initMenu always passed true.
		    itemViews[i].setCompoundDrawablesWithIntrinsicBounds(ThemeResources.getDrawable2(iconSelectors[i],isNormalMode), null, null, null);
		}

		// Menu item text colors
		if (isNormalMode) {
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i].setTextColor(menuView.getResources().getColor(R.color.uniform_text_1));
			}
		} else {
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i].setTextColor(menuView.getResources().getColor(R.color.uniform_text_2));
			}
		}
	}
}
