/*
 * Shows a book cover as a rounded image that fills the view, with a corner mark pinned to the
 * cover's top-right corner, and fills both from a book's data. The children are created and
 * constrained in code during construction, so setBookInfo works as soon as the view exists.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tormelin.common.view.ImageBinder;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.makeramen.roundedimageview.RoundedImageView;

public class StoreBookCoverView extends ConstraintLayout {
    private RoundedImageView coverImage;
    private ConnerMarkView cornerMark;

    public StoreBookCoverView(@NonNull Context context) {
        this(context, null);
    }

    public StoreBookCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreBookCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StoreBookCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * ConstraintSet addresses views by id, so both children get generated ids. The clone must come
     * after both addView calls so the set includes the new children, and applyTo writes the
     * constraints back. The cover fills the parent with 8dp corners, and the mark wraps its
     * content, aligned to the cover's top and right edges.
     */
    private void initViews() {
        ConstraintSet constraintSet = new ConstraintSet();
        coverImage = new RoundedImageView(getContext());
        coverImage.setId(View.generateViewId());
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        coverImage.setCornerRadius(DimenUtil.dipToPx(8.0f));
        addView(coverImage);
        cornerMark = new ConnerMarkView(getContext());
        cornerMark.setId(View.generateViewId());
        addView(cornerMark);

        constraintSet.clone(this);
        constraintSet.constrainWidth(coverImage.getId(), ViewGroup.LayoutParams.MATCH_PARENT);
        constraintSet.constrainHeight(coverImage.getId(), ViewGroup.LayoutParams.MATCH_PARENT);
        constraintSet.connect(coverImage.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(coverImage.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);

        constraintSet.constrainWidth(cornerMark.getId(), ViewGroup.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(cornerMark.getId(), ViewGroup.LayoutParams.WRAP_CONTENT);
        constraintSet.connect(cornerMark.getId(), ConstraintSet.TOP, coverImage.getId(), ConstraintSet.TOP);
        constraintSet.connect(cornerMark.getId(), ConstraintSet.RIGHT, coverImage.getId(), ConstraintSet.RIGHT);
        constraintSet.applyTo(this);
    }

    public void setBookInfo(ProtocolData.BookInfoViewDto book) {
        // A null book leaves the current image and mark unchanged.
        if (book == null) {
            return;
        }

        ImageBinder.bindImage(coverImage, book.img);
        cornerMark.setMark(book.cornerMark);
    }
}
