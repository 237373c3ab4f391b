/*
 * A GridView whose cells can be dragged to a new place, or onto another cell to form a folder,
 * while edit state is on. On a press, handleDrag notes the touched cell, its screen corner and the
 * raw press point, and schedules longPressTask after the long-press timeout; moving past touch
 * slop first cancels it. liftPressedCell snapshots the cell into a scaled bitmap, and startDrag
 * floats it in a window overlay that follows the raw finger position. On release the overlay is
 * removed, the cell shown again, and drop hands the outcome to the merge or move listener, then to
 * the refresh listener.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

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
	/**
	 * Raw screen coordinates of the press. With cellLeft/cellTop they keep the overlay at the same
	 * offset from the finger as the cell had.
	 */
	private int downX, downY;
	private int cellTop, cellLeft;
	private ImageView dragView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;// 悬浮窗的参数
	private View dragSourceView;
	/**
	 * Size factor for the dragged snapshot; 1.3 draws it 30% larger than the cell.
	 */
	private float scale = 1.3f;
	private long pressTime = 0;
	/**
	 * True from startDrag until release or cancel; it decides whether a move carries the overlay.
	 */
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

	/**
	 * Latest raw screen coordinates, updated on every event that passes through handleDrag.
	 */
	int lastX, lastY;

	Bitmap dragBitmap;// 拖动的图

	/**
	 * 开始拖拽
	 */
	public final void startDrag(Bitmap bm, int x, int y) {
		dragging = false;
		// An overlay still attached is removed first so that only one floats. A non-null dragView
		// means an earlier call already set windowManager.
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
		dragging = true;
		// The cell is hidden so only the floating copy shows; handleDrag makes it visible again on
		// release or cancel.
		dragSourceView.setVisibility(INVISIBLE);
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// The overlay's corner moves by the finger's delta. For a cell at (100,200) pressed at
		// (130,250) with the finger now at (160,270), x = 160-130+100 = 130 and y = 270-250+200 =
		// 220.
		dragLayoutParams.x = x - downX + cellLeft;
		dragLayoutParams.y = y - downY + cellTop;
		dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Not touchable and not focusable, so touches keep reaching the grid underneath. Layout in
		// screen makes x and y match the raw coordinates.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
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
		// Any touch while the folder-open flag is set, with a close listener present, only clears
		// the flag.
		if (folderOpening && (closeFolderListener != null)) {
			folderOpening = false;
		}
		if (handleDrag(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Adapter position under the press; drop uses it as the source position.
	 */
	private int dragPosition = INVALID_POSITION;

	/**
	 * The drag of a cell in edit mode: a long press lifts it (LongPressTask), a move carries it,
	 * a release drops it. True while the drag takes the touch from the grid.
	 */
	private boolean handleDrag(MotionEvent ev) {
		// View-relative x and y feed pointToPosition, while the raw values position the
		// screen-level overlay.
		int x = (int) ev.getX(), y = (int) ev.getY();
		lastX = (int) ev.getRawX();
		lastY = (int) ev.getRawY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragPosition = pointToPosition(x, y);
			if (editState && dragPosition != INVALID_POSITION) {
				// getChildAt counts only visible children, so the first visible position is
				// subtracted. Position 12 with 9 first visible is child 3.
				dragSourceView = getChildAt(dragPosition - getFirstVisiblePosition());
				int[] location = new int[2];
				dragSourceView.getLocationOnScreen(location);
				cellLeft = location[0];
				cellTop = location[1];
				downX = lastX;
				downY = lastY;
				// The gesture's down time is kept so the synthetic cancel in liftPressedCell
				// belongs to the same gesture.
				pressTime = ev.getDownTime();
				postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
			}
			// Returns false so the grid still gets the down for its own tap and scroll handling.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				dragLayoutParams.x = lastX - downX + cellLeft;
				dragLayoutParams.y = lastY - downY + cellTop;
				windowManager.updateViewLayout(dragView, dragLayoutParams);
				return true;
			}
			// Moving beyond slop before the timeout unschedules the lift, so a scroll never picks
			// up a cell.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(lastX - downX) > slop || Math.abs(lastY - downY) > slop) {
				removeCallbacks(longPressTask);
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release and cancel always unschedule the pending lift, even when no drag has
			// started.
			removeCallbacks(longPressTask);
			if (!dragging) {
				return false;
			}
			dragging = false;
			windowManager.removeView(dragView);
			dragView = null;
			dragSourceView.setVisibility(VISIBLE);
			// A cancel only restores the cell; only a real release drops it.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				drop(x, y);
			}
			return true;
		}
		// Other actions, such as extra pointers, are consumed only while a drag is running.
		return dragging;
	}

	/** Lifts the pressed cell: the grid forgets the press (no tap, no long click) and its image follows the finger. */
	void liftPressedCell() {
		if (dragSourceView == null || !editState) {
			return;
		}
		// A cancel event at (0,0) fed to GridView's own handler clears its pressed state, so the
		// ending gesture fires neither a tap nor a long click.
		MotionEvent cancel = MotionEvent.obtain(pressTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		// Math.max(1, ...) keeps an unlaid-out cell from producing a zero size, which createBitmap
		// rejects.
		dragBitmap = Bitmap.createBitmap(Math.max(1, dragSourceView.getWidth()), Math.max(1, dragSourceView.getHeight()),
				Bitmap.Config.ARGB_8888);
		dragSourceView.draw(new Canvas(dragBitmap));
		// A 200x300 cell at scale 1.3 gives a 260x390 image.
		dragBitmap = Bitmap.createScaledBitmap(dragBitmap, Math.max(1, (int) (dragBitmap.getWidth() * scale)),
				Math.max(1, (int) (dragBitmap.getHeight() * scale)), true);
		startDrag(dragBitmap, lastX, lastY);
	}

	/** A drop onto the middle of another cell puts both in one folder; onto the rest of a cell, the item takes its place. */
	private void drop(int x, int y) {
		int to = pointToPosition(x, y);
		// A drop outside every cell, or back onto its own cell, changes nothing and skips the
		// refresh.
		if (to == INVALID_POSITION || to == dragPosition) {
			return;
		}
		getChildAt(to - getFirstVisiblePosition()).getHitRect(bounds);
		// Insetting by a quarter on each side leaves the middle half in each direction. A 200x300
		// cell keeps a central 100x150 merge zone.
		bounds.inset(bounds.width() / 4, bounds.height() / 4);
		if (bounds.contains(x, y)) {
			// If the listener refuses the merge, nothing moves; the item does not fall back to a
			// swap.
			if (createFolderListener != null && createFolderListener.canMergeItems(dragPosition, to)) {
				createFolderListener.onMergeItems(dragPosition, to);
			}
		} else if (switchDataListener != null) {
			switchDataListener.onMoveItem(dragPosition, to);
		}
		// The refresh runs after a merge, a refused merge or a move alike.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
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
