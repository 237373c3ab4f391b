/*
 * Builds a gallery of candidate book covers found online for a title. downCoverImage queries the
 * cover service, downloads each thumbnail to a numbered temp file and builds one ImageView per
 * cover; getCount and getView then serve those prebuilt views. The file for position i is
 * cover_<i>_pic.jia, the same name BookEditActivity opens when a gallery item is picked, so both
 * sides depend on that naming.
 */
package com.fenlevel.swreader;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.fenlevel.pub.ImageAdapter;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.swreader.shupeng.CallShupeng;
import com.fenlevel.swreader.shupeng.Cover;
import com.fenlevel.swreader.shupeng.CoverItem;

import java.net.URLEncoder;
import java.util.List;

public class BookCoverImageAdapter extends BaseAdapter {

	private ParentActivity mContext;

	private ImageView[] mImages;

	private int w;
	private int h;

	public BookCoverImageAdapter(ParentActivity c, int w_dp, int h_dp) {
		mContext = c;
		// Sizes arrive in dp and are stored after conversion by ImageAdapter.getRawSize; they
		// become each ImageView's layout size.
		w = (int) ImageAdapter.getRawSize(c, TypedValue.COMPLEX_UNIT_DIP, w_dp);
		h = (int) ImageAdapter.getRawSize(c, TypedValue.COMPLEX_UNIT_DIP, h_dp);
	}

	public void downCoverImage(String bookName) {
		try {
			String par = "batch=0&name=" + URLEncoder.encode(bookName, "UTF-8");

			String result = CallShupeng.callShupengApiByPost("cover", par);
			// 将返回结果中的 Unicode 转义还原
			result = CallShupeng.UnicodeToString(result);
			
			Gson gson = new Gson();

			Cover cover = gson.fromJson(result, Cover.class);

			// Only the first result's covers are used. A missing result or an empty list throws
			// and is logged, leaving mImages as it was.
			List<CoverItem> covers = cover.getResult().get(0).getCovers();

			for (int i = 0; i < covers.size(); i++) {
				String urlDown = "http://a.cdn123.net/img/b/"
						+ covers.get(i).getThumb();

				String filename = "/sdcard/fenlevel/andreader/tmppic/cover_" + i + "_pic.jia";

				SrvProxy.getURLSrc(urlDown, filename);
			}

			// Built only after every download has been attempted, so getCount stays at its old
			// value until the whole batch is ready.
			mImages = new ImageView[covers.size()];

			for (int i = 0; i < covers.size(); i++) {
				Bitmap bit = ImageProc.getBitmap("/sdcard/fenlevel/andreader/tmppic/cover_" + i
						+ "_pic.jia", 56, 80);

				ImageView imageView = new ImageView(mContext);

				imageView.setLayoutParams(new Gallery.LayoutParams(w, h));
				imageView.setPadding((int) ImageAdapter.getRawSize(mContext, TypedValue.COMPLEX_UNIT_DIP, 3),
						(int) ImageAdapter.getRawSize(mContext, TypedValue.COMPLEX_UNIT_DIP, 3),
						(int) ImageAdapter.getRawSize(mContext, TypedValue.COMPLEX_UNIT_DIP, 3),
						(int) ImageAdapter.getRawSize(mContext, TypedValue.COMPLEX_UNIT_DIP, 3));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				if (bit != null) {
					imageView.setImageBitmap(bit);
				} else {
					// A cover whose download failed or did not decode shows the built-in
					// placeholder instead.
					imageView.setImageResource(R.drawable.nocover);
				}
				imageView.setBackgroundResource(R.drawable.icon_roundbg);

				mImages[i] = imageView;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCount() {

		if (mImages == null || mImages.length == 0) {
			return 0;
		} else {
			return mImages.length;
		}
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Ignores convertView and returns the prebuilt view for the position taken modulo the count,
	 * so 7 with 5 covers gives index 2; it returns null when there are no covers.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView view = null;

		try {

			if (mImages == null || mImages.length == 0) {
				return view;
			} else {
				view = mImages[position % mImages.length];
			}
		} catch (Exception e) {
		}

		return view;

	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}
}
