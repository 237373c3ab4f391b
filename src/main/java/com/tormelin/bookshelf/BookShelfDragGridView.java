package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * GridView for the bookshelf that can lift a cell into a floating image window while dragging;
 * folder and data actions are reported through the listeners set below.
 */
public class BookShelfDragGridView extends GridView {

	private boolean editState = false;// 书架是否处于编辑状态
	private boolean folderOpening = false;// 文件夹是否处于打开状态

	private SwitchDataListener switchDataListener;// 交换数据监听
	private CreateFolderListener createFolderListener;
	private CloseFolderListener closeFolderListener;
	private OpenFolderListener openFolderListener;
	private FolderItemChecker folderItemChecker;
	private IgnoreSubViewsListener ignoreSubViewsListener;
	private MoveOutFileListener moveOutFileListener;
	private RefreshListener refreshListener;
	private Rect bounds = new Rect();
	private int downX, downY;
	private int cellTop, cellLeft;
	private ImageView dragView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;// 悬浮窗的参数
	private View dragSourceView;
	private float scale = 1.3f;
	private long pressTime = 0;
	private boolean dragging = false;
	private Runnable longPressTask = new LongPressTask(this);

	public BookShelfDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if((ev.getAction() == MotionEvent.ACTION_UP)&&refreshListener!=null){
			// 刷新监听在此不做处理
		}
		return super.onInterceptTouchEvent(ev);
	}

	int lastX, lastY;

	Bitmap dragBitmap;// 拖动的图

	/**
	 * 开始拖拽
	 */
	public final void startDrag(Bitmap bm, int x, int y) {
		dragging = false;
		// dragView is only assigned after windowManager has been set further down, so an earlier
		// drag image can always be detached here; at most one floating image is ever attached.
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
		dragging = true;
		// The original cell is hidden so only the floating copy is seen during the drag.
		dragSourceView.setVisibility(INVISIBLE);
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Keeps the finger at the same spot inside the image as at press time. Example: press at
		// (120, 300) in a cell at left 100, top 250, then move to (150, 340): x = 150 - 120 + 100
		// = 130, y = 340 - 300 + 250 = 290.
		dragLayoutParams.x = x - downX + cellLeft;
		dragLayoutParams.y = y - downY + cellTop;
		dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// NOT_TOUCHABLE lets touches pass to the grid underneath, and NOT_FOCUSABLE keeps focus
		// off the overlay. LAYOUT_IN_SCREEN places x and y against the whole screen.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		// No window animation, so the image appears under the finger at once.
		dragLayoutParams.windowAnimations = 0;

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);// "window"
		windowManager.addView(iv, dragLayoutParams);
		dragView = iv;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if((ev.getAction() == MotionEvent.ACTION_UP)&&refreshListener!=null){
			// 刷新监听在此不做处理
		}
		// Any touch while a folder is marked open clears the mark, but only once a close listener
		// has been set.
		if (folderOpening && (closeFolderListener != null)) {
			folderOpening = false;
		}
		return super.onTouchEvent(ev);
	}

	/** 以下set方法用于设置各类参数 In order to be set up many parameters */
	public void setSwitchDataListener(SwitchDataListener switchDataListener) {
		this.switchDataListener = switchDataListener;
	}

	public void setCreateFolderListener(
			CreateFolderListener createFolderListener) {
		this.createFolderListener = createFolderListener;
	}

	public void setCloseFolderListener(CloseFolderListener closeFolderListener) {
		this.closeFolderListener = closeFolderListener;
	}

	public void setOpenFolderListener(OpenFolderListener openFolderListener) {
		this.openFolderListener = openFolderListener;
	}

	public void setIsFolderItem(FolderItemChecker folderItemChecker) {
		this.folderItemChecker = folderItemChecker;
	}

	public void setIgnoreSubViewsListener(
			IgnoreSubViewsListener ignoreSubViewsListener) {
		this.ignoreSubViewsListener = ignoreSubViewsListener;
	}

	// 设置编辑状态
	public void setEditState(boolean edit) {
		editState = edit;
	}

	// 设置文件夹打开的状态
	public void setFolderOpenningState(boolean folderOpen) {
		folderOpening = folderOpen;
	}

	// 设置缩放比例
	public void setScale(float s) {
		scale = s;
	}

	// 移动文档到书架
	public void setMoveOutFileListener(MoveOutFileListener moveOutFileListener) {
		this.moveOutFileListener = moveOutFileListener;
	}
	
	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
}
