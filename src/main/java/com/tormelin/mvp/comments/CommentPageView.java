/*
 * Declares what the comment page view must support: refresh and loading states, messages,
 * restoring saved state, reacting to liked, added and replied comments, paging, refreshing, and
 * switching the sort tab. PAGE_SIZE is 20.
 */
package com.tormelin.mvp.comments;

import android.os.Bundle;

import com.tormelin.mvp.BaseView;
import com.tormelin.netprotocol.ProtocolData;

public interface CommentPageView extends BaseView {

    int PAGE_SIZE = 20;

    void setRefreshing(boolean refreshing);

    void showMessage(String message);

    void restoreState(Bundle outState);

    void onCommentLiked(ProtocolData.DataItemList itemList);

    void onCommentAdded(ProtocolData.DataItemList itemList);

    void onCommentReplied(ProtocolData.DataItemList itemList);

    void loadNextPage();

    void showLoading();

    void refresh();

    void setSortType(@CommentTabs.TabType int newType);
}
