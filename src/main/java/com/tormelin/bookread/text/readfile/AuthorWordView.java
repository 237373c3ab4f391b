/*
 * Shows an author's note attached to a chapter: title, comment text, recommendation text and link,
 * author name and round avatar, and an optional panel for a recommended book with cover and star
 * rating. onFinishInflate looks up the child views, wires the link and the book panel to run the
 * action stored in their tag, and scales text to the reading size. bind must come after it, since
 * it fills those views and starts both image loads. refreshTheme, reached through applyTheme,
 * repaints colors and day or night backgrounds only when the settings differ from what it last
 * applied.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.changdulib.parser.ChapterExtras;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.os.ViewUtil;
import com.tormelin.setting.ReadSettings;
import com.changu.imageviewlib.roundimageview.newview.RoundImageView;

public class AuthorWordView extends LinearLayout implements ViewParagraph.ChildViewsHolder {
    TextView titleView;
    TextView authorTitleView;
    View leftLine;
    View rightLine;
    TextView contentView;
    TextView authorView;
    TextView recommendView;
    TextView recommendLinkView;
    RoundImageView headView;
    View bookPanel;
    ImageView bookCoverView;
    RatingBar starBar;
    RatingBar starNightBar;
    TextView bookNameView;
    TextView starTextView;

    /**
     * Filled in onFinishInflate with the recommend link, avatar and book panel, and handed out
     * through getChildViews.
     */
    View[] views;

    /**
     * Last text color applied; it starts at 0, so a setting of 0 on the first refresh changes
     * nothing.
     */
    private int themeColor;
    /**
     * Last isDayMode value applied; it is null until the first refresh, so that first refresh
     * always runs the day/night block.
     */
    private Boolean nightMode;

    private TextElement callback;

    public AuthorWordView(Context context) {
        super(context);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AuthorWordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public AuthorWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AuthorWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

    }

    public void setParagraph(TextElement paragraph) {
        this.callback = paragraph;
    }
    
    /**
     * Actions run only when the view's context is a BaseActivity; in any other context the click
     * does nothing.
     */
    private void openAction(String action) {
        if(getContext() instanceof BaseActivity){
            ((BaseActivity)getContext()).executeNdAction(action);
        }
    }
    
    private void loadImage(String imgUrl, final ImageView imageView, final int resId) {
        // The layout params' width and height are passed on as the target size; if the layout sets
        // no fixed size, these are the negative MATCH_PARENT or WRAP_CONTENT constants.
        int preWidth = imageView.getLayoutParams().width;
        int preHeight = imageView.getLayoutParams().height;
        DataCacheManager.getDrawablePullover().pullDrawable(getContext(), imgUrl, resId, preWidth, preHeight, new IDrawablePullover.OnPullDrawableListener() {
            
            @Override
            public void onPullDrawable(int result, final Bitmap bitmap, String vkey) {
                // A null bitmap falls back to the placeholder resource. Either way the paragraph
                // callback is told and a refresh is requested, so the page redraws with the image.
                if(bitmap!=null){
                    try{
                        imageView.setImageBitmap(bitmap);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }else {
                    imageView.setImageResource(resId);
                }
                if (callback != null) {
                    callback.onImageLoaded();
                }
                BookReadReceiver.requestRefresh();
            }
            
            @Override
            public void onPullError(String vkey, int result, String message) {
                // On error only a refresh is requested; the image view keeps what it showed, and
                // the callback is not notified.
                BookReadReceiver.requestRefresh();
            }
        });
    }

    private void refreshTheme() {
        int color = ReadSettings.getInstance().getTextColor();
        // Skips the nine view updates when the color is unchanged.
        if (themeColor != color) {
            themeColor = color;
            leftLine.setBackgroundColor(color);
            rightLine.setBackgroundColor(color);
            titleView.setTextColor(color);
            this.authorView.setTextColor(color);
            this.recommendView.setTextColor(color);
            this.recommendLinkView.setTextColor(color);
            this.contentView.setTextColor(color);
            this.bookNameView.setTextColor(color);
            this.starTextView.setTextColor(color);
        }

        // needFresh holds the day-mode flag: true selects the day background, star bar and title
        // colors, and false selects the night ones.
        boolean needFresh = ReadSettings.getInstance().isDayMode();
        if(nightMode == null || needFresh != nightMode) {
            nightMode = needFresh;

            Drawable drawable;
            if(needFresh) {
                drawable = this.getResources().getDrawable(R.drawable.author_word_bg_new);
            } else {
                drawable = this.getResources().getDrawable(R.drawable.author_word_bg_new_night);
            }

            // Alpha is 255 by day and 0.05 * 255 = 12.75, cut to 12, at night, so the night
            // background is almost transparent.
            drawable.setAlpha((int)((needFresh ?  1.0F : 0.05F) * 0xFF));

            ViewUtil.setBackground(this.bookPanel, drawable);

            this.starBar.setVisibility(needFresh ? View.VISIBLE : View.GONE);
            this.starNightBar.setVisibility(needFresh ? View.GONE : View.VISIBLE);

            this.authorTitleView.setBackgroundResource(needFresh ? R.color.uniform_text_3 : R.color.chapter_author_title_bg_color_night);
            this.authorTitleView.setTextColor(this.getResources().getColor(needFresh ? R.color.uniform_block : R.color.chapter_author_title_text_color_night));
        }
    }

    private void adjustTextSizes() {
        float baseSize = (float)ReadSettings.getInstance().getTextSize();
        // Sizes follow the reading text size. For 18, textSize = 0.8 * 30 = 24, the author title
        // gets 0.8 * 24 = 19.2 and the title 0.8 * (9 + 12) = 16.8; TextView.setTextSize(float)
        // reads these as sp.
        float textSize = 0.8f * (baseSize + 12);
        this.authorTitleView.setTextSize(0.8f * textSize);
        float halfSize = 0.8f * (baseSize / 2f + 12);
        this.titleView.setTextSize(halfSize);
        this.authorView.setTextSize(textSize);
        this.recommendView.setTextSize(textSize);
        this.recommendLinkView.setTextSize(textSize);
        this.contentView.setTextSize(textSize);
    }

    @Override
    public View[] getChildViews() {
        return views;
    }

    @Override
    public void applyTheme() {
        refreshTheme();
    }

    public void bind(ChapterExtras.AuthorWordInfo word, TextElement callback) {
        // The callback is stored before the null check, so image loads already running report to
        // this paragraph even when nothing else changes.
        this.callback = callback;
        ChapterExtras.AuthorComment info = word.comment;
        // Without a comment, the views keep whatever an earlier bind put there.
        if (info == null) {
            return;
        }
        this.titleView.setText(info.title);
        contentView.setText(info.comment);
        this.recommendView.setText(info.recommendWord);
        this.recommendLinkView.setText(info.reLinkWord);
        this.recommendLinkView.setTag(info.reLink);
        this.authorView.setText(info.name);
        loadImage(info.imgUrl, this.headView, R.drawable.default_avatar);
        ChapterExtras.RecommendBook bookInfo = info.recBook;
        // Without a recommended book, the panel is hidden and its tag is left as before.
        boolean hasBookInfo = bookInfo != null;
        this.bookPanel.setVisibility(hasBookInfo ? View.VISIBLE : View.GONE);
        if (hasBookInfo) {
            this.bookPanel.setTag(bookInfo.actionUrl);
            bookNameView.setText(bookInfo.bookName);
            // A failure while loading the cover or setting the ratings is logged and skipped; the
            // numeric star text is still set.
            try {
            loadImage(bookInfo.coverImg, this.bookCoverView, R.drawable.bookcover_0);
            this.starBar.setRating(bookInfo.star);
            this.starNightBar.setRating(bookInfo.star);
            }catch (Throwable ex) {
                ex.printStackTrace();
            }
            starTextView.setText(String.valueOf(bookInfo.star));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        authorTitleView = (TextView) findViewById(R.id.author_title);
        titleView = (TextView) findViewById(R.id.title);
        leftLine = findViewById(R.id.line_left);
        rightLine = findViewById(R.id.line_right);
        authorView = (TextView) findViewById(R.id.author);
        recommendView = (TextView) findViewById(R.id.recommend);
        recommendLinkView = (TextView) findViewById(R.id.recommendLink);
        contentView = (TextView) findViewById(R.id.content);
        bookCoverView = (ImageView) findViewById(R.id.bookCover);
        bookNameView = (TextView) findViewById(R.id.bookName);
        starBar = (RatingBar) findViewById(R.id.star);
        starNightBar = (RatingBar) findViewById(R.id.star_night);
        bookPanel = findViewById(R.id.bookPanel);
        starTextView = (TextView) findViewById(R.id.starText);

        headView = (RoundImageView) findViewById(R.id.head);
        headView.setOval(true);
        // getChildViews returns this array in this order.
        views = new View[] { recommendLinkView, headView,  bookPanel };

        recommendLinkView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // A click acts only when a tag is set: bind sets the comment's recommend link.
                if(tag!=null){
                    openAction(String.valueOf(tag));
                }
            }
        });
        // The tag is the recommended book's actionUrl, set in bind; without it a click does
        // nothing.
        bookPanel.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if(tag!=null){
                    openAction(String.valueOf(tag));
                }
            }
        });
        // Any error here is swallowed, and the text sizes from the layout stay.
        try{
            adjustTextSizes();
        }catch(Throwable ex){            
        }
    }
    
    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        // Any throwable while sending the event is logged instead of propagated.
        try{
            super.sendAccessibilityEventUnchecked(event);
        }catch(Throwable ex){
            Logger.error(ex);
        }
    }
}
