package com.tormelin.mvp.changelanguage;

import com.tormelin.mvp.BaseView;
import com.tormelin.mvp.IPresenter;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The language picker: the presenter loads the server's language list (1301), the view shows it
 * and is told when the app's resources have been switched.
 */
public interface ChangeLanguageContract {

    interface Presenter extends IPresenter {
        void loadLanguages();
    }

    interface LanguageView extends BaseView {
        void onLanguageListLoaded(ProtocolData.Response_1301 response);

        void onResourceChange();
    }
}
