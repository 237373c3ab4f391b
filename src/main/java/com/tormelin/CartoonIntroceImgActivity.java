/*
 * Shows up to three images named in the launching intent as swipeable pages, with a button for the
 * read url. onCreate reads the extras and starts a worker thread that fetches the bitmaps through
 * the shared pullover. Back on the UI thread it wraps each bitmap in an ImageView, adds it to the
 * list the adapter reads, then attaches the adapter and jumps to the requested page. The adapter
 * is set only after the list is filled, so the pager never sees a changing page count.
 */
package com.tormelin;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.PulloverHolder;
import com.tormelin.common.view.NavigationBar;

import java.util.ArrayList;

public class CartoonIntroceImgActivity extends BaseActivity {

	/**
	 * Intent extra keys: a zero-based starting page, up to three image urls and the read url.
	 */
	public static final String extraImgIndex = "img_index";
	public static final String extraImgUrl1 = "img_url1";
	public static final String extraImgUrl2 = "img_url2";
	public static final String extraImgUrl3 = "img_url3";
	public static final String extraReadUrl = "read_url";

	private ViewPager viewPager;
	private Button readButton;
	/**
	 * Filled once on the UI thread before the adapter is attached; page position n maps to element
	 * n.
	 */
	private ArrayList<ImageView> imageViews;
	private int imageIndex;
	private String imageUrl1;
	private String imageUrl2;
	private String imageUrl3;
	private NavigationBar navigationBar;
	/**
	 * Uses each ImageView itself as the page key, so isViewFromObject is an identity check.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews!=null?imageViews.size():0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same prebuilt view is added here and removed in destroyItem, so a page swiped
			// away and back reuses it.
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imageViews.get(position));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoon_introce_img);
		disableFlingExit();

		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.picture_browsing));
		navigationBar.setUpLeftListener(new BackClickListener(this));
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		imageViews = new ArrayList<ImageView>();
		
		// A missing index opens the first page.
		imageIndex = getIntent().getIntExtra(extraImgIndex, 0);
		imageUrl1 = getIntent().getStringExtra(extraImgUrl1);
		imageUrl2 = getIntent().getStringExtra(extraImgUrl2);
		imageUrl3 = getIntent().getStringExtra(extraImgUrl3);
		String readUrl = getIntent().getStringExtra(extraReadUrl);
		// A later url is read only when all earlier ones are present, so url3 without url2 shows
		// one image. The images load off the main thread; the pages are made once they are there.
		new Thread(() -> {
			Bitmap[] bitmaps = loadBitmaps();
			runOnUiThread(() -> {
				if (bitmaps != null) {
					for (int i = 0; i < bitmaps.length; i++) {
						ImageView imageView = new ImageView(this);
						imageView.setImageBitmap(bitmaps[i]);
						imageViews.add(imageView);
					}
				}
				// When no url was given, bitmaps is null and the adapter reports zero pages.
				viewPager.setAdapter(new ImagePagerAdapter());
				viewPager.setCurrentItem(imageIndex);
			});
		}).start();

		readButton = (Button) findViewById(R.id.button_read);
		// readUrl is passed as read, even when the extra is absent.
		readButton.setOnClickListener(new ReadClickListener(this, readUrl));
	}

	// Loads up to three images synchronously; stops at the first missing url, null if there is none.
	private Bitmap[] loadBitmaps() {
		IDrawablePullover iDrawablePullover = PulloverHolder.get();
		if (imageUrl1 == null) {
			return null;
		} else {
			// Each fetch blocks, so the three run one after another on the worker thread.
			Bitmap bitmap1 = iDrawablePullover.pullDrawabeSync(this, imageUrl1);
			if (imageUrl2 == null) {
				return new Bitmap[] { bitmap1 };
			} else {
				Bitmap bitmap2 = iDrawablePullover.pullDrawabeSync(this, imageUrl2);
				if (imageUrl3 == null) {
					return new Bitmap[] { bitmap1, bitmap2 };
				} else {
					Bitmap bitmap3 = iDrawablePullover.pullDrawabeSync(this, imageUrl3);
					return new Bitmap[] { bitmap1, bitmap2, bitmap3 };
				}
			}
		}
	}
}
