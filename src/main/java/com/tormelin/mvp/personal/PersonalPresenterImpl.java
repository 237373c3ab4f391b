/*
 * Drives the personal profile screen: loadUserInfo fetches request 121, shows the profile,
 * remembers the user id and source, and stores the returned user info in the model; loadComments
 * then pages through request 124 with that id and source and the model's page counter. The hasMore
 * and loadingComments fields stop paging after a short or failed page and suppress overlapping
 * requests. openEditActivity and saveUserInfo move profile data to the edit screen and back into
 * the model, and uploadAvatar posts an encoded image.
 */
package com.tormelin.mvp.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.bookshelf.usergrade.PersonalEditActivity;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.ParamEncodingClient;
import com.tormelin.mvp.BaseMvpPresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.upload.FormEncoder;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.ByteArrayOutputStream;

public class PersonalPresenterImpl extends BaseMvpPresenter<PersonalContract.PersonalView, PersonalContract.PersonalModel> implements PersonalContract.PersonalPresenter {

    /**
     * Computed once when the class loads; loadUserInfo passes this directory to the puller when
     * caching is requested, and bgDir below it is handed to the avatar upload client.
     */
    public static String tempDir = StoragePaths.getAbsolutePath("/temp/response121");
    public static String bgDir = tempDir + "/bg";

    /**
     * Set by loadUserInfo and reused by loadComments, so comment requests carry UserId and Source
     * only after a profile load has stored them.
     */
    String userId;
    String source;
    private Bitmap avatar;


    /**
     * Sent as Ps on both requests and compared against each returned comment count to decide
     * whether another page exists.
     */
    private int pageSize = 20;
    private boolean hasMore = true;
    private boolean loadingComments;

    public PersonalPresenterImpl(PersonalContract.PersonalView personalView) {
        super(personalView);
    }

    @Override
    public PersonalContract.PersonalModel createModel() {
        return new PersonalModelImpl();
    }

    /**
     * 判断是否还有更多评论
     */
    public void updateHasMore(int currentSize) {
        // A page shorter than pageSize marks the end: with pageSize 20, a page of 13 clears
        // hasMore while a full page of 20 leaves it set, and passing 0 always clears it; nothing
        // ever sets it back to true.
        if (pageSize > currentSize) {
            hasMore = false;
        }
    }

    @Override
    public void openEditActivity(int requestCode) {
        // The view's context must be an Activity, since it is cast below to start the editor for a
        // result under requestCode.
        Intent editIntent = new Intent(getView().getContext(), PersonalEditActivity.class);
        //头像
        if (!BitmapUtil.isNullOrRecycled(avatar)) {
            ByteArrayOutputStream ops = new ByteArrayOutputStream();
            avatar.compress(Bitmap.CompressFormat.PNG, 100, ops);
            editIntent.putExtra("img", ops.toByteArray());
        }
        UserSession session = SessionManager.getSession();
        editIntent.putExtra("name", session.getName());
        //本地读取性别
        editIntent.putExtra("gender", getFirstSelectedGender());
        editIntent.putExtra("account", session.getAccount());
        editIntent.putExtra("money", session.getMoney());
        editIntent.putExtra("giftMoney", session.getGiftMoney());
        editIntent.putExtra("vipscore", session.getVipScore());
        editIntent.putExtra("viplv", session.getVipLevel());
        editIntent.putExtra("infoUrl", session.getInfoUrl());
        editIntent.putExtra("eMail", session.getEmail());
        editIntent.putExtra("facebook", session.getFacebook());
        editIntent.putExtra("isAutoAccount ", session.isAutoAccount());
        editIntent.putExtra("explv", session.getExpLevel());
        // Prefers the head image from the last successful profile load and falls back to the
        // session's image when none is stored.
        if (getModel().getUserInfo() != null) {
            editIntent.putExtra("userImg", getModel().getUserInfo().headImg);
        } else {
            editIntent.putExtra("userImg", session.getUserImg());
        }
        editIntent.putExtra("phone", session.getPhone());
        editIntent.putExtra("expImg", session.getExpImg());
        editIntent.putExtra("birthday", session.getBirthday());
        editIntent.putExtra("province", session.getProvince());
        editIntent.putExtra("city", session.getCity());
        editIntent.putExtra("country", session.getCountry());
        editIntent.putExtra("introduce", session.getIntroduce());
        ((Activity) getView().getContext()).startActivityForResult(editIntent, requestCode);

    }

    private int getFirstSelectedGender() {
        // Reads the locally saved choice from the "setting" preferences, falling back to 3 when
        // nothing was saved.
        return ApplicationInit.baseContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("first_select_gender", 3);
    }

