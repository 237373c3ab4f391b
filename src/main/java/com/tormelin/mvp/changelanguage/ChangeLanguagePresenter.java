/*
 * Sends one request for the language list and reports back through the view. Waiting is shown
 * first and hidden on every answer and every error. Each use of the view is checked for null, so
 * an answer that arrives when there is no view is dropped without effect.
 */
package com.tormelin.mvp.changelanguage;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Loads the languages the server offers (1301) for ChangeLanguageActivity. Only a 10000 answer
 * reaches the view; anything else shows the network error.
 */
public class ChangeLanguagePresenter extends BasePresenter<ChangeLanguageContract.LanguageView, Object>
        implements ChangeLanguageContract.Presenter {

    private static final int ACTION_LANGUAGES = 1301;

    private final DataPuller puller = new DataPuller();

    public ChangeLanguagePresenter(ChangeLanguageContract.LanguageView view) {
        super(view);
    }

    @Override
    public Object createModel() {
        // No model is used, so getModel returns null every time.
        return null;
    }

    @Override
    public void loadLanguages() {
        if (getView() != null) {
            getView().showWaiting();
        }
        // The request carries no parameters beyond the action code.
        String url = new NetWriter().url(ACTION_LANGUAGES);
        puller.pull(CacheType.ACT, ACTION_LANGUAGES, url, ProtocolData.Response_1301.class, null, null,
                new PullCallback<ProtocolData.Response_1301>() {
                    @Override
                    public void onPulled(int requestCode, ProtocolData.Response_1301 response, DataState state) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideWaiting();
                        if (response != null && response.resultState == 10000) {
                            getView().onLanguageListLoaded(response);
                        } else {
                            // A missing answer is reported as error -1; otherwise the server's own
                            // resultState is passed as the error code.
                            getView().showErrorMessage(response == null ? -1 : response.resultState);
                        }
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, DataState state) {
                        // A failed pull hides the waiting state just as an answer does, then shows
                        // the puller's error code.
                        if (getView() != null) {
                            getView().hideWaiting();
                            getView().showErrorMessage(errorCode);
                        }
                    }
                }, true);
    }
}
