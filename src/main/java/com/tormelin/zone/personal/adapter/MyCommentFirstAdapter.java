/*
 * Binds a list of Response_30019_Item comments to two row layouts. Items with childType 1 use
 * my_comment_list_item and a MyCommentViewHolder; every other value uses my_comment_list_item2 and
 * an OtherCommentViewHolder. getItemViewType and getView apply the same childType test, so
 * ListView keeps a separate recycle pool for each layout. getView reuses a convertView only when
 * its tag holds the matching holder class, then fills names, scores, dates, avatar and cover from
 * the item and its child. It attaches click listeners that pass a URL through
 * StyleUtils.baseOffset to NdActionHandler, with the context cast to Activity.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.UserHeadView;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.SeekBarStyler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.span.CenterImageSpan;
import com.tormelin.zone.adapter.BaseListAdapter;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.style.StyleUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCommentFirstAdapter extends
		BaseListAdapter<ProtocolData.Response_30019_Item> {
	/**
	 * Created once from the constructor's context; getView uses it to inflate both row layouts.
	 */
	protected LayoutInflater mInflater;
	/**
	 * Image loader that subclasses also read; the setHeader and setCover helpers return early when
	 * it is null.
	 */
	protected IDrawablePullover mDrawablePullover;
	/**
	 * Holds the holder of the most recently bound childType 1 row; getView reassigns it on each
	 * such call, so it carries nothing from one row to the next.
	 */
	private MyCommentViewHolder myCommentViewHolder;

	/**
	 * Does nothing when either the view or mDrawablePullover is null; otherwise the head view
	 * receives the URL itself.
	 */
	public void setHeader(UserHeadView headView, String imageUrl) {
		if (headView == null || mDrawablePullover == null)
			return;
		headView.setHeadUrl(imageUrl);
	}
	/**
	 * Loads the cover through mDrawablePullover with default_cover as the placeholder, along with
	 * fixed numeric arguments and a 9 dip value converted to pixels; skipped when the view or the
	 * loader is null.
	 */
	private void setCover(ImageView coverView, String imageUrl) {
		if (coverView == null || mDrawablePullover == null)
			return;
		mDrawablePullover.pullForImageView(imageUrl,
				R.drawable.default_cover, 129, 178, AppHelper.dipToPxInt(9),
				coverView);
	}

	private void setStarScores(TextView stars, TextView score, int star) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (star >= 0) {
			for (int i = 0; i < star && i < 5; i++) {
				SpannableString ss = new SpannableString("star_full");
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.rating_star_full_s);

				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				CenterImageSpan span = new CenterImageSpan(drawable);
				ss.setSpan(span, 0, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.append(ss);
			}
			for (int i = 0; i < 5 - star; i++) {
				SpannableString ss = new SpannableString("star_empty");
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.rating_star_empty_s);

				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				CenterImageSpan span = new CenterImageSpan(drawable);
				ss.setSpan(span, 0, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ssb.append(ss);
			}
		}
		stars.setText(ssb);
		score.setText(star + context.getString(R.string.point_string));
	}
	private void setTextColor(TextView title, String author, String bookname){
		if (title != null) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(author);
			ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.my_comment_color4));
			ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.my_comment_color2)), 0, 2,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(fcs, 2, author.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(Smileyhelper.getInstance().toSpannable(SeekBarStyler.createSpannable(context, bookname, mDrawablePullover)));
			title.setText(ssb);
		}
	}

	/**
	 * Starts with an empty list and uses the DataCacheManager singleton as the image loader.
	 */
	public MyCommentFirstAdapter(Context context) {
		this(context, new ArrayList<ProtocolData.Response_30019_Item>(),
				DataCacheManager.getInstance());
	}

	/**
	 * The context and list go to BaseListAdapter; getItem and the context field used throughout
	 * this class are inherited, not declared here.
	 */
	public MyCommentFirstAdapter(Context context, List<ProtocolData.Response_30019_Item> list,
			IDrawablePullover drawablePullover) {
		super(context, list);
		mInflater = LayoutInflater.from(context);
		mDrawablePullover = drawablePullover;
	}

	/**
	 * ListView requires every value returned by getItemViewType to be below this count; the two
	 * values used are 0 and 1.
	 */
	@Override
	public int getViewTypeCount() {
		// 我的评论列表的类型数
		return 2;
	}

	/**
	 * The view type is 1 for childType 1 and 0 for any other value, matching the layout getView uses.
	 */
	@Override
	public int getItemViewType(int position) {
		ProtocolData.Response_30019_Item comment = this
				.getItem(position);
		// For example, childType 1 gives type 1, while childType 0 or 2 gives type 0; the item at
		// position must be non-null.
		return comment.childType == 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProtocolData.Response_30019_Item comment = this
				.getItem(position);
		// Both branches read fields of comment.child, so every item must carry a non-null child.
		if (comment.childType == 1) {
			// A fresh holder is built on every call, but it is kept only when a new row is
			// inflated below; a recycled row keeps the holder already stored in its tag.
			myCommentViewHolder = new MyCommentViewHolder();
			// Inflates when there is nothing to reuse, or when the recycled view was bound to the
			// other layout, as shown by the class of its tag.
			if (convertView == null
					|| (convertView != null && !(convertView.getTag() instanceof MyCommentViewHolder)))
			{
				convertView = mInflater.inflate(R.layout.my_comment_list_item,
						null);
				myCommentViewHolder.init(convertView);
				convertView.setTag(myCommentViewHolder);
			}
			// After the block above the tag always holds a MyCommentViewHolder, so this picks up
			// the recycled row's own holder.
			if (convertView.getTag() instanceof MyCommentViewHolder) {
				myCommentViewHolder = (MyCommentViewHolder) convertView
						.getTag();
			}
			myCommentViewHolder.userName.setText(comment.senderName);
			MyCommentContentHelper.setContent(myCommentViewHolder.user_comment, comment.content);
			// A score of zero or less hides the label; the VISIBLE branch is needed as well,
			// because a recycled row may arrive hidden.
			if (comment.score > 0) {
				myCommentViewHolder.score.setVisibility(View.VISIBLE);
				myCommentViewHolder.score.setText(comment.score + context.getString(R.string.point_string));
			}
			else {
				myCommentViewHolder.score.setVisibility(View.GONE);
			}

			// Wraps the child's title in 《》 book-title marks; a null title is printed as 《null》 by
			// string concatenation.
			myCommentViewHolder.book_name.setText("《"+comment.child.title+"》");

			if (!TextUtils.isEmpty(comment.title)) {
				myCommentViewHolder.user_title.setText(comment.title);
				myCommentViewHolder.user_title.setVisibility(View.VISIBLE);
			} else {
				myCommentViewHolder.user_title.setVisibility(View.GONE);
			}
			myCommentViewHolder.comment_time.setText(AppHelper.formatRelativeDate(comment.sendTime));
			setHeader(myCommentViewHolder.user_img, comment.senderHeader);
			// Passes true only when isVip is exactly 1; any other value passes false.
			myCommentViewHolder.user_img.setVip(comment.isVip == 1 ? true : false,comment.headFrameUrl);
			setCover(myCommentViewHolder.book_cover, comment.child.img);

			// Copied into a final local so the anonymous listener can capture it; each bind
			// replaces the listener, so a recycled row never opens an earlier item's URL.
			final String detailUrl = comment.detailUrl;
			myCommentViewHolder.bookread.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String bookDetailUrl = detailUrl;
					bookDetailUrl = StyleUtils.baseOffset(bookDetailUrl);
					// The cast runs at click time, so an adapter built with a non-Activity context
					// throws ClassCastException here.
					NdActionHandler.from((Activity)context).open(null, bookDetailUrl, null, null, true, 0);
				}
			});
			final String commentUrl = comment.commentUrl;
			// A tap anywhere on the row opens commentUrl, while the read button opens detailUrl.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String commentDetailUrl = commentUrl;												
					commentDetailUrl = StyleUtils.baseOffset(commentDetailUrl);
					NdActionHandler.from((Activity)context).open(null, commentDetailUrl, null, null, true, 0);
				}
			});
		} else {
			// Rows whose childType is not 1 show the item next to its child: the child's score,
			// sender name, send time, book name and content.
			OtherCommentViewHolder otherCommentViewHolder = new OtherCommentViewHolder();
			if (convertView == null
					|| (convertView != null && !(convertView.getTag() instanceof OtherCommentViewHolder)))
			{
				convertView = mInflater.inflate(
						R.layout.my_comment_list_item2, null);
				otherCommentViewHolder.init(convertView);
				convertView.setTag(otherCommentViewHolder);
			}
			if (convertView.getTag() instanceof OtherCommentViewHolder) {
				otherCommentViewHolder = (OtherCommentViewHolder) convertView
						.getTag();
			}
			otherCommentViewHolder.userName.setText(comment.senderName);
			MyCommentContentHelper.setContent(otherCommentViewHolder.user_comment, comment.content);
			// The score in this layout comes from the child, not from the item itself.
			if (comment.child.score > 0) {
				otherCommentViewHolder.score.setVisibility(View.VISIBLE);
				otherCommentViewHolder.score.setText(comment.child.score + context.getString(R.string.point_string));
			}
			else
			{
				otherCommentViewHolder.score.setVisibility(View.GONE);
			}
			otherCommentViewHolder.comment_user_name.setText(comment.child.senderName + ":");
			otherCommentViewHolder.comment_time.setText(AppHelper.formatRelativeDate(comment.sendTime));
			otherCommentViewHolder.user_comment_time.setText(AppHelper.formatRelativeDate(comment.child.sendTime));
			setHeader(otherCommentViewHolder.user_img, comment.senderHeader);
			otherCommentViewHolder.user_img.setVip(comment.isVip == 1 ? true : false,comment.headFrameUrl);
			otherCommentViewHolder.bookname.setText("《"+comment.child.bookName+"》");
			// An empty or null bookName makes the read icon and the name INVISIBLE, which keeps
			// their space in the layout; the VISIBLE branch restores recycled rows.
			if(TextUtils.isEmpty(comment.child.bookName))
			{
				otherCommentViewHolder.bookreadimg.setVisibility(View.INVISIBLE);
				otherCommentViewHolder.bookname.setVisibility(View.INVISIBLE);
			}
			else
			{
				otherCommentViewHolder.bookreadimg.setVisibility(View.VISIBLE);
				otherCommentViewHolder.bookname.setVisibility(View.VISIBLE);
			}
			MyCommentContentHelper.setContent(otherCommentViewHolder.comment_user_comment, comment.child.content);
			// When bookName is empty, the listener passed below is null, which also removes one
			// left on a recycled row.
			final String detailUrl = comment.detailUrl;
			// 没有书名时不响应阅读按钮点击
			otherCommentViewHolder.bookread.setOnClickListener(!TextUtils.isEmpty(comment.child.bookName)?
					new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					String bookDetailUrl = detailUrl;
					bookDetailUrl = StyleUtils.baseOffset(bookDetailUrl);
					NdActionHandler.from((Activity)context).open(null, bookDetailUrl, null, null, true, 0);
				}
			}:null);
			final String commentUrl = comment.commentUrl;
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String commentDetailUrl = commentUrl;
					
					commentDetailUrl = StyleUtils.baseOffset(commentDetailUrl);
					NdActionHandler.from((Activity)context).open(null, commentDetailUrl, null, null, true, 0);
				}
			});
		}
		// Returns the reused or newly inflated row, now bound to this position's item.
		return convertView;
	}
	public String deleteHeadString(String contentString, String headString)
	{
		return contentString;
	}
	/**
	 * Caches the views of my_comment_list_item so that rebinding a recycled row skips the
	 * findViewById lookups.
	 */
	class MyCommentViewHolder {
		TextView userName;
		TextView user_comment;
		TextView user_title;
		TextView book_name;
		ImageView book_cover;
		View bookread;
		TextView score;
		TextView comment_time;
		UserHeadView user_img;
		RatingBar ratingBar;
		TextView stars;

		/**
		 * Runs once on a freshly inflated row, before the holder is stored as that row's tag.
		 */
		void init(View view) {
			userName = (TextView) view.findViewById(R.id.user_name);
			user_comment = (TextView) view.findViewById(R.id.user_comment);
			book_name = (TextView) view.findViewById(R.id.book_name);
			comment_time = (TextView) view.findViewById(R.id.comment_time);
			user_img = (UserHeadView) view.findViewById(R.id.user_img);
			book_cover = (ImageView) view.findViewById(R.id.book_cover);
			user_title = (TextView) view.findViewById(R.id.user_title);
			bookread = view.findViewById(R.id.book_read);
			score = (TextView) view.findViewById(R.id.score);
		}
	}

	/**
	 * Caches the views of my_comment_list_item2, which adds the child's sender, time and content
	 * and the read icon.
	 */
	class OtherCommentViewHolder {
		TextView userName;
		TextView user_comment;
		TextView bookname;
		TextView comment_time;
		TextView user_comment_time;
		UserHeadView user_img;
		TextView comment_user_name;
		TextView score;
		TextView comment_user_comment;
		View bookread;
		View bookreadimg;

		/**
		 * Runs once on a freshly inflated row, before the holder becomes its tag.
		 */
		void init(View view) {
			userName = (TextView) view.findViewById(R.id.user_name);
			user_comment = (TextView) view.findViewById(R.id.user_comment);
			bookname = (TextView) view.findViewById(R.id.book_name);
			comment_time = (TextView) view.findViewById(R.id.comment_time);
			user_comment_time = (TextView) view
					.findViewById(R.id.user_comment_time);
			user_img = (UserHeadView) view.findViewById(R.id.user_img);
			comment_user_name = (TextView) view
					.findViewById(R.id.comment_user_name);
			score = (TextView) view.findViewById(R.id.score);
			comment_user_comment = (TextView) view
					.findViewById(R.id.comment_user_comment);
			bookread = view.findViewById(R.id.book_read);
			bookreadimg = view.findViewById(R.id.book_read_img);

		}
	}
}
