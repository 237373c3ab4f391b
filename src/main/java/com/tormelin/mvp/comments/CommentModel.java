/*
 * Holds one book's comment state for the comment page and sends new comments and upvotes through
 * the network layer. The state is the merged comment response, the author info and the active sort
 * tab. Each page passed to setCommentData is merged into one list. addUserComment then edits that
 * list in place, so a response must be stored before a user comment is added.
 */
package com.tormelin.mvp.comments;

import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.BaseBrowserActivity;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.PullCallback;
import com.tormelin.mvp.BaseModelImpl;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

import java.util.List;

public class CommentModel extends BaseModelImpl implements CommentDataView {
    /** Request code of sending a comment. */
    public static final int ACTION_POST_COMMENT = 6800;

    /**
     * Merged response for every page loaded so far; null until the first non-null page arrives.
     */
    private ProtocolData.Response_6799 commentData;
    private ProtocolData.Response_6660 authorInfo;
    /**
     * Starts on the newest tab; addUserComment moves it once the author info is known.
     */
    private @CommentTabs.TabType
    int sortType = CommentTabs.TYPE_NEW;

    @Override
    public ProtocolData.Response_6799 getHotData() {
        return commentData;
    }


    @Override
    public void setCommentData(ProtocolData.Response_6799 data) {
        // A null page leaves the stored comments unchanged.
        if (data == null) {
            return;
        }
        // The first data or page 1 replaces everything. Later pages are appended to the first
        // group's item list and bring their own pagination, reply count and title. For example,
        // after pages 1 and 2 of 20 items each, the list holds 40 items and reports page 2. Both
        // responses are expected to carry at least one group.
        if (commentData == null || data.pagination.pageIndex == 1) {
            commentData = data;
        } else {
            commentData.pagination = data.pagination;
            List<ProtocolData.DataItemList> items = commentData.commentDataList.get(0).dataItemList;
            List<ProtocolData.DataItemList> newItems = data.commentDataList.get(0).dataItemList;
            items.addAll(newItems);
            commentData.replyNum = data.replyNum;
            commentData.title = data.title;
        }
    }

    @Override
    public void setSortType(@CommentTabs.TabType int sortType) {
        this.sortType = sortType;
    }

    @Override
    public void setAuthorInfo(ProtocolData.Response_6660 authorInfo) {
        this.authorInfo = authorInfo;
    }

    @Override
    public @CommentTabs.TabType
    int getSortType() {
        return sortType;
    }

    @Override
    public BaseNdData.Pagination getPagination() {
        return commentData == null ? null : commentData.pagination;
    }

    /**
     * Sends a comment on the book (a reply when {@code target} names the comment it answers) to
     * the comment service; a 10000 answer is a comment taken, its message is the server's. The
     * answer goes to {@code callback}.
     */
    public void sendComment(String bookId, String target, String content, PullCallback<ProtocolData.BaseResponse> callback) {
        NetWriter writer = new NetWriter().append("bookid", bookId).append("content", content);
        // An empty or null target sends a plain comment without the replyto field.
        if (!TextUtils.isEmpty(target)) {
            writer.append("replyto", target);
        }
        String url = NetWriter.addBaseParatoUrl(AppConfig.url + BaseBrowserActivity.URL_POST_QUESTION + "&" + writer, true);
        new DataPuller().pullData(CacheType.ACT, ACTION_POST_COMMENT, url, ProtocolData.BaseResponse.class, null, null, callback, true);
    }

    /** Sends the reader's vote for the book (a readuserdo flower); the answer goes to {@code listener}. */
    public void upvote(String bookId, ReaduserdoNdAction.ReadUserDoListener listener) {
        ReaduserdoNdAction.request(ReaduserdoNdAction.buildUrl(String.valueOf(NdDataConst.FrameUserDoType.FLOWER.ordinal()), bookId),
                null, listener);
    }

    @Override
    public void addUserComment(ProtocolData.DataItemList item) {
        // insert after the leading pinned comments
        int index = 0;
        // Counts the leading items whose isUp is non-zero and stops at the first zero. For isUp
        // values 1, 1, 0 the new item goes to index 2; with no zero it is appended at the end.
        for (ProtocolData.DataItemList element : commentData.commentDataList.get(0).dataItemList) {
            if (element.isUp == 0) {
                break;
            }
            index++;
        }
        commentData.commentDataList.get(0).dataItemList.add(index, item);
        // Without author info the sort tab is left as it was.
        if (authorInfo != null) {
            if (authorInfo.isAuthor) {
                sortType = CommentTabs.TYPE_WRITER;
            } else {
                sortType = CommentTabs.TYPE_NEW;
            }
        }
    }
}
