/*
 * Shows up to three prologue images in a swipeable pager, with a back bar and a button that starts
 * reading. onCreate reads the image URLs, the start page and the read URL from the launching
 * intent and packs the URLs into an array. The inner adapter uses that array for both the page
 * count and each page's image. Each page inflates a TouchImageView and asks the drawable puller to
 * load its URL, with an IntroImagePullListener receiving the result. The read URL goes to
 * ReadButtonListener when the button is wired up.
 */
package com.tormelin.comic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.cartoon.view.TouchImageView;
import com.tormelin.common.data.PullerFactory;
import com.tormelin.common.view.NavigationBar;

/**
 * 功能描述：漫画序章图片浏览展示界面
 *
 * @path com.tormelin.comic.ComicIntroceImgActivity
 */
public class ComicIntroceImgActivity extends BaseActivity {
    /**
     * 调用起的包名+类名
     */
    public static final String CLASS_NAME = "com.tormelin.comic.ComicIntroceImgActivity";

    /**
     * 序章图片（前面一张图）
     */
    public static final String EXTRA_IMG_URL1 = "img_url1";
    /**
     * 序章图片（中间一张图）
     */
    public static final String EXTRA_IMG_URL2 = "img_url2";
    /**
     * 序章图片（最后一张图）
     */
    public static final String EXTRA_IMG_URL3 = "img_url3";
    /**
     * 序章图片浏览选中索引
     */
    public static final String EXTRA_IMG_INDEX = "img_index";
    /**
     * 开始阅读按钮请求URL
     */
    public static final String EXTRA_READ_URL = "read_url";

    /**
     * 序章图片URL列表
     */
    private String[] imageUrls;
    /**
     * 序章图片浏览展示器
     */
    private ViewPager viewPager;
    /**
     * 序章图片URL
     */
    private String imageUrl1, imageUrl2, imageUrl3;
    /**
     * 序章图片浏览选中索引
     */
    private int imageIndex;

    /**
     * 返回头部菜单栏
     */
    private NavigationBar navigationBar;
    /**
     * 开始阅读按钮
     */
    private Button readButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon_introce_img);
        this.disableFlingExit();
        this.navigationBar = (NavigationBar) this.findViewById(R.id.navigationBar);
        this.navigationBar.setTitle(this.getString(R.string.picture_browsing));
        this.navigationBar.setUpLeftListener(new NavigationBackListener(this));
        this.viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        // Opens at the first page when no index extra is present.
        this.imageIndex = this.getIntent().getIntExtra(EXTRA_IMG_INDEX, 0);
        this.imageUrl1 = this.getIntent().getStringExtra(EXTRA_IMG_URL1);
        this.imageUrl2 = this.getIntent().getStringExtra(EXTRA_IMG_URL2);
        this.imageUrl3 = this.getIntent().getStringExtra(EXTRA_IMG_URL3);
        String paramUrl = this.getIntent().getStringExtra(EXTRA_READ_URL);
        // The list stops at the first missing URL: no first URL gives no pages, and a missing
        // second URL drops the third even when it is set, so url1 "a", url2 null and url3 "c" give
        // just {"a"}.
        if (this.imageUrl1 == null) {
            this.imageUrls = null;
        } else {
            if (this.imageUrl2 == null) {
                this.imageUrls = new String[]{this.imageUrl1};
            } else {
                if (this.imageUrl3 == null) {
                    this.imageUrls = new String[]{this.imageUrl1, this.imageUrl2};
                } else {
                    this.imageUrls = new String[]{this.imageUrl1, this.imageUrl2, this.imageUrl3};
                }
            }
        }
        // The adapter must be set before setCurrentItem; ViewPager clamps an index past the last
        // page to the last page.
        this.viewPager.setAdapter(new ImagePagerAdapter());
        this.viewPager.setCurrentItem(this.imageIndex);
        this.readButton = (Button) this.findViewById(R.id.button_read);
        // paramUrl is passed as read and is null when the extra is absent.
        this.readButton.setOnClickListener(new ReadButtonListener(this, paramUrl));
    }

    /**
     * 漫画图片浏览展示的PagerAdapter
     *
     * @path com.tormelin.comic.ComicIntroceImgActivity.ImagePagerAdapter
     */
    class ImagePagerAdapter extends PagerAdapter {
        /**
         * LayoutInflater
         */
        private LayoutInflater layoutInflater;

        /**
         * The private constructor means only the enclosing activity creates the adapter.
         */
        private ImagePagerAdapter() {
        }

        @Override
        public int getCount() {
            // A null or empty array gives a count of 0, so the pager shows no pages.
            return ComicIntroceImgActivity.this.imageUrls != null && ComicIntroceImgActivity.this.imageUrls.length > 0 ? ComicIntroceImgActivity.this.imageUrls.length : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            this.layoutInflater = LayoutInflater.from(ComicIntroceImgActivity.this);
            View view = this.layoutInflater.inflate(R.layout.detail_show_image, container, false);
            final TouchImageView touchImageView = (TouchImageView) view.findViewById(R.id.show_image);
            // TextUtils.isEmpty also covers null, so an empty or null URL skips the load and the
            // image view stays as inflated.
            if (!TextUtils.isEmpty(imageUrls[position])) {
                PullerFactory.getDrawablePullover().
                        pullDrawable(ComicIntroceImgActivity.this,
                                ComicIntroceImgActivity.this.imageUrls[position],
                                R.drawable.default_bg, 0, 0, new IntroImagePullListener(this, touchImageView));
            }
            // instantiateItem must add the page to the container itself; the returned view is the
            // key that isViewFromObject compares.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view object that instantiateItem returned as the key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison is enough because each page's key is its own view.
            return view == object;
        }
    }
}