    @Override
    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    /**
     * 读取更多评论
     */
    @Override
    public void loadComments() {
        if (!hasMore) {
            return;
        }
        // The flag is set before the page counter advances and cleared only in a callback, so
        // repeated calls during a request neither send a second request nor skip a page.
        if (loadingComments) {
            // 跳过重复加载
            return;
        }
        loadingComments = true;
        getView().setLoading(true);
        NetWriter netWriter = new NetWriter();
        if (!TextUtils.isEmpty(userId)) {
            netWriter.append("UserId", userId);
        }
        if (!TextUtils.isEmpty(source)) {
            netWriter.append("Source", source);
        }
        netWriter.append("Ps", pageSize);
        // Advances the model counter before sending; starting from 1, the first comment request
        // asks for page 2.
        netWriter.append("Pi", getModel().nextPage());
        String url = netWriter.url(124);
        DataPuller dataPuller = new DataPuller();
        dataPuller.pull(CacheType.ACT, 124, url, ProtocolData.Response_124.class, null, null, new PullCallback<ProtocolData.Response_124>() {
            @Override
            public void onPulled(int id, ProtocolData.Response_124 response, DataState state) {
                // Only resultState 10000 counts as success; on any other value hasMore is left
                // unchanged, but the loading indicators and the flag are still reset below.
                if (response.resultState == 10000) {
                    if (getView() != null) {
                        getView().showComments(response.myComent);
                    }
                    updateHasMore(response.myComent.size());
                }
                if (getView() != null) {
                    getView().setLoading(false);
                }
                if (getView() != null) {
                    getView().hideLoadingMore();
                }
                loadingComments = false;
            }

            @Override
            public void onError(int id, int errorCode, DataState state) {
                if (getView() != null) {
                    getView().setLoading(false);
                }
                if (getView() != null) {
                    getView().hideLoadingMore();
                }
                loadingComments = false;
                // A failed request ends paging for good, since hasMore is never set back to true.
                updateHasMore(0);
            }
        }, true);
    }

    /**
     * 读取用户信息
     */
    @Override
    public void loadUserInfo(String userId, String source, boolean useCache) {
        getView().showWaiting();
        NetWriter netWriter = new NetWriter();
        this.userId = userId;
        if (!TextUtils.isEmpty(userId)) {
            netWriter.append("UserId", userId);
        }
        this.source = source;
        if (!TextUtils.isEmpty(source)) {
            netWriter.append("Source", source);
        }
        netWriter.append("Ps", pageSize);
        String url = netWriter.url(121);
        DataPuller dataPuller = new DataPuller();
        // When useCache is true tempDir is passed as the puller's directory argument, otherwise
        // null.
        dataPuller.pull(CacheType.ACT, 121, url, ProtocolData.Response_121.class, null, useCache ? tempDir : null, new PullCallback<ProtocolData.Response_121>() {
            @Override
            public void onPulled(int id, ProtocolData.Response_121 response, DataState state) {
                if (response.resultState == 10000) {
                    if (getView() != null) {
                        getView().showPersonalInfo(response);
                    }
                    // The profile response carries its own comment list, whose size already
                    // decides whether loadComments will fetch more.
                    updateHasMore(response.myComent.size());
                    // Storing the user info here is what enables saveUserInfo and the headImg
                    // choice in openEditActivity.
                    getModel().setUserInfo(response.uInfo);
                }
                if (getView() != null) {
                    getView().hideWaiting();
                }
                // The server message is toasted whatever the result state.
                ToastUtils.postShortToast(response.errMsg);
            }

            @Override
            public void onError(int id, int errorCode, DataState state) {
                updateHasMore(0);
                if (getView() != null) {
                    getView().hideWaiting();
                }
            }
        }, true);
    }

    @Override
    public void saveUserInfo(String nickname, int gender, String introduction) {
        // Nothing is stored until a profile load has succeeded, so edits made before then are
        // dropped.
        if (getModel().getUserInfo() == null) {
            return;
        }
        getModel().updateUserInfo(nickname, gender, introduction);
        getView().showUserInfo(getModel().getUserInfo());
    }

    @Override
    public void uploadAvatar(Bitmap bitmap, boolean crop) {
        //上传
        ByteArrayOutputStream ops = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ops);
        byte[] bytes = ops.toByteArray();
        FormEncoder.RequestParam paramEncoder = new FormEncoder.RequestParam("img", bytes);
        ParamEncodingClient client = DownloadManager.newClient();
        // If form encoding throws, the empty array stays and the request is still sent with no
        // body.
        byte[] postBytes = new byte[0];
        try {
            postBytes = FormEncoder.encode(paramEncoder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.setPostData(postBytes);
        client.setContentType(FormEncoder.getContentType());
        String url = new NetWriter().url(129);
        client.getResult(url, bgDir, true, 5000);
        // Logs "0" when the image was cropped and "1" otherwise.
        AnalyticsTracker.logEvent("change", crop ? "0" : "1", "20010201");
    }
}
