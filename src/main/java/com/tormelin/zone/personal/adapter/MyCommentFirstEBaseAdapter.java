/*
 * Binds the same comment items as MyCommentFirstAdapter to the _ebase row layouts, keeping the
 * parent's view types, constructor chain and image loader. Its own holder classes shadow the
 * parent's, so a recycled row is reused only when its tag is one of this class's holders. Scores
 * appear as a row of star images plus a points label inside a score container. Relative dates fall
 * back to the raw send-time string when formatting throws, and the reply row also shows the
 * child's title. Row clicks and read-button clicks open URLs through StyleUtils.baseOffset and
 * NdActionHandler, as in the parent.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.UserHeadView;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.span.CenterImageSpan;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.style.StyleUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCommentFirstEBaseAdapter extends MyCommentFirstAdapter {
	/**
	 * Shadows the parent's private field of the same name; it holds the most recently bound
	 * childType 1 holder and is reassigned on each such getView call.
	 */
	private MyCommentViewHolder myCommentViewHolder;

	/**
	 * An ImageView overload next to the parent's UserHeadView version; it loads the URL through
	 * mDrawablePullover with default_avatar as the placeholder and returns early when the view or
	 * the loader is null.
	 */
	public void setHeader(ImageView headView, String imageUrl) {
		if (headView == null || mDrawablePullover == null)
			return;
		mDrawablePullover.pullForImageView(imageUrl,
				R.drawable.default_avatar, headView);
	}
	/**
	 * Same cover loading as the parent's setCover, which is private there and so cannot be called
	 * from this class.
	 */
	private void setCover(ImageView coverView, String imageUrl) {
		if (coverView == null || mDrawablePullover == null)
			return;
		mDrawablePullover.pullForImageView(imageUrl,
				R.drawable.default_cover, 129, 178, AppHelper.dipToPxInt(9),
				coverView);
	}

	/**
	 * Builds the star text from image spans: up to five full stars, then 5 - star empty ones. Star
	 * 3 gives three full and two empty stars; star 7 gives five full and no empty ones, because
	 * the second loop does not run. The label shows the raw value, for example 7 followed by
	 * point_string.
	 */
	private void setStarScores(TextView stars, TextView score, int star) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// A negative star leaves the star text empty, but the label below is still set.
		if (star >= 0) {
			for (int i = 0; i < star && i < 5; i++) {
				SpannableString ss = new SpannableString("star_full");
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.rating_star_full_s);

				// Bounds must be set before the span can draw; here they are the drawable's
				// intrinsic size.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				CenterImageSpan span = new CenterImageSpan(drawable);
				// The span covers the whole placeholder word: 9 characters for star_full here and
				// 10 for star_empty below.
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

	/**
	 * Starts empty and uses the DataCacheManager singleton as the loader, like the parent.
	 */
	public MyCommentFirstEBaseAdapter(Context context) {
		this(context, new ArrayList<ProtocolData.Response_30019_Item>(),
				DataCacheManager.getInstance());
	}

	public MyCommentFirstEBaseAdapter(Context context, List<ProtocolData.Response_30019_Item> list,
			IDrawablePullover drawablePullover) {
		super(context, list, drawablePullover);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProtocolData.Response_30019_Item comment = this
				.getItem(position);
		// As in the parent, both branches read comment.child, so it must be non-null.
		if (comment.childType == 1) {
			myCommentViewHolder = new MyCommentViewHolder();
			// The instanceof test names this class's holder, so a row tagged with the parent's
			// holder class is inflated again rather than reused.
			if (convertView == null
					|| (convertView != null && !(convertView.getTag() instanceof MyCommentViewHolder)))
			{
				convertView = mInflater.inflate(R.layout.my_comment_list_item_ebase,
						null);
				myCommentViewHolder.init(convertView);
				convertView.setTag(myCommentViewHolder);
			}
			if (convertView.getTag() instanceof MyCommentViewHolder) {
				myCommentViewHolder = (MyCommentViewHolder) convertView
						.getTag();
			}
			myCommentViewHolder.userName.setText(comment.senderName);
			MyCommentContentHelper.setContent(myCommentViewHolder.user_comment, comment.content);
			// A positive score shows the container with its stars and label; zero or less hides
			// the whole container, and this is reset on each bind because rows are recycled.
			if (comment.score > 0) {
				myCommentViewHolder.score_container.setVisibility(View.VISIBLE);
				setStarScores(myCommentViewHolder.stars, myCommentViewHolder.score, comment.score);
			}
			else {
				myCommentViewHolder.score_container.setVisibility(View.GONE);
			}

			// Unlike the parent, the child title is shown here without book-title marks.
			myCommentViewHolder.book_name.setText(comment.child.title);

			if (!TextUtils.isEmpty(comment.title)) {
				myCommentViewHolder.user_title.setText(comment.title);
				myCommentViewHolder.user_title.setVisibility(View.VISIBLE);
			} else {
				myCommentViewHolder.user_title.setVisibility(View.GONE);
			}
			// If formatRelativeDate throws, the raw sendTime string is shown instead.
			try {
				myCommentViewHolder.comment_time.setText(AppHelper
						.formatRelativeDate(comment.sendTime));
			} catch (Exception e) {
				myCommentViewHolder.comment_time.setText(comment.sendTime);
			}
			setHeader(myCommentViewHolder.user_img, comment.senderHeader);
			myCommentViewHolder.user_img.setVip(comment.isVip == 1 ? true : false,comment.headFrameUrl);
			setCover(myCommentViewHolder.book_cover, comment.child.img);

			final String detailUrl = comment.detailUrl;
			myCommentViewHolder.bookread.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String bookDetailUrl = detailUrl;
					bookDetailUrl = StyleUtils.baseOffset(bookDetailUrl);
					NdActionHandler.from((Activity)context).open(null, bookDetailUrl, null, null, true, 0);
				}
			});
			final String commentUrl = comment.commentUrl;
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String commentDetailUrl = commentUrl;
					
					commentDetailUrl = StyleUtils.baseOffset(commentDetailUrl);
					NdActionHandler.from((Activity)context).open(null, commentDetailUrl, null, null, true, 0);
				}
			});
		} else {
			OtherCommentViewHolder otherCommentViewHolder = new OtherCommentViewHolder();
			if (convertView == null
					|| (convertView != null && !(convertView.getTag() instanceof OtherCommentViewHolder)))
			{
				convertView = mInflater.inflate(
						R.layout.my_comment_list_item2_ebase, null);
				otherCommentViewHolder.init(convertView);
				convertView.setTag(otherCommentViewHolder);
			}
			if (convertView.getTag() instanceof OtherCommentViewHolder) {
				otherCommentViewHolder = (OtherCommentViewHolder) convertView
						.getTag();
			}
			otherCommentViewHolder.userName.setText(comment.senderName);
			MyCommentContentHelper.setContent(otherCommentViewHolder.user_comment, comment.content);
			// The stars and the label use the child's score, not the item's own score.
			if (comment.child.score > 0) {
				otherCommentViewHolder.score_container.setVisibility(View.VISIBLE);
				setStarScores(otherCommentViewHolder.stars, otherCommentViewHolder.score, comment.child.score);
			}
			else
			{
				otherCommentViewHolder.score_container.setVisibility(View.GONE);
			}
			otherCommentViewHolder.comment_user_name.setText(comment.child.senderName);
			// Both dates share one try block: if formatting the child's time throws, the already
			// formatted comment_time is overwritten with its raw string too. Throwable is caught
			// here, not only Exception.
			try {
				otherCommentViewHolder.comment_time.setText(AppHelper
						.formatRelativeDate(comment.sendTime));
				otherCommentViewHolder.user_comment_time.setText(AppHelper
						.formatRelativeDate(comment.child.sendTime));
			} catch (Throwable t) {
				otherCommentViewHolder.comment_time.setText(comment.sendTime);
				otherCommentViewHolder.user_comment_time.setText(comment.child.sendTime);
			}
			setHeader(otherCommentViewHolder.user_img, comment.senderHeader);
			otherCommentViewHolder.user_img.setVip(comment.isVip == 1 ? true : false,comment.headFrameUrl);
			String tmpreplyToString = context.getResources().getString(R.string.reply_to);
			otherCommentViewHolder.bookname.setText(comment.child.bookName);
			// INVISIBLE rather than GONE keeps the icon's and the name's space in the layout.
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
			// Shows the child's title only when it is non-empty; GONE removes the view from the
			// layout otherwise.
			if(!TextUtils.isEmpty(comment.child.title)){
				otherCommentViewHolder.comment_title.setText(comment.child.title);
				otherCommentViewHolder.comment_title.setVisibility(View.VISIBLE);
			}else{
				otherCommentViewHolder.comment_title.setVisibility(View.GONE);
			}
			MyCommentContentHelper.setContent(otherCommentViewHolder.comment_user_comment, comment.child.content);
			final String replyString = comment.content;
			String subReplyString = replyString;
			final int index = replyString.indexOf(": ");
			if(index>0)
			{
				subReplyString = replyString.substring(index+1, replyString.length());
			}
			
			// When bookName is empty, the read button gets a null listener below, which drops any
			// listener a recycled row still carried.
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
			// The row itself opens the comment's commentUrl, while the read button opens
			// detailUrl.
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

	/**
	 * Holder for my_comment_list_item_ebase; compared with the parent's holder it also finds the
	 * stars text and the score container.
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
		View score_container;
		RatingBar ratingBar;
		TextView stars;

		/**
		 * Runs once per newly inflated row, before the holder is stored as its tag.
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
			stars = (TextView) view.findViewById(R.id.stars);
			score = (TextView) view.findViewById(R.id.score);
			score_container = view.findViewById(R.id.score_container);
		}
	}

	/**
	 * Holder for my_comment_list_item2_ebase, which adds the stars, the score container and the
	 * child title view to the parent's reply-row fields.
	 */
	class OtherCommentViewHolder {
		TextView userName;
		TextView user_comment;
		TextView bookname;
		TextView comment_time;
		TextView user_comment_time;
		UserHeadView user_img;
		TextView comment_user_name;
		View score_container;
		TextView score;
		TextView stars;
		TextView comment_user_comment;
		View bookread;
		View bookreadimg;
		TextView comment_title;

		/**
		 * Runs once per newly inflated row, before the holder becomes its tag.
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
			stars = (TextView) view.findViewById(R.id.stars);
			score = (TextView) view.findViewById(R.id.score);
			score_container = view.findViewById(R.id.score_container);
			comment_title = (TextView) view.findViewById(R.id.comment_title);
			comment_user_comment = (TextView) view
					.findViewById(R.id.comment_user_comment);
			bookread = view.findViewById(R.id.book_read);
			bookreadimg = view.findViewById(R.id.book_read_img);
		}
	}
}
