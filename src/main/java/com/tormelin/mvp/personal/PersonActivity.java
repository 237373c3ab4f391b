/*
 * Shows a user's profile page: a header with user info, rank, operation buttons, VIP entry and
 * share link, then recent reads and a paged comment list. The activity is the view half of an MVP
 * pair: it asks PersonalPresenterImpl to load data, and the presenter calls back into
 * showPersonalInfo, showComments, setLoading and hideLoadingMore. Whether the page is the
 * signed-in user's own (isSelf) decides which controls appear. It also decides that the own
 * profile reloads on every onResume, while another user's profile loads once in onCreate. Picking
 * a new avatar decodes the image on a background task, uploads it through the presenter, then
 * crops and blurs it into the header background.
 */
package com.tormelin.mvp.personal;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.PermissionCallback;
import com.tormelin.R;
import com.tormelin.UserInfoView;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.bookread.ndb.parser.html.NdbTagHandlers;
import com.tormelin.bookshelf.usergrade.PersonalEditActivity;
import com.tormelin.bookshelf.usergrade.PersonalShareActivity;
import com.tormelin.bookshelf.usergrade.SamsDetailActivity;
import com.tormelin.changdulib.util.IoUtils;
import com.tormelin.common.AvatarSourceDialog;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.TopMenuBar;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.bitmaps.BitmapTransformer;
import com.tormelin.common.bitmaps.BlurBitmapTransform;
import com.tormelin.common.bitmaps.CropBitmapTransform;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.data.DataState;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.os.ViewBackgroundCompat;
import com.tormelin.share.ShareHelper;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppHelper;
import com.tormelin.util.EventHelper;
import com.tormelin.util.OnNoDataListener;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.TaskExecutors;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.SessionStore;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.view.ExpandableHeightGridView;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.tormelin.zone.style.view.StyleListView;
import com.changu.imageviewlib.roundimageview.newview.RoundImageView;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class PersonActivity extends BaseMvpActivity<PersonalContract.PersonalPresenter> implements PersonalContract.PersonalView, View.OnClickListener, OnNoDataListener {

    /**
     * Intent extra keys written by the start helpers below and read back in readIntentArgs.
     */
    public static String EXTRA_USER_ID = "user_id";
    public static String EXTRA_USER_SOURCE = "user_source";
    public static String EXTRA_IS_SELF = "is_self";
    /**
     * Request code for PersonalEditActivity; onActivityResult matches it to reload the profile and
     * to pick up an account switch.
     */
    private static final int REQUEST_CODE_EDIT_PROFILE = 9;
    private final int type = 2;
    /**
     * Follow state of the viewed user. It starts from the intent and flips only after the follow
     * request returns a success state. It also picks the Op value sent: 1 while following, 0
     * otherwise.
     */
    private boolean favorite;
    private NavigationBar navigationBar;
    private String userId;
    private String userSource;
    private IDrawablePullover drawablePullover = DataCacheManager.getDrawablePullover();
    /**
     * Read once from application resources. Together with coverHeight it gives the crop ratio used
     * for the header background.
     */
    private int screenWidth = ApplicationInit.appInstance.getResources().getDisplayMetrics().widthPixels;
    private int coverHeight = AppHelper.convertDipToPx(200.0F);
    private TopMenuBar popupWindow;
    /**
     * Defaults to true, so if the session lookup in readIntentArgs throws, the page is treated as
     * the user's own.
     */
    private boolean isSelf = true;
    private RefreshGroup refreshGroup;
    private TextView rankTextView;
    private TextView recentReadTitleView;
    private StyleListView listView;
    private com.tormelin.mvp.personal.adapter.PersonCommentAdapter commentAdapter;
    private TextView commentTitleView;
    private View recentReadView;

    private UserInfoView userInfoView;
    private View goToVipView;
    private View noRecordView;
    private TextView vipTitleView;
    private RoundImageView avatarView;
    private View listFootView;
    private com.tormelin.mvp.personal.adapter.PersonOpAdapter opAdapter;
    private ExpandableHeightGridView opGrid;
    private View readMoreDivider;
    private TextView vipTimeView;
    private TextView vipSubTitleView;
    private TextView shareTextView;
    AvatarPicker avatarPicker;
    private TextView readMoreView;
    private View topBackgroundView;
    View headView;
    private TextView headerTitleView;
    /**
     * One holder each for the left, center and right recent-book slots, filled in initView.
     */
    private PersonActivity.RecentBookHolder[] recentBookHolders = new PersonActivity.RecentBookHolder[3];
    /**
     * Scroll distance over which the navigation bar goes from transparent to opaque; 180dp at
     * density 3 is 540px.
     */
    int topBarHeight = AppHelper.convertDipToPx(180.0F);
    View listHeaderView;

    /**
     * Set when an avatar source is chosen and passed to uploadAvatar, so the presenter knows
     * whether the image came from the camera.
     */
    boolean waitingCameraResult = false;

    /**
     * Kept so setupScrollListeners can detach the previous listener, since showPersonalInfo runs
     * on every load.
     */
    private ViewTreeObserver.OnScrollChangedListener commentScrollListener;

    /**
     * An empty or missing user id, or one equal to the session's user id as a string, means the
     * signed-in user's own profile. If the session lookup throws, isSelf keeps its current value.
     * This must run before initView, which reads isSelf and favorite.
     */
    private void readIntentArgs() {
        userSource = getIntent().getStringExtra(EXTRA_USER_SOURCE);
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        UserSession session = SessionManager.getSession();
        try {
            isSelf = TextUtils.isEmpty(userId) || session.getUserId().toString().equals(userId);
        } catch (Throwable ex) {

        }
        // When the extra is absent, the current field value (false on first run) is kept.
        favorite = getIntent().getBooleanExtra("FAVOTITE", favorite);
    }

    /**
     * Two header views are inflated here. Only listHeaderView (recent reads and comment title) is
     * added to the list now; headView (user info, ops, VIP, rank, share) is added in front of it
     * by showPersonalInfo.
     */
    private void initView() {
        opAdapter = new com.tormelin.mvp.personal.adapter.PersonOpAdapter(this);
        refreshGroup = (RefreshGroup) this.findViewById(R.id.refreshGroup);
        refreshGroup.setMode(0);
        refreshGroup.hideErrorView();

        listHeaderView = View.inflate(this, R.layout.person_list_head_layout, null);
        headView = View.inflate(this, R.layout.layout_person_head, null);
        opGrid = headView.findViewById(R.id.person_op_list);
        opGrid.setAdapter(opAdapter);
        opGrid.setTouchable(true);
        opGrid.setExpanded(true);
        opGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only items whose view carries a BtnItem tag react. Their url is tracked when it
                // contains togiftdetail and is then run as an action.
                Object data = view.getTag(R.id.style_click_wrap_data);
                if (data instanceof ProtocolData.BtnItem) {
                    String url = ((ProtocolData.BtnItem) data).url;
                    if (url.contains("togiftdetail")) {
                        AnalyticsTracker.track("Click", "", "20010212");
                    }
                    executeNdAction(url);
                }
            }
        });

        vipTitleView = headView.findViewById(R.id.vip_title);
        vipTimeView = headView.findViewById(R.id.vip_time);
        vipSubTitleView = headView.findViewById(R.id.vip_sub_title);
        goToVipView = headView.findViewById(R.id.go_to_vip);
        goToVipView.setOnClickListener(this);

        userInfoView = headView.findViewById(R.id.top_header);
        userInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the own profile opens the avatar source dialog; tapping another user's
                // header does nothing here.
                if (isSelf) {
                    AvatarSourceDialog dialog = new AvatarSourceDialog(v.getContext());
                    dialog.show();
                    dialog.setOnSelectListener(new AvatarSourceDialog.Listener() {
                        @Override
                        public void onSelect(int which) {
                            if (which == AvatarSourceDialog.ALBUM) {
                                // 打开相册
                                avatarPicker.pickFromAlbum();
                                // The album path clears the flag, so the upload is treated as not
                                // coming from the camera.
                                waitingCameraResult = false;
                            }
                            if (which == AvatarSourceDialog.CAMERA) {
                                // 打开相机
                                requestPermission(new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                                    @Override
                                    public void onPermissionGranted(String[] permission) {
                                        openCamera();
                                    }

                                    @Override
                                    public void onPermissionDenied(String[] permission) {

                                    }
                                });
                                // Set right after the request, whatever the permission outcome
                                // turns out to be.
                                waitingCameraResult = true;
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        if (!isSelf) {
            headView.findViewById(R.id.share_line).setVisibility(View.GONE);
        }

        // Takes two listeners: the first toggles following through request 40024, the second opens
        // the message screen for this user.
        userInfoView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetWriter netWriter = new NetWriter();
                // Sends the current state rather than the wanted one, and the server result
                // decides whether favorite flips.
                netWriter.append("Op", favorite ? 1 : 0);
                netWriter.append("UserId", userId);
                netWriter.append("Source", userSource);
                String url = netWriter.url(40024);
                new DataPuller().pullNdData(CacheType.ACT, 40024, url, ProtocolData.BaseResponse.class, null, null, new PullCallback<ProtocolData.BaseResponse>() {

                    @Override
                    public void onPulled(int key, ProtocolData.BaseResponse responseData, DataState status) {
                        // A null response is ignored. A state other than 10000 shows the server's
                        // message, and only 10000 flips favorite and updates the follow text.
                        if (responseData != null) {
                            if (responseData.resultState == 10000) {
                                //操作成功
                                favorite = !favorite;
                                userInfoView.setFollowText(favorite);
                            } else {
                                ToastUtils.postShortToast(responseData.errMsg);
                            }
                        }
                    }

                    @Override
                    public void onError(int key, int errorCode, DataState dataStatus) {
                        String log = "pullNdData 40024 error:" + errorCode;
                        // Any transport error shows the generic network toast and leaves favorite
                        // unchanged.
                        ToastUtils.postShortResToast(R.string.network_request_error);
                    }
                }, true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, SamsDetailActivity.class);
                // The entry is filled from extras the caller put on the launching intent; missing
                // extras leave nulls, or 0 for isVip.
                MessageMetaData.Entry entry = new MessageMetaData.Entry();
                entry.uid = userId;
                entry.nickName = getIntent().getStringExtra("nickname");
                entry.headUrl = getIntent().getStringExtra("avatar");
                entry.isVip = getIntent().getIntExtra("isVip", 0);
                entry.headFrameUrl = getIntent().getStringExtra("headframeurl");
                // A null or non-numeric userSource throws NumberFormatException, which is caught,
                // so noRead keeps its default.
                try {
                    entry.noRead = Integer.valueOf(userSource);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                intent.putExtra("message_user", entry);
                startActivity(intent);
            }
        });

        // The follow text first reflects the state passed in the intent, before any server round
        // trip.
        userInfoView.setFollowText(favorite);

        topBackgroundView = headView.findViewById(R.id.top_main_rl);

        commentTitleView = listHeaderView.findViewById(R.id.comment);
        // The comment title is drawn in fake bold only when the boolean resource flag is set.
        commentTitleView.getPaint().setFakeBoldText(ResourceUtil.getBoolean2(R.bool.is_ereader_spain_product));
        recentReadTitleView = listHeaderView.findViewById(R.id.person_recent_read_tv);
        noRecordView = listHeaderView.findViewById(R.id.view_no_record);
        recentReadView = listHeaderView.findViewById(R.id.recent_read);

        shareTextView = headView.findViewById(R.id.share_tv);
        // Share is shown only on the own profile and only when sharing is enabled.
        shareTextView.setVisibility(isSelf && ShareHelper.isShareEnabled(this) ? View.VISIBLE : View.GONE);
        shareTextView.setOnClickListener(this);

        navigationBar = findViewById(R.id.navigationBar);
        // A non-null parent means the activity is embedded in another activity. In that case the
        // navigation bar is hidden and fling-to-exit is turned off. onResume relies on the same
        // check.
        if (getParent() != null) {
            navigationBar.setVisibility(View.GONE);
            disableFlingExit();
        }
        navigationBar.setUpLeftBg(SkinManager.getInstance().getDrawable("btn_topbar_back_layer_selector"));
        // Starts fully transparent; the scroll listener raises the opacity as the list scrolls.
        navigationBar.setBarOpaque(0f, true);
        View sub0 = listHeaderView.findViewById(R.id.left);
        // Each slot view also goes to the activity's onClick, which runs the href that
        // bindRecentBook stores in its tag.
        recentBookHolders[0] = new PersonActivity.RecentBookHolder(sub0);
        sub0.setOnClickListener(this);
        View sub1 = listHeaderView.findViewById(R.id.center);
        recentBookHolders[1] = new PersonActivity.RecentBookHolder(sub1);
        sub1.setOnClickListener(this);
        View sub2 = listHeaderView.findViewById(R.id.right);
        recentBookHolders[2] = new PersonActivity.RecentBookHolder(sub2);
        sub2.setOnClickListener(this);

        rankPanel = headView.findViewById(R.id.panel_rank);
        rankTextView = headView.findViewById(R.id.person_rank);
        readMoreDivider = listHeaderView.findViewById(R.id.read_more_divider);
        readMoreView = listHeaderView.findViewById(R.id.read_more_tv);
        readMoreView.setOnClickListener(this);

        // The footer is shown only while there are no comments; showPersonalInfo removes it or
        // re-adds it.
        listFootView = View.inflate(this, R.layout.person_list_foot_layout, null);
        listView = (StyleListView) findViewById(R.id.list);
        listView.addHeaderView(listHeaderView);
        listView.addFooterView(listFootView);
        commentAdapter = new com.tormelin.mvp.personal.adapter.PersonCommentAdapter(this);
        listView.setAdapter(commentAdapter);
    }

    @Override
    public void hideLoadingMore() {
        refreshGroup.finishFooterRefresh();
    }

    @Override
    public void showComments(ArrayList<ProtocolData.BookComment_Book> data) {
        // Appends a further page; showPersonalInfo replaces the whole list with setDataArray
        // instead.
        commentAdapter.addDataArray(com.tormelin.mvp.personal.adapter.CommentConverter.convert(data));
    }

    /**
     * Called only from the camera permission's granted callback.
     */
    protected void openCamera() {
        avatarPicker.takePhoto();
    }

    @Override
    protected PersonalContract.PersonalPresenter createPresenter() {
        return new PersonalPresenterImpl(this);
    }

    @Override
    public void setLoading(boolean show) {
        // False is ignored here; the footer spinner is stopped through hideLoadingMore.
        if (show) {
            refreshGroup.startFooterRefresh();
        }
    }

    @Override
    public void refreshData() {
        // Acts only on the own profile. It re-reads the user id from the current session so an
        // account change is picked up before reloading.
        if (isSelf) {
            userId = String.valueOf(SessionManager.getSession().getUserId());
            getPresenter().loadUserInfo(userId, userSource, isSelf);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the open menu's visible rectangle fades the menu out; the event is still
        // dispatched as usual.
        if (popupWindow != null && popupWindow.isMenuShowing()) {
            if (!popupWindow.getVisibleRect().contains((int) ev.getRawX(), (int) ev.getRawY())) {
                popupWindow.fadeOutMenu(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are dropped, including any the avatar picker started.
        if (resultCode == RESULT_OK) {
            // Every OK result goes to the picker first, whatever the request code, so it can
            // handle its own album or camera results.
            avatarPicker.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE_EDIT_PROFILE) {
                // After an account switch, the user id is taken from the stored session, and a
                // missing session keeps the old id. Otherwise the own profile broadcasts an
                // account change. Either way the profile is reloaded.
                if (isSelf && data != null && data.getBooleanExtra("param_change_account", false)) {
                    // 切换了用户，引起了当前用户的发生改变
                    UserSession session = SessionStore.load(this);
                    if (session != null) {
                        userId = String.valueOf(session.getUserId());
                    }
                } else if (isSelf) {
                    EventHelper.notifyAccountChanged();
                }
                getPresenter().loadUserInfo(userId, userSource, isSelf);
            } else if (requestCode == 654) {
                getPresenter().loadUserInfo(userId, userSource, isSelf);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handling goes on only when AppHelper.checkViewFlag accepts this view's hash code with
        // 1000.
        if (!AppHelper.checkViewFlag(v.hashCode(), 1000)) {
            return;
        }
        int vId = v.getId();
        switch (vId) {
            case R.id.left:
            case R.id.center:
            case R.id.right:
            case R.id.read_more_tv:
            case R.id.go_to_vip:
                // These tags hold action strings: bindRecentBook stores the book href,
                // showPersonalInfo stores rBook_MoreLink and vip.url. They stay null until data
                // has been shown.
                String tag = (String) v.getTag();
                if (vId == R.id.go_to_vip) {
                    AnalyticsTracker.track("Click", "", "20010207");
                }
                if (vId == R.id.left || vId == R.id.right || vId == R.id.center) {
                    // For the book slots, the id parameter of the parsed action is tracked. A
                    // failed parse or a missing id sends an empty string.
                    NdAction.Entity r = NdAction.Entity.parse(tag);
                    AnalyticsTracker.track("Click", r == null || r.getParam("id") == null ? "" : r.getParam("id"), "20010215");
                }
                NdActionHandler.getInstance(this).execute(tag, false);
                break;
            case R.id.share_tv:
                AnalyticsTracker.track("Click", "", "20010214");
                PersonalShareActivity.start(this);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_person_layout);
        EventHelper.register(this);
        avatarPicker = new AvatarPicker(this, new AvatarPicker.Listener() {
            @Override
            public void OnPictureFetched(final Uri uri) {
                showWaiting();
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... voids) {
                        try {
                            // 上传图片到服务器
                            InputStream in = getContentResolver().openInputStream(uri);
                            Bitmap bitmap;
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                IoUtils.closeQuietly(in);
                            }
                            // Runs on the worker thread, with the full decoded image uploaded
                            // before it is cropped or blurred.
                            getPresenter().uploadAvatar(bitmap, waitingCameraResult);

                            // 重设顶部背景
                            // 裁剪原始图片，再做模糊处理
                            float sd = (float) screenWidth / coverHeight;
                            int bound = screenWidth / 4;
                            Bitmap temp = new CropBitmapTransform(sd, bound, 1.0F).transform(bitmap);

                            // A transform may hand back its input unchanged. The source is
                            // recycled only when a new bitmap was made, so the bitmap returned is
                            // never recycled.
                            if (bitmap != temp) {
                                BitmapUtil.recycleBitmap(bitmap);
                            }

                            // Blur radius 20. The crop result is freed only if the blur produced a
                            // separate bitmap.
                            Bitmap temp1 = new BlurBitmapTransform(20, true).transform(temp);
                            if (temp != temp1) {
                                BitmapUtil.recycleBitmap(temp);
                            }
                            return temp1;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        return null;
                    }


                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        // 再加载它，刷新界面
                        hideWaiting();
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                        fadeInBackground(uri.toString(), bitmapDrawable);
                    }
                }.executeOnExecutor(TaskExecutors.THREAD_POOL);
            }
        });
        readIntentArgs();
        initView();

        if (!isSelf) {
            getPresenter().loadUserInfo(userId, userSource, isSelf);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        EventHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Picker state is restored and saved together with the activity's state, matching
        // onSaveInstanceState below.
        avatarPicker.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.getParent() != null) {
            // When embedded, saves the personal tab id as lastVisitPage in the "setting"
            // preferences, written at once with commit.
            getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("lastVisitPage", R.id.changdu_tab_personal).commit();
        }
        // The own profile reloads on every resume, including the first one after onCreate.
        if (isSelf) {
            getPresenter().loadUserInfo(userId, userSource, isSelf);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        avatarPicker.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the page from one profile response. Calling it again must not duplicate headers,
     * footers or scroll listeners, so each is removed before being re-added. The header background
     * is re-pulled only when its URL changes.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void showPersonalInfo(ProtocolData.Response_121 data) {
        commentAdapter.setVipState(data.uInfo.isVip==1,data.uInfo.headFrameUrl);
        userInfoView.setUserItemInfo(data.assetItems, data.uInfo.isMyself);
        // Tapping the avatar opens profile editing only on the own profile.
        userInfoView.setAvatarClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf) {
                    openEditProfile();
                }
            }
        });

        // 设置滚动监听
        setupScrollListeners();

        // The own profile and other users use different rank templates.
        int resId;
        if (isSelf) {
            resId = R.string.person_self_week_rank;
        } else {
            resId = R.string.person_week_rank;
        }
        long time = data.uInfo.weekReadTime;
        // weekReadTime is split into hours and minutes. For example, 3725 splits into 1 hour and 2
        // minutes. A value from 1 to 59 would show 0 minutes, so it is raised to 1; 0 stays 0.
        long hour = time / 3600;
        long minute = time % 3600 / 60;
        if(time<60 && time>0){
            minute = 1;
        }
        String info = String.format(getString(resId), hour, minute, String.valueOf(data.uInfo.rank));
        Spanned spanned = NdbTagHandlers.fromHtml(info);
        rankTextView.setText(spanned);

        // If the text has "|" separators, the rank panel is measured without a width limit. When
        // its natural width reaches the screen width, each "|" and the whitespace after it become
        // line breaks.
        if (info.contains("|")) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            rankPanel.measure(View.MeasureSpec.makeMeasureSpec(0xFFFFFF, View.MeasureSpec.UNSPECIFIED), -2);
            if (rankPanel.getMeasuredWidth() >= metrics.widthPixels) {
                info = info.replaceAll("\\|[\\s]*", "<br />");
                spanned = NdbTagHandlers.fromHtml(info);
                rankTextView.setText(spanned);
            }
        }

        if (!TextUtils.isEmpty(data.rBook_MoreTitle)) {
            readMoreView.setText(data.rBook_MoreTitle);
            readMoreView.setTag(data.rBook_MoreLink);
        }

        ArrayList<ProtocolData.RecentRead> recentReads = data.recentBooks;
        // Capped at three slots, and 0 for a null list. With five reads, three show. With one
        // read, slot 0 is visible and the other two become INVISIBLE, so they keep their layout
        // space.
        int count = Math.min(recentBookHolders.length, recentReads == null ? 0 : recentReads.size());
        for (int i = 0; i < recentBookHolders.length; i++) {
            if (i < count) {
                recentBookHolders[i].bindRecentBook(recentReads.get(i));
            }
            recentBookHolders[i].itemView.setVisibility(i < count ? View.VISIBLE : View.INVISIBLE);
        }

        // An empty or null list shows the no-record view and hides read-more, its divider and the
        // recent section.
        boolean gone = recentReads == null || recentReads.size() == 0;
        noRecordView.setVisibility(gone ? View.VISIBLE : View.GONE);
        readMoreView.setVisibility(gone ? View.GONE : View.VISIBLE);
        readMoreDivider.setVisibility(gone ? View.GONE : View.VISIBLE);
        recentReadView.setVisibility(gone ? View.GONE : View.VISIBLE);


        // Removing both headers before adding them back keeps headView above listHeaderView and
        // prevents duplicates on repeated loads.
        listView.removeHeaderView(listHeaderView);
        listView.removeHeaderView(headView);

        listView.addHeaderView(headView,null, true);
        listView.addHeaderView(listHeaderView,null, true);
        listView.setHeaderDividersEnabled(false);


        userInfoView.setUserInfo(data.uInfo);

        // 显示背景图
        if (topBackgroundView.getTag() == null ? true : !data.uInfo.backGroundImg.equals(topBackgroundView.getTag())) {
            // The transformer hands the presenter an uncropped copy and returns the same crop and
            // blur used for uploaded avatars.
            drawablePullover.pullDrawable(this, data.uInfo.backGroundImg, BookCoverLayout.CoverType.resolve(BookCoverLayout.CoverType.DEFAULT),
                    null, new BitmapTransformer() {

                        @Override
                        public Bitmap transform(Bitmap src) {
                            try {

                                Bitmap bitmap = Bitmap.createBitmap(src);
                                float sd = (float) screenWidth / coverHeight;
                                int bound = screenWidth / 4;
                                if (bitmap == null || bitmap.isRecycled()) {
                                    return null;
                                }
                                getPresenter().setAvatar(bitmap);
                                Bitmap temp = new CropBitmapTransform(sd, bound, 1.0F).transform(bitmap);
                                return new BlurBitmapTransform(20, true).transform(temp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }, new IDrawablePullover.PullListener() {
                        @Override
                        public void onError(String url, int cacheType, String errorMessage) {
                            // Falls back to the default background. The tag still becomes the
                            // failed URL, so that URL is not pulled again on the next load.
                            Drawable drawable = getResources().getDrawable(R.drawable.default_detail_book_bg);
                            fadeInBackground(url, drawable);
                        }

                        @Override
                        public void onPulled(int cacheType, Bitmap bitmap, String imageUrl) {
                            // A null bitmap is handled the same way as an error.
                            if (bitmap == null) {
                                onError(imageUrl, 0, "");
                                return;
                            }
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            fadeInBackground(imageUrl, drawable);
                        }
                    });
        }

        if (!TextUtils.isEmpty(data.myComentTitle)) {
            commentTitleView.setText(data.myComentTitle);
        }

        if (!TextUtils.isEmpty(data.recentBookTitle)) {
            recentReadTitleView.setText(data.recentBookTitle);
        }

        // Comments are replaced on every full load. The footer is always removed first and
        // re-added only when the list is empty, so it never appears twice.
        commentAdapter.setDataArray(com.tormelin.mvp.personal.adapter.CommentConverter.convert(data.myComent));
        if (data.myComent != null && data.myComent.size() != 0) {
            listView.removeFooterView(listFootView);
        } else {
            listView.removeFooterView(listFootView);
            listView.addFooterView(listFootView);
        }

        // 运营按钮
        if (data.btnItems != null && data.uInfo.isMyself) {
            opAdapter.setDataArray(data.btnItems);
            opGrid.setNumColumns(data.btnItems.size());
            opGrid.setVisibility(View.VISIBLE);
        } else {
            opGrid.setVisibility(View.GONE);
        }

        // The VIP panel shows only on the own profile. Its tag feeds onClick, and an empty date
        // clears text left from an earlier load.
        if (data.vip != null && data.uInfo.isMyself) {
            goToVipView.setVisibility(View.VISIBLE);
            goToVipView.setTag(data.vip.url);
            vipTitleView.setText(data.vip.leftTitle);
            if (!TextUtils.isEmpty(data.vip.dateTimeStr)) {
                vipTimeView.setText(data.vip.dateTimeStr);
            } else {
                vipTimeView.setText("");
            }
            vipSubTitleView.setText(data.vip.rightTitle);
        } else {
            goToVipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNoData() {
    }

    /**
     * The null check covers a call that arrives before initView has assigned the view.
     */
    @Override
    public void showUserInfo(ProtocolData.UserInfo userInfo) {
        if (userInfoView != null) {
            userInfoView.setUserInfo(userInfo);
        }
    }

    // 打开编辑资料界面
    private void openEditProfile() {
        // Copies the current session's fields into extras. Without a session nothing opens, and
        // the result comes back under REQUEST_CODE_EDIT_PROFILE.
        UserSession session = SessionManager.getSession();
        if (session != null) {
            Intent intent = new Intent(this, PersonalEditActivity.class);
            intent.putExtra("name", session.getName());
            intent.putExtra("gender", session.getGender());
            intent.putExtra("account", session.getAccount());
            intent.putExtra("money", session.getMoney());
            intent.putExtra("giftMoney", session.getGiftMoney());
            intent.putExtra("vipscore", session.getVipScore());
            intent.putExtra("viplv", session.getVipLevel());
            intent.putExtra("infoUrl", session.getInfoUrl());
            intent.putExtra("eMail", session.getEmail());
            intent.putExtra("EMAIL_BIND_STATE", session.getEmailBindState());
            intent.putExtra("facebook", session.getFacebook());
            intent.putExtra("isAutoAccount ", session.isAutoAccount());
            intent.putExtra("explv", session.getExpLevel());
            intent.putExtra("userImg", session.getUserImg());
            intent.putExtra("phone", session.getPhone());
            intent.putExtra("expImg", session.getExpImg());
            intent.putExtra("birthday", session.getBirthday());
            intent.putExtra("province", session.getProvince());
            intent.putExtra("city", session.getCity());
            intent.putExtra("country", session.getCountry());
            intent.putExtra("introduce", session.getIntroduce());

            startActivityForResult(intent, REQUEST_CODE_EDIT_PROFILE);
        }


    }

    private void setupScrollListeners() {
        // The navigation bar fades only when the activity stands alone, since an embedded one
        // hides the bar. With topBarHeight 540px, an offset of 270 gives opacity 0.5. Past 540
        // updates stop, leaving the last applied value.
        if (getParent() == null) {
            listView.setScrollChangeListener(new StyleListView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    float y = listView.getScrollOffset();
                    float overY = y / topBarHeight;
                    if (overY > 1) {
                        return;
                    }

                    navigationBar.setBarOpaque(overY, true);
                }
            });
        }

        // The previous listener is detached first, because this runs on every profile load.
        if (commentScrollListener != null) {
            listView.getViewTreeObserver().removeOnScrollChangedListener(commentScrollListener);
        }
        commentScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // Fires on every scroll change while the list sits at the bottom, each time asking
                // the presenter for more comments.
                if (refreshGroup != null && refreshGroup.isAtBottom(listView)) {
                    getPresenter().loadComments();
                }
            }
        };
        listView.getViewTreeObserver().addOnScrollChangedListener(commentScrollListener);
    }

    /**
     * The drawable starts at alpha 0, is set as the header background and animated up to 255. The
     * URL is stored as the tag that showPersonalInfo compares on the next load.
     */
    private void fadeInBackground(String url, Drawable drawable) {
        drawable.setAlpha(0);
        ViewBackgroundCompat.setBackground(topBackgroundView, drawable);
        topBackgroundView.setTag(url);
        ValueAnimator animator = ValueAnimator.ofInt(0, 255);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                drawable.setAlpha(value);
            }
        });
        animator.start();
    }

    /**
     * Passes no user id, which readIntentArgs treats as the own profile.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PersonActivity.class);
        activity.startActivity(intent);
    }

    /**
     * isSelf still comes out true if the given id equals the session's user id.
     */
    public static void start(Activity activity, String userId, String userSource) {
        Intent intent = new Intent(activity, PersonActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_SOURCE, userSource);
        activity.startActivity(intent);
    }

    /**
     * Reuses the caller's intent, so extras it already carries (nickname, avatar, follow state and
     * so on) reach the page; its component is replaced.
     */
    public static void startWithIntent(Activity activity, String userId, String userSource, Intent intent) {
        ComponentName componentName = new ComponentName(activity, PersonActivity.class);
        intent.setComponent(componentName);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_SOURCE, userSource);
        activity.startActivity(intent);
    }

    /**
     * Measured in showPersonalInfo to decide whether the rank text needs line breaks.
     */
    View rankPanel;

    /**
     * Binds one recent-book slot: its cover view pulls images through the shared drawable
     * pullover.
     */
    static class RecentBookHolder {
        private StyleBookCoverView coverView;
        private View itemView;

        public RecentBookHolder(View itemView) {
            this.itemView = itemView;
            coverView = (StyleBookCoverView) itemView.findViewById(R.id.bookCover);
            coverView.setDrawablePullover(DataCacheManager.getDrawablePullover());
        }

        /**
         * The href stored as the slot's tag is the action that onClick runs.
         */
        public void bindRecentBook(ProtocolData.RecentRead recentBook) {
            coverView.setBookName(recentBook.bookName);
            coverView.setImageUrl(recentBook.coverUrl);
            itemView.setTag(recentBook.href);
        }
    }
}
