package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;

import com.tormelin.netprotocol.BaseNdData;

/**
 * The list layout of a chapter's pay page (uiType 0): the stub's layout is a {@link PayInfoView}
 * (balance, unlock / recharge button, batch options, foot links), bound with the chapter's buy
 * response the same way {@link PayInfoElement} binds it.
 */
public class PayListStyleHolder extends PayStyleHolder<ChapterInfo> {

    public PayListStyleHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    protected boolean isAvailable(ChapterInfo chapterInfo) {
        return chapterInfo != null && chapterInfo.responseData instanceof BaseNdData;
    }

    @Override
    protected void onBindView(View inflatedView, ChapterInfo chapterInfo) {
        if (!(inflatedView instanceof PayInfoView)) {
            return;
        }
        PayInfoView payInfoView = (PayInfoView) inflatedView;
        BookFileInfo fileInfo = actionListener == null ? null : actionListener.fileInfo;
        payInfoView.setTag(PayInfoView.balanceTagKey, fileInfo == null ? 0 : fileInfo.type);
        payInfoView.bindData((BaseNdData) chapterInfo.responseData, System.currentTimeMillis(), fileInfo);
    }

    @Override
    public void refreshContent() {
        // The colours follow the day/night mode at bind time: bind again.
        if (data != null && rootView != null) {
            onBindView(rootView, data);
        }
    }
}
