/*
 * Pager adapter for the goods cover pictures: createView builds a bare ImageView and stores a
 * CoverHolder in its tag, and bindView takes that holder back to load a picture through the shared
 * ImageLoader, showing the default cover drawable until it arrives.
 */
package com.tormelin.mall.good;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsPagerAdapter;

import java.util.List;

public class GoodCoverPageAdapter extends AbsPagerAdapter<ProtocolData.Imgurl>{
    @Override
    protected View createView(Context context) {
        ImageView imageView = new ImageView(context);

        // The holder rides in the view's tag, so bindView reaches it with one cast instead of
        // looking the view up again.
        imageView.setTag(new CoverHolder(imageView));

        return imageView;
    }

    @Override
    protected void bindView(View view, List<ProtocolData.Imgurl> data, int position) {
        ((CoverHolder)view.getTag()).loadCover(data);
    }

    public static class CoverHolder {

        public ImageView coverImage;

        /**
         * The view passed in must be an ImageView, or the cast throws.
         */
        public CoverHolder(View imageView) {
            this.coverImage = (ImageView) imageView;
        }

        public void loadCover(List<ProtocolData.Imgurl> img) {
            ImageLoader.getInstance().pullForImageView(img.get(0).imgUrlPath,R.drawable.default_good_detail_cover, coverImage);

        }

    }
}
