/*
 * Holds the state behind the end-of-book screen: the last response and the fields copied from it,
 * the book key, the store flag and lazily built share details. setResponse copies the hint, style,
 * action strings and ads out of the response, and the remaining getters read those copies or the
 * response itself. getShareInfo fills name, cover URL and title from the bookshelf row for the
 * book key, then builds the link and text.
 */
package com.tormelin.mvp.endrecommend;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.AppConstants;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.database.BookshelfManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil;

import java.util.ArrayList;

public class EndRecommendDataImpl implements EndRecommendContract.EndRecommendData {

	private ProtocolData.Response_40026 response;
	private String shareText;
	private String shareLink;
	private String bookKey;
	private int style;
	private String hint;

	private boolean isStoreFlag;

	ArrayList<ProtocolData.Response_40026_AdInfo> ads;

	private String shareImageUrl = null;
	private String shareTitle = ResourceUtil
			.getString(R.string.person_share);
	private String bookName = null;
	private String commentAction = null;
	private String rewardAction = null;
	private String giftAction = null;

	@Override
	public ProtocolData.Response_40026 getResponse() {
		return response;
	}

	@Override
	public String[] getShareInfo() {
		// The share details are rebuilt while any of name, image URL or title is still null; once
		// a bookshelf row has supplied all three, later calls return the cached values.
		if (this.bookName == null || shareImageUrl == null
				|| shareTitle == null) {
			ArrayList<BookShelfUtils.BookInfo> books = BookshelfManager.getInstance()
					.queryBooks(bookKey);
			if (books != null && books.size() > 0) {
				BookShelfUtils.BookInfo book = books.get(0);
				this.bookName = book.name;
				shareImageUrl = book.imageUrl;
				this.shareTitle = book.title;
			}

			String uuid = ApplicationInit.uuid;
			// The default link formats the device uuid and the book key into share_url_parameter;
			// the two product flags below replace it.
			String linkUrl = String.format(
					ApplicationInit.appContext
							.getString(R.string.share_url_parameter), uuid,
					bookKey);
			shareLink = AppConstants.SHARE_URL + linkUrl;
			if (ResourceUtil.getBoolean2(
					R.bool.is_ereader_spain_product)) {
				// 判断是否是is_ereader_spain_product
				shareLink = String
						.format(ResourceUtil
								.getString(R.string.book_details_share_url),
								bookKey);
			} else if (ResourceUtil.getBoolean2(
					R.bool.is_stories_product)) {
				// 判断是否是is_stories_product
				shareLink = AppConstants.SHARE_URL;
			}

			String ps = ApplicationInit.appContext.getResources().getString(
					R.string.changdu_share);
			String app = ApplicationInit.appContext.getResources().getString(
					R.string.app_name);

			int titleLength = ps.length() + app.length();

			String suffix = "。";
			if (this.bookName != null) {
				int bookNameLength = this.bookName.length();
				// The name is cut so it fits within 130 characters together with ps and app. If
				// those two total 16, names longer than 114 are cut to 114 and end in "···"
				// instead of "。".
				if (bookNameLength > (130 - titleLength)) {
					this.bookName = this.bookName.substring(0,
							(130 - titleLength));
					suffix = "···";
				}
			}
			shareText = ps + (this.bookName != null ? this.bookName : "") + suffix + "@" + app;
		}

		return new String[] { shareImageUrl, shareText, shareTitle, shareLink };
	}

	@Override
	public String getUnreadNum() {
		// The unread count as a string, or "" when there is no response.
		return response != null?(response.unReadNum+""):"";
	}
	
	@Override
	public boolean isStore() {
		return isStoreFlag;
	}

	@Override
	public void updateBooks(ArrayList<ProtocolData.Response_40026_BookInfo> books) {
		// The response's own list is replaced in place, so a response with a non-null books list
		// must be set first.
		response.books.clear();
		response.books.addAll(books);
	}

	@Override
	public void setResponse(ProtocolData.Response_40026 response) {
		this.response = response;
		// Passing null clears the response but leaves the previously copied hint, style, actions
		// and ads in place.
		if(response != null) {
			this.hint = response.hint;
			this.style = response.style;
			this.commentAction = response.commentAction;
			this.rewardAction = response.rewardAction;
			this.giftAction = response.giftAction;
			this.ads = response.ads;
		}
	}

	@Override
	public void setBookKey(String bookKey) {
		this.bookKey = bookKey;
	}

	@Override
	public void setAds(ArrayList<ProtocolData.Response_40026_AdInfo> ads) {
		this.ads = ads;
	}

	@Override
	public void setStore(boolean isStore) {
		this.isStoreFlag = isStore;
	}

	@Override
	public boolean isEmpty() {
		// Empty covers a missing response, a missing list and a list of zero books.
		if(response == null || response.books == null || response.books.size() == 0){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean hasMissingAction() {
		return commentAction == null || giftAction == null
				|| rewardAction == null;
	}

	@Override
	public String getBookKey() {
		return bookKey;
	}

	@Override
	public ArrayList<ProtocolData.Response_40026_AdInfo> getAds() {
		return ads;
	}

}
