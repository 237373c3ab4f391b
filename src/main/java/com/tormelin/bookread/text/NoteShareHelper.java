/*
 * Builds a shareable image card for a note and hands its file path to a callback. buildShareImage
 * inflates the share layout and fills in the book title, the date, the author, the cover, the
 * reader's avatar and name, and the note text. It then draws the view into a bitmap and saves it
 * to a temp file. shareNote shows a waiting indicator, runs that work in an AsyncTask on
 * TaskExecutors.EXECUTOR, and back on the UI thread hides the indicator and passes the path to the
 * callback. The activity is held only through a SoftReference; if it has been collected, the work
 * ends early and no callback is made.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.StorageUtils;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.util.TaskExecutors;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NoteShareHelper {
	interface ShareCallback{
		/**
		 * Gets the path of the saved image; called only when an image was built.
		 */
		void onImageReady(String fileName);
	}
	
	/**
	 * Runs on the background thread and waits on each image download in turn; the file name is
	 * fixed, so each share overwrites the previous file.
	 */
	private static String buildShareImage(Context context, BookShelfUtils.BookInfo bookInfo, String textContent){
		//1.填充数据
		LayoutInflater inflater = LayoutInflater.from(context);
		View view  = inflater.inflate(R.layout.layout_share_note, null);
		//书籍标题
		((TextView)view.findViewById(R.id.bookName)).setText("《"+bookInfo.bookName+"》");
		//日期
		((TextView)view.findViewById(R.id.noteDate)).setText(
				new SimpleDateFormat(context.getString(R.string.fotmat_data_style)).format(Calendar.getInstance().getTime())+context.getString(R.string.excerpt_string));
		//作者姓名
		((TextView)view.findViewById(R.id.authorName)).setText(
				(StringUtils.isEmpty(bookInfo.author)?context.getString(R.string.unkown_name):bookInfo.author)+context.getString(R.string.author_tip));

		// The cover URL is tried first; imgUrl is used only when no cover bitmap came back and
		// imgUrl is non-empty. With neither, the layout's own cover image stays.
		Bitmap bmp = DataCacheManager.getDrawablePullover().pullDrawabeSync(context,bookInfo.coverUrl);

		if(bmp == null && !StringUtils.isEmpty(bookInfo.imgUrl)){
			bmp = DataCacheManager.getDrawablePullover().pullDrawabeSync(context,bookInfo.imgUrl);
		}
		if(bmp != null){
			((ImageView)view.findViewById(R.id.bookCover)).setImageBitmap(bmp);
		}
		//读者信息
		UserSession us = SessionManager.getSession();
		bmp = DataCacheManager.getDrawablePullover().pullDrawabeSync(context,us.getHeadUrl());
		if(bmp != null){
			((ImageView)view.findViewById(R.id.user_head)).setImageBitmap(bmp);
		}
		((TextView)view.findViewById(R.id.user_name)).setText(us.getNickName());
		//内容
		TextView noteTv  = (TextView) view.findViewById(R.id.note);
		// The five characters "[img]" are a placeholder that the ImageSpan below draws over with
		// the drawable; the space after them separates the icon from the note text.
		SpannableString ss = new SpannableString("[img] "+textContent);
		Drawable drawable = context.getResources().getDrawable(R.drawable.img_share_note_start);
		// The bounds are set to the drawable's intrinsic size so the icon draws at its natural
		// size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// The span covers characters 0 to 5, exactly the "[img]" placeholder.
		ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 5, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		noteTv.setText(ss);
		
		//2.视图图片
		bmp = BitmapUtil.viewToBitmap(view);
		String fileName = StorageUtils.StoragePaths.getDirPath("temp")+"/share_note.jpg";
		// The bitmap is saved before the next step recycles it, because recycling first would
		// leave nothing to write.
		BitmapUtil.saveBitmap(bmp, 80, fileName, true);
		//3.文件路径
		bmp.recycle();
		return fileName;
	}
	
	public static void shareNote(final BaseActivity activity,final BookShelfUtils.BookInfo bookInfo,final String textContent,final ShareCallback shareCallback){
		activity.showWaiting(0);
		// The SoftReference lets the task run without keeping the activity reachable; each
		// callback reads it again and stops if it is gone.
		final SoftReference<BaseActivity> ref = new SoftReference<BaseActivity>(activity);
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				BaseActivity act =  ref.get();
				// A null result means no image, which onPostExecute treats as failure.
				if(act == null) return null;
				return buildShareImage(act, bookInfo, textContent);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// If the activity is gone, the waiting indicator is not hidden and the callback is
				// skipped.
				if(ref.get() == null) return;
				ref.get().hideWaiting();
				if(result == null){
					Logger.d("图片文件生成失败");
				}else{
					if(shareCallback != null) shareCallback.onImageReady(result);
				}
			}
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
				BaseActivity act =  ref.get();
				if(act == null) return;
				act.hideWaiting();
			}
		}.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
}
