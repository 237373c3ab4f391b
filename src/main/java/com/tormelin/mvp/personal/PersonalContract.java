/*
 * Defines the view, presenter and model roles for the personal profile screen: the presenter
 * fetches profile data and comment pages and hands them to the view, and keeps the editable user
 * info in the model between fetches.
 */
package com.tormelin.mvp.personal;

import android.graphics.Bitmap;

import com.tormelin.mvp.MvpModel;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public class PersonalContract {
    public interface PersonalView extends MvpView {
        //加载用户信息
        void showPersonalInfo(ProtocolData.Response_121 response);

        //显示评论
        void showComments(ArrayList<ProtocolData.BookComment_Book> book);

        //设置加载状态
        void setLoading(boolean loading);

        //隐藏加载更多状态
        void hideLoadingMore();

        //修改用户信息
        void showUserInfo(ProtocolData.UserInfo userInfo);
    }

    public interface PersonalPresenter extends MvpPresenter {
        //编辑信息
        void openEditActivity(int requestCode);

        //设置头像
        void setAvatar(Bitmap bitmap);

        //读取更多评论
        void loadComments();

        //读取用户信息
        void loadUserInfo(String userId, String source, boolean update);

        //保存用户信息
        void saveUserInfo(String nickname, int gender, String introduction);

        //上传头像
        void uploadAvatar(Bitmap bitmap, boolean crop);
    }

    public interface PersonalModel extends MvpModel {
        //更新用户信息
        void updateUserInfo(String name, int gender, String introduce);

        /**
         * Advances the comment page counter and returns the new page number, so each call yields
         * the next page to request.
         */
        int nextPage();

        /**
         * May return null until setUserInfo has stored a fetched profile.
         */
        ProtocolData.UserInfo getUserInfo();

        void setUserInfo(ProtocolData.UserInfo userInfo);
    }
}
