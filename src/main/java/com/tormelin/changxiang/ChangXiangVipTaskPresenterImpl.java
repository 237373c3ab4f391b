/*
 * Loads the VIP task list (protocol 33002) as soon as it is constructed, keeps a successful
 * response in taskData and shows it. receiveBook sends protocol 33003 with the config id from
 * taskData and the book id. On success it reloads the list and pushes the book to the shelf
 * through an action URL. Only a resultState of 10000 counts as success; otherwise the errMsg is
 * shown.
 */
package com.tormelin.changxiang;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.mvp.IModel;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.PushToShelfNdAction;

public class ChangXiangVipTaskPresenterImpl extends BasePresenter<ChangXiangVipTaskView, IModel> implements ChangXiangVipTaskPresenter {
    /**
     * Replaced by each successful load; receiveBook needs its cfgId.
     */
    private ProtocolData.Response_33002 taskData;

    public ChangXiangVipTaskPresenterImpl(ChangXiangVipTaskView view) {
        super(view);
        // Loading starts in the constructor, so the view must accept showWaiting as soon as the
        // presenter is created.
        loadTasks();
    }

    @Override
    public IModel createModel() {
        return null;
    }

    private void loadTasks() {
        getView().showWaiting();
        DataPuller puller = new DataPuller();
        int protocolId = 33002;
        String url = new NetWriter().url(protocolId);
        puller.pullData(CacheType.ACT, protocolId, url, ProtocolData.Response_33002.class, null, null, new PullCallback<ProtocolData.Response_33002>() {

            @Override
            public void onPulled(int protocolId, ProtocolData.Response_33002 response, DataState state) {
                getView().hideWaiting();
                if (10000 == response.resultState) {
                    taskData = response;
                    getView().showTaskData(response);
                } else {
                    getView().showMessage( response.errMsg);
                }
            }

            @Override
            public void onError(int protocolId, int errorCode, DataState state) {
                getView().hideWaiting();
                getView().showErrorMessage( errorCode);
            }
        }, true);
    }

    private void pushToShelf(ProtocolData.Response_33002_Book book) {
        // The shelf action is built from the book's id, name and online read URL and run by the
        // view; a null view skips it.
        String pushBookAction = PushToShelfNdAction.buildActionUrl(String.valueOf(book.bookId), book.bookName, book.readOnlineUrl);
        if (getView() != null) {
            getView().performNdAction(pushBookAction);
        }
    }

    @Override
    public void receiveBook(final ProtocolData.Response_33002_Book book) {
        // Before the first successful load there is no cfgId, so the claim is dropped without a
        // message.
        if (taskData == null) return;

        NetWriter writer = new NetWriter();
        writer.append( "CfgId", taskData.cfgId);
        writer.append("BookId", book.bookId);

        String url = writer.url(33003);
        new DataPuller().pullData(CacheType.ACT, 33003, url, ProtocolData.BaseResponse.class, null, null, new PullCallback<ProtocolData.BaseResponse>() {
            @Override
            public void onPulled(int protocolId, ProtocolData.BaseResponse response, DataState state) {
                getView().hideWaiting();
                if (10000 == response.resultState) {
                    // Reloading refreshes the list, including each book's canReceive flag; the
                    // activity keeps its existing rule lines.
                    loadTasks();
                    pushToShelf(book);
                } else {
                    getView().showMessage(response.errMsg);
                }
            }

            @Override
            public void onError(int protocolId, int errorCode, DataState state) {
                getView().hideWaiting();
                getView().showErrorMessage(errorCode);
            }
        }, true);
    }


}
