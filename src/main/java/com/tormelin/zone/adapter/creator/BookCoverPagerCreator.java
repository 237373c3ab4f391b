/*
 * Renders a list row that pages horizontally through book covers, several per page. createView
 * builds a PagerLayout once per row view and keeps its adapter and page-change tracker in a
 * PageTag stored as the view's tag. It then sizes the pager from the child count and calls
 * bindItem. bindItem pushes a new item's children into the adapter, rebinds the tracker, resets
 * the pager and notifies the adapter, but only when the item object differs from the one already
 * bound. The adapter cuts the children into pages of columnCount covers, builds each page with
 * five cover slots, and recycles page views that are scrolled away.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.PortalStyleBinder;
import com.tormelin.zone.style.view.StyleBookCoverView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 封面翻页
 */
public class BookCoverPagerCreator extends BaseCreator<FormChildItem> {
	public static final String TAG = "com.tormelin.zone.adapter.creator.c1";
	
	/**
	 * Page-change listener that logs an analytics event when the user swipes, choosing the event
	 * by the form of the item passed to bind.
	 */
	public static class PageChangeTracker implements PagerLayout.OnPagerChangedListener {
		
		private Context context;
		
		/**
		 * Held weakly, so the tracker keeps no item alive; once the item is collected, or before
		 * bind runs, swipes log nothing.
		 */
		private WeakReference<FormChildItem> pageItem;
		
		@Override
		public void onPagerChanged(int position) {
			if (pageItem != null && pageItem.get() != null) {
				FormChildItem page = pageItem.get();
				if (Analytics.isStoreHome(page.form)) {// 书城首页重磅推荐
					Analytics.onEvent(context, "SC-SY-ZB-003", "书城-首页-重磅推荐-滑动切换");
				} else if (Analytics.isBookDetail(page.form)) {// 书籍详情同好推荐
					Analytics.onEvent(context, "SJXQ-THTJ-001", "书籍详情-同好推荐-滑动切换");
				}
			}

		}

		/**
		 * Called from bindItem each time a different item is bound, so events always describe the
		 * newest item.
		 */
		public void bind(Context context, FormChildItem item) {
			this.context = context;
			pageItem = new WeakReference<FormChildItem>(item);
		}

	}

	/**
	 * View holder stored as the pager's tag. createView reuses a convertView only when its tag is
	 * ItemHolder.
	 */
	public class PageTag implements ItemHolder{
		public PagerLayout pager;
		
		public BookCoverPagerAdapter adapter;
		
		public PageChangeTracker listener;
	}
	
	/**
	 * Extra height in dp added to every pager. applyItemHeight overwrites it with 46 or 78 on each
	 * createView call, and because it is an instance field the value is shared by all rows this
	 * creator builds.
	 */
	private int itemHeightDp = 78; 
	
