/*
 * Declares the comment page model's contract: the loaded comment response and its pagination, the
 * chosen sort tab, the author info, and adding the user's own comment to the loaded list.
 */
package com.tormelin.mvp.comments;

import com.tormelin.mvp.BaseModel;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;

interface CommentDataView extends BaseModel {

    ProtocolData.Response_6799 getHotData();

    BaseNdData.Pagination getPagination();

    @CommentTabs.TabType
    int getSortType();

    void setSortType(@CommentTabs.TabType int sortType);

    void setCommentData(ProtocolData.Response_6799 data);

    void setAuthorInfo(ProtocolData.Response_6660 data);

    void addUserComment(ProtocolData.DataItemList item);
}
