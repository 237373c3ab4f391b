/*
 * Lets the user pick the app language from a server-supplied list and applies the choice by
 * restarting the app. onCreate builds the views and asks the presenter for the list, which comes
 * back through onLanguageListLoaded, where the saved language is preselected and the adapter
 * filled. Tapping an item moves the selection and dims or undims the confirm button. Confirming
 * checks the selection, saved language and network, then hands the switch to LanguageSwitcher. On
 * success or while in progress it saves the new id, clears the reader cache and restarts.
 */
package com.tormelin.mvp.changelanguage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsEvent;
import com.tormelin.bookread.text.ReaderCacheHelper;
import com.tormelin.changdulib.PrefKeys;
import com.tormelin.common.ResourceChangeHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.ImageLoadUtil;
import com.tormelin.frame.AppRestarter;
import com.tormelin.util.NetworkUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.changelanguage.adapter.ChangeLanguageAdapter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.resources.LanguageSwitcher;
import com.tormelin.storage.AppStorage;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ChangeLanguageActivity extends BaseMvpActivity<ChangeLanguageContract.Presenter> implements ChangeLanguageContract.LanguageView {
    private TextView sureButton;
    private RecyclerView languageList;//语言列表
    private ChangeLanguageAdapter adapter;

    public static void start(Activity context) {
        Intent intent = new Intent(context, ChangeLanguageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onLanguageListLoaded(ProtocolData.Response_1301 response) {
        // The saved language id, or the app default when none is stored; the confirm handler and
        // refreshSureAlpha read the same key.
        int localLang = AppStorage.getInstance().getInt(PrefKeys.languageKey, AppConstants.defaultLangId);
        if (response.langInfoList != null) {
            for (ProtocolData.LangInfo info : response.langInfoList) {
                // Only the first entry with the saved id is selected; a list lacking it leaves no
                // preselection, and refreshSureAlpha then keeps the button's alpha unchanged.
                if (info.langId == localLang) {
                    adapter.setSelectItem(info);
                    break;
                }
            }
        }
        adapter.setDataArray(response.langInfoList);
        refreshSureAlpha();
    }

    private void initView() {
        sureButton = (TextView) find(R.id.sure);
        ImageLoadUtil.applyStyle(sureButton, true, DimenUtil.dp2px(22.0F));
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Only the first selected item is used, although the adapter returns a list.
                List<ProtocolData.LangInfo> selectedItems = adapter.getSelectItems();
                if (selectedItems == null || selectedItems.isEmpty()) {
                    // The tracking call is repeated before each early return so that every click
                    // is recorded whatever the outcome.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                int localLang = AppStorage.getInstance().getInt(PrefKeys.languageKey, AppConstants.defaultLangId);
                // Choosing the language already saved does nothing, which matches the dimmed
                // button state set by refreshSureAlpha.
                if (localLang == selectedItems.get(0).langId) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.showToast(R.string.common_message_netConnectFail);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // The chosen language's name is reported once all checks have passed and before
                // the switch begins.
                Analytics.report(AnalyticsEvent.create(40130100L, selectedItems.get(0).langName));

                // The waiting indicator is hidden only when the switch fails, because a successful
                // switch restarts the app.
                showWaiting(0);
                LanguageSwitcher.switchLanguage(view.getContext(), new LanguageSwitcher.SwitchCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSwitchResult(boolean result, boolean inProgress) {
                        // A switch still in progress is treated like success, and the id, change
                        // time and cache clearing are all done before the restart.
                        if (result || inProgress) {
                            AppStorage.getInstance().putInt(PrefKeys.languageKey, selectedItems.get(0).langId);
                            AppStorage.getInstance().putLong("LAST_LANGUAGE_CHANGE_TIME", System.currentTimeMillis());

                            ReaderCacheHelper.clearCache();

                            AppRestarter.restart();
                        } else {
                            // Failure keeps the saved language and shows the same network-failure
                            // message as the offline check.
                            hideWaiting();
                            ToastUtil.showToast(R.string.common_message_netConnectFail);
                        }
                    }
                }, selectedItems.get(0).langId);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        adapter = new ChangeLanguageAdapter(this);
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Items carry their LangInfo in a view tag; clicks on views without one change
                // nothing but are still tracked.
                Object data = v.getTag(R.id.style_click_wrap_data);
                if (data instanceof ProtocolData.LangInfo) {
                    adapter.setSelectItem((ProtocolData.LangInfo) data);
                    // A full refresh rebinds every row so they all reflect the new selection.
                    adapter.notifyDataSetChanged();
                    refreshSureAlpha();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        languageList = (RecyclerView) find(R.id.language_list);

        languageList.setAdapter(adapter);
    }

    /**
     * Dims the confirm button to half opacity when the selected language equals the saved one and
     * shows it fully opaque otherwise; with no selection it leaves the alpha as it is.
     */
    private void refreshSureAlpha() {
        int localLang = AppStorage.getInstance().getInt(PrefKeys.languageKey, AppConstants.defaultLangId);
        if (adapter != null) {
            List<ProtocolData.LangInfo> selectedItems = adapter.getSelectItems();
            if (selectedItems != null && !selectedItems.isEmpty()) {
                ProtocolData.LangInfo item = selectedItems.get(0);
                sureButton.setAlpha(item.langId == localLang ? 0.5F : 1.0F);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language_layout);
        // initView must run before initData because the loaded list is handed to the adapter that
        // initView creates.
        initView();
        initData();
    }

    /**
     * 获取语言列表
     */
    private void initData() {
        getPresenter().loadLanguages();
    }

    @Override
    protected ChangeLanguageContract.Presenter createPresenter() {
        return new ChangeLanguagePresenter(this);
    }

    @Override
    public void onResourceChange() {
        // Hides the waiting indicator, confirms the switch with a toast and passes the change on
        // to ResourceChangeHelper.
        hideWaiting();
        ToastUtil.showToast(R.string.switch_successfully);
        ResourceChangeHelper.notifyChange(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reportTimingOnCreate(20000011L);
    }
}