	/**
	 * Sums the intrinsic height of the large cover drawable, 15sp for the title and itemHeightDp,
	 * each converted to pixels and rounded by adding 0.5. At density and scaled density 2.0 and
	 * itemHeightDp 78 this is coverHeight + 30 + 156 px.
	 */
	private int computeItemHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int coverHeightPx = context.getResources().getDrawable(BookCoverLayout.CoverStyle.getCoverResId(BookCoverLayout.CoverStyle.LARGE)).getIntrinsicHeight();
	    int titleHeightPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, metrics) + 0.5);
	    int titleTopMarginPx  = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemHeightDp , metrics) + 0.5); 
	    
	    int height = coverHeightPx + titleHeightPx + titleTopMarginPx;
	    return height;
	}
	
	/**
	 * The field is written before computeItemHeight runs, because that method reads it. Layout
	 * params are replaced only when the height changes, which avoids a needless relayout. The
	 * pager must already have params, which createView sets when building it.
	 */
	private void applyItemHeight(Context context, PageTag pageTag, int height) {
		ViewGroup.LayoutParams lp = pageTag.pager.getLayoutParams();
		
		// height depends on items inside pager
		itemHeightDp = height;
		int newHeight = computeItemHeight(context);
		if (lp.height != newHeight) {
			lp.height = newHeight;
		    pageTag.pager.setLayoutParams(lp);	
		}
		
	}
	
	/**
	 * Full width, with a fixed height from the current itemHeightDp; a later applyItemHeight call
	 * adjusts it for the item's child count.
	 */
	public AbsListView.LayoutParams createLayoutParams(Context context) {
		// for list view
		AbsListView.LayoutParams headerLayout = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 
				AbsListView.LayoutParams.WRAP_CONTENT);
		// height depends on items inside pager
		headerLayout.height = this.computeItemHeight(context);
		return headerLayout;
	}
	
	/**
	 * Last item bound through bindItem; cleared whenever a new pager is built.
	 */
	private FormChildItem item;

	@Override
	public View createView(Context context, IDrawablePullover imgLoader,
			FormChildItem item, View convertView, ViewGroup parent) {
		PageTag pageTag = null;
		// A convertView whose tag is not ItemHolder is never reused.
		if (convertView == null || !(convertView.getTag() instanceof ItemHolder)) {
			// New pager: layout params, damping, adapter and tag holder are set up here once, and
			// reused views skip all of this.
			PagerLayout pagerLayout = new PagerLayout(context);
			// for list view
			pagerLayout.setLayoutParams(createLayoutParams(context));
			pagerLayout.setDampingSupport(true);
			pagerLayout.setOnPagerChangedListener(new PagerLayout.OnPagerChangedListener() {
				
				@Override
				public void onPagerChanged(int pageIndex) {
				}
			});
			pagerLayout.setFloatBottomMargin(AppHelper.convertDipToPx(17));
	
			pageTag = new PageTag();
			pageTag.listener = new PageChangeTracker();
			// Replaces the empty listener set above, so page changes reach the tracker held in the
			// tag.
			pagerLayout.setOnPagerChangedListener(pageTag.listener);			
			pageTag.pager = pagerLayout;
			
			BookCoverPagerAdapter adapter = new BookCoverPagerAdapter(context, imgLoader);
			pagerLayout.setAdapter(adapter);
			pageTag.adapter = adapter;
			
			convertView = pagerLayout;
			this.item = null;
			convertView.setTag(pageTag);
		} else {
			pageTag = (PageTag) convertView.getTag();
		}
		
		// Three or fewer children get 46dp of extra height and four or more get 78dp; children
		// must be non-null.
		int itemCount = item.children.size();
		if (itemCount <= 3) {
			applyItemHeight(context, pageTag, 46);
		} else {
			applyItemHeight(context, pageTag, 78);
		}
		
		bindItem(pageTag, item, imgLoader, context);
		
		return convertView;
	}

	/**
	 * Runs on every createView call, for both new and reused views.
	 */
	protected void bindItem(PageTag pageTag, FormChildItem item, IDrawablePullover imageloader, Context context) {
		
		// Identity check. The same item object arriving again at the same view skips the data and pager reset.
		if (item != pageTag.adapter.formItem) {// if unbind
			this.item = item;
			pageTag.adapter.formItem = item;
			
			// children must be an ArrayList of PortalItem_BaseStyle, else this cast throws.
			ArrayList<ProtocolData.PortalItem_BaseStyle> data = (ArrayList<ProtocolData.PortalItem_BaseStyle>) this.item.children;
			
			int itemCount = data.size();
			// The item's position field is used as the number of covers per page. Zero or less
			// makes setData pick 5 on a tablet-sized screen and 4 otherwise.
			int columnCount = this.item.position; 
			
			pageTag.adapter.setData(itemCount, columnCount, data);
			
			// always reset pagetab with newest item
			pageTag.listener.bind(context, item);
			
			pageTag.pager.reset();

			// bind content with listener
			pageTag.adapter.notifyDataSetChanged();

		}
	}
	
	
	/**
	 * Number of cover slots every page view holds, and the per-page count on tablet-sized screens
	 * when none is given.
	 */
	private static final int MAX_COLUMNS = 5;
	
	/**
	 * Adapter bind to PagerLayout
	 */
	private class BookCoverPagerAdapter extends changdu.android.support.v4.view.PagerAdapter {
		/**
		 * Number of covers to page through; drives getCount.
		 */
		private long itemCount = 0;
		
		private int columnCount = 4;
		
		/**
		 * Pages removed in destroyItem() are kept here and handed out again by instantiateItem(), last in, first out.
		 */
		private List<View> mRecycledPages = new ArrayList<View>(2);
		
		private Context context;
		
		private IDrawablePullover pullover;
		
		private FormChildItem formItem;
		
		private ArrayList<ProtocolData.PortalItem_BaseStyle> items; 
		
		public BookCoverPagerAdapter(Context context, IDrawablePullover pullover) {
			super();
			this.context = context;
			this.pullover = pullover;
		}
		
		/**
		 * Applies the same defaults as setData: an item count of zero or less falls back to the
		 * list size, and a column count of zero or less falls back to 5 or 4.
		 */
		public BookCoverPagerAdapter(Context context, long itemCount, int columnCount, 
				ArrayList<ProtocolData.PortalItem_BaseStyle> items,
				IDrawablePullover pullover) {
			super();
			this.context = context;
			this.pullover = pullover;
			
			if (itemCount <= 0) {
				itemCount = items != null ? items.size() : 0;
			}
			this.itemCount = itemCount;
			
			if (isTabletScreen()) {
				if (columnCount <= 0) {
					columnCount = MAX_COLUMNS;   
				}
			} else {
				if (columnCount <= 0) {
					columnCount = MAX_COLUMNS - 1;   
				}
			}
			
			this.columnCount = columnCount;
			this.items = items;

		}
		
		/**
		 * True when the shorter screen side is at least 1200 pixels, unless Build.MODEL matches
		 * the one excluded model. A 1200x1920 screen gives 1200 and so counts as a tablet;
		 * 1080x1920 gives 1080 and does not.
		 */
		public boolean isTabletScreen() {
			// five covers per page on large screens, except model SM-N9109W
			boolean tablet = false;
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			
			int tempSize = Math.min(dm.heightPixels, dm.widthPixels);
			if(tempSize >= 1200){
				String strModel = Build.MODEL;
				if(strModel.equals("SM-N9109W")){
					tablet = false;
				}else{
					tablet = true;
				}
			}
			return tablet;
		}
		
		/**
		 * Normalizes counts like the constructor. Example: itemCount 0 with 7 items becomes 7, and
		 * columnCount 0 on a 1080-pixel-wide phone becomes 4.
		 */
		public void setData(int itemCount, int columnCount, ArrayList<ProtocolData.PortalItem_BaseStyle> items) {
			if (itemCount <= 0) {
				itemCount = items != null ? items.size() : 0;
			}
			this.itemCount = itemCount;
			
			if (isTabletScreen()) {
				if (columnCount <= 0) {
					columnCount = MAX_COLUMNS;  
				}
			} else {
				if (columnCount <= 0) {
					columnCount = MAX_COLUMNS - 1;   
				}
			}
			
			this.columnCount = columnCount;
			this.items = items;
			
		}
		
		@Override
		public int getDataPageCount() {
			return getCount();
		}

        @Override
        public int getItemPosition(Object object) {
        	// Returns POSITION_NONE (-2) for every object, whatever its position.
        	return POSITION_NONE;
        }

		/**
		 * Ceiling of itemCount / columnCount using integer division: 7 items at 4 per page give (6
		 * / 4) + 1 = 2 pages. With no items, -1 / 4 truncates to 0, so there is still 1 page.
		 */
		@Override
		public int getCount() {
			return (columnCount <= 0) ? 1 : (int) ((itemCount - 1) / columnCount + 1);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Takes the most recently recycled page if there is one, else builds a new one, then
		 * rebinds all its slots for this position. The returned view itself is the page key, which
		 * is why isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pageView = null;
			if (mRecycledPages.size() > 0) {
				pageView = mRecycledPages.remove(mRecycledPages.size() - 1);
			}

			if (pageView == null) {
				pageView = createPageView();
			}

			// bind view with data
			container.addView(pageView);
			PageCellBinder cellBinder = (PageCellBinder) pageView.getTag();
			cellBinder.bindPage(position, columnCount, items);

			pageView.requestLayout();

			return pageView;
		}

		/**
		 * Every page gets MAX_COLUMNS covers with a divider between each pair, whatever the
		 * current column count, and bindPage hides the extra slots. Dividers are zero-size with
		 * weight 1, so they share the leftover width equally and spread the covers across the row.
		 */
		private View createPageView() {
			PageCellBinder pageCell = new PageCellBinder();

			LinearLayout pageVeiw = new LinearLayout(context);
			int hPadding = AppHelper.convertDipToPx(13);
			int topPadding = AppHelper.convertDipToPx(11);
			int bottomPadding = AppHelper.convertDipToPx(0);
			pageVeiw.setPadding(hPadding, topPadding, hPadding, bottomPadding);
			pageVeiw.setOrientation(LinearLayout.HORIZONTAL);
			pageVeiw.setGravity(Gravity.TOP);

			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// One LayoutParams object is shared by all four dividers.
			LinearLayout.LayoutParams dividerLayout = new LinearLayout.LayoutParams(0, 0);
			dividerLayout.weight = 1;
			
			int coverCount = MAX_COLUMNS;
			pageCell.covers = new StyleBookCoverView[coverCount];  
			pageCell.dividers = new View[coverCount - 1];          
			
			for (int i = 0; i < coverCount; i++) {
				// cover
				StyleBookCoverView bookcover = new StyleBookCoverView(context);
				pageVeiw.addView(bookcover);
				bookcover.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
				bookcover.setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResId(BookCoverLayout.CoverStyle.LARGE));
				
				pageCell.covers[i] = bookcover; 
				pageCell.covers[i].setId(R.id.cover1 +i);               

				// divider
				if (i < coverCount - 1) {
					View divider = new View(context);
					pageVeiw.addView(divider, dividerLayout);
					
					pageCell.dividers[i] = divider; 
				}
			}

			// The binder is stored as the tag so instantiateItem can rebind a recycled page.
			pageVeiw.setTag(pageCell);
			return pageVeiw;
		}
		
		private class PageCellBinder{
			public StyleBookCoverView[] covers; 
			
			public View[] dividers;
			
			/**
			 * Slots at or past columnCount are GONE. A slot within the columns whose data index is
			 * past the list end is INVISIBLE, keeping its space so a short last page stays
			 * aligned; other slots are VISIBLE. Example: 7 items, 4 columns, page 1: slots 0-2
			 * show items 4-6, slot 3 is INVISIBLE and slot 4 is GONE.
			 */
			public void bindPage(int pageIndex, int columnCount, ArrayList<ProtocolData.PortalItem_BaseStyle> data) {
				int itemCount = data.size();
				for (int i = 0; i < MAX_COLUMNS; i++) { 
					boolean isChildVisible = false;
					boolean isDataVisible = false;
					if (i < columnCount) {              
						isChildVisible = true;
						int itemIndex = pageIndex * columnCount + i;
						if (itemIndex < itemCount) {
							isDataVisible = true;
						}
					}

					ProtocolData.PortalItem_Style2 bookItem = null;
					if (isDataVisible) {
						int itemIndex = pageIndex * columnCount + i;
						// Each child on a page must be a PortalItem_Style2, else this cast throws.
						bookItem = (ProtocolData.PortalItem_Style2)data.get(itemIndex);
					}

					// convert to visibility
					int visibility = View.GONE;
					if (isChildVisible) {
						if (bookItem != null) {
							visibility = View.VISIBLE;
						} else {
							visibility = View.INVISIBLE;
						}
					}
					
					covers[i].setVisibility(visibility);        

					if (i > 0) {
						// The divider before a slot follows that slot's visibility.
						dividers[i - 1].setVisibility(visibility); 
					}
					
					// Hidden slots keep their previous cover content. The binder call below uses
					// the item last bound to this adapter.
					if (bookItem != null) {
						covers[i].setDrawablePullover(pullover);
						covers[i].setImageUrl(bookItem.img);
						covers[i].setMaskImageUrl(bookItem.maskImg);
						covers[i].setBookName(bookItem.title);
						// binding holder view with data
						PortalStyleBinder.bind(covers[i], formItem, bookItem);
					}
				}
			
			}

		}

		/**
		 * Removed pages go onto the recycle list for instantiateItem to reuse.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof View) {
            	View pageView = (View) object;
            	container.removeView(pageView);
            	// store for reuse
				mRecycledPages.add(pageView);
            }
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position,  object);
		}
		
	}

}
