/*
 * Declares the three roles of the end-of-book recommendation screen: a data holder for the
 * response, book key, store flag and share details; a presenter that the activity drives with load
 * and click events; and the view that the presenter updates through show* calls and navigation
 * callbacks.
 */
package com.tormelin.mvp.endrecommend;

import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.IPresenter;
import com.tormelin.mvp.BaseView;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public interface EndRecommendContract {
	public interface EndRecommendData extends BaseModel {


		boolean isEmpty();

		boolean isStore();

		/**
		 * True when any of the comment, gift or reward actions is absent.
		 */
		boolean hasMissingAction();

		/**
		 * Returns image URL, share text, title and link, in that order.
		 */
		String[] getShareInfo();
		
		String getUnreadNum();

		void updateBooks(ArrayList<ProtocolData.Response_40026_BookInfo> books);

		void setResponse(ProtocolData.Response_40026 response);

		ProtocolData.Response_40026 getResponse();

		void setAds(ArrayList<ProtocolData.Response_40026_AdInfo> ads);
		
		ArrayList<ProtocolData.Response_40026_AdInfo> getAds();

		void setBookKey(String bookKey);

		String getBookKey();

		void setStore(boolean isStore);
	}
	
	public interface EndRecommendPresenter extends IPresenter {

		/**
		 * Starts loading recommendations for the given book; the activity calls it after its views
		 * exist.
		 */
		void loadData(String bookKey);

		void onChangeRecommend();

		void onBookstoreClick();

		void onBookshelfClick();

		void onActionClick(String ndAction);

		void onShareClick();

		/**
		 * Read by the view to decide whether to reveal the recommendation container.
		 */
		boolean isRecommendEmpty();

		void setStoreMode(boolean isStore);

	}

	public interface EndRecommendView extends BaseView {

		void onBookshelfClick();

		void onBookstoreClick();

		void showEndingDesc(String desc);
		
		void showMessage(String message);

		void showProgress(boolean active);

		void onActionClick(String ndAction);

		void showEndingInfo(ProtocolData.Response_40026 response_data);

		void showRecommendBooks(ArrayList<ProtocolData.Response_40026_BookInfo> books);

		void showAdInfo(ProtocolData.Response_40026_AdInfo ad);

		void hideContent();

		void showTextPanel(ArrayList<String> textPanelData);

		void showUnreadNum(String unreadNum);

	}
}
