/*
 * Runs a one-to-one message conversation screen: it shows the message list, an input bar with a
 * smiley panel, quick-tip chips and image sending, and hands every data operation to the presenter
 * built in createPresenter. onCreate builds the views in initView, then initData wires the list
 * adapter, reads the conversation entry from the intent and asks the presenter to load it. The
 * presenter answers through the Callbacks methods (bindConversation, showMessages,
 * setFooterVisible and others), and new messages arrive through the push listener and a 20-second
 * poll timer. Focus, keyboard and smiley-panel state (lastFocusedEdit, keyboardVisible,
 * smileyView) are shared by the click listeners, which keep the keyboard and the smiley panel from
 * showing at the same time.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.PermissionCallback;
import com.tormelin.R;
import com.tormelin.ServerUrls;
import com.tormelin.analytics.AnalyticsEvent;
import com.tormelin.analytics.ExposureCollector;
import com.tormelin.bugs.AndroidBug5497Workaround;
import com.tormelin.bugs.BugHelper;
import com.tormelin.changdulib.util.IoUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.chat.SpanEditText;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.common.ActionSheet;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.ViewPictureActivity;
import com.tormelin.common.data.DataRequester;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.data.RequestType;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.libutil.BackgroundTasks;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.personal.ImagePicker;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.sdkpush.PushListener;
import com.tormelin.sdkpush.PushManager;
import com.tormelin.storage.AppStorage;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.CDWebViewActivity;
import com.tormelin.zone.adapter.creator.widget.NavigationView;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.personal.MsgTransform;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import media.UriCopyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the view side of the presenter pair, the push listener for incoming messages, the
 * keyboard-state listener for BugHelper, and the click handler for the image-pick and
 * close-service views.
 */
public class SamsDetailActivity extends BaseMvpActivity<DownloadManager.Presenter> implements PushListener, BugHelper.Listener, DownloadManager.Callbacks, View.OnClickListener {
    public static final String MESSAGE_URI = "content://com.tormelin.zone.personal.message";
    /**
     * Intent key for the serializable conversation entry; initData finishes the activity when it
     * is absent.
     */
    public static final String EXTRA_MESSAGE_USER = "message_user";
    /**
     * Intent key for a boolean that initData passes to the presenter's loadConversation,
     * defaulting to false.
     */
    public static final String EXTRA_IS_FEEDBACK = "isFeedBack";
    /**
     * Read from the "isFromRabbitMq" extra in onCreate; when true, finish() also returns the user
     * to the main screen.
     */
    private boolean fromRabbitMq = false;
    MessageMetaData.Entry messageEntry;
    BugHelper bugHelper;
    /**
     * Shared by the input field and the adapter's item views. On gaining focus it schedules a
     * second focus request 500 ms later that puts the cursor at the end, and it records the field
     * in lastFocusedEdit so showKeyboard and showSmileyPanel target it.
     */
    View.OnFocusChangeListener inputFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Drops the earlier pending runnable, so quick focus changes leave only the newest
                // one queued.
                if (focusRunnable != null && messageList != null)
                    messageList.removeCallbacks(focusRunnable);
                focusRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (v == null)
                            return;
                        v.requestFocus();
                        if (v instanceof EditText) {
                            EditText et = (EditText) v;
                            // Moves the cursor after the last character, e.g. "hello" gets
                            // selection 5.
                            et.setSelection(((EditText) v).getText().length());
                        }
                    }
                };
                // The delay runs on the list's handler, so nothing is scheduled before messageList
                // has been looked up.
                if (messageList != null)
                    messageList.postDelayed(focusRunnable, 500);
                if (v instanceof EditText) {
                    lastFocusedEdit = (EditText) v;
                }
            }
        }
    };
    /**
     * Posted 100 ms after the keyboard is hidden so the panel opens once the keyboard is gone;
     * onDestroy removes it, and isInvalid stops it from touching a dead view.
     */
    public Runnable showSmileyRunnable = new Runnable() {

        @Override
        public void run() {
            if (ActivityUtil.isInvalid(smileyView))
                return;
            if (smileyView != null) {
                smileyView.setShow(true);
            }
        }
    };
    ImagePicker imagePicker;
    SamsQuickTipAdapter quickTipAdapter;
    AndroidBug5497Workaround keyboardWorkaround;

    // 按钮点击时间间隔
    private static final int CLICK_INTERVAL = 1000;
    // 加载更多
    private static final int LOAD_MORE_BUTTON_ID = 1683;
    /**
     * Smiley picker; its visible state decides what the toggle button, back press and pause do.
     */
    protected SmileyView smileyView;
    private ListView messageList;
    private FrameLayout headerLayout;
    View footerView;
    private TextView blankButton;
    private TextView reportButton;
    private Runnable focusRunnable;
    private RecyclerView quickTipsView;
    /**
     * Set true by onInputFocus and false by hideKeyboard and onKeyboardHidden; hideKeyboard only
     * acts while it is true.
     */
    private boolean keyboardVisible;
    private TextView sendButton;
    /**
     * Prefix for default-storage boolean keys, one per quick-tip name; true means the tip's red
     * notice was already dismissed.
     */
    public static final String HIDE_QUICK_TIP_PREFIX = "HideSmsQuickTip";
    protected ImageView smileyToggle;
    NavigationBar navigationBar;
    private TextView helpInfoView;
    private MessageAdapter messageAdapter;
    /**
     * Entry last picked by a long-press; it persists, so a long-press on a view without an entry
     * tag copies the previous one.
     */
    private MessageMetaData.Entry selectedEntry;
    private IDrawablePullover drawablePullover;
    private View rightMenuView;
    private SpanEditText inputEdit;
    //编辑框父布局
    private LinearLayout bottomPanel;
    private RefreshGroup refreshGroup;
    /**
     * Created only when polling is not globally stopped; cancelled in onDestroy.
     */
    private Timer pollTimer;
    /**
     * Set by handleNewMessage and consumed by the next showMessages, which then checks the list
     * for footer-changing message types.
     */
    private boolean awaitingRefresh = false;
    /**
     * Opens the sender's home page through the presenter when the avatar is tapped, the user is
     * logged in and the entry has a uid.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Throttles repeated taps per view, keyed on its hashCode; the analytics call still
            // runs on every exit path.
            if (!DimenUtil.checkClickInterval(v.hashCode(), CLICK_INTERVAL)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (v.getTag(R.id.style_click_wrap_data) instanceof MessageMetaData.Entry) {
                MessageMetaData.Entry entry = (MessageMetaData.Entry) v.getTag(R.id.style_click_wrap_data);
                if (NdActionExecutor.checkLogin(SamsDetailActivity.this) && !TextUtils.isEmpty(entry.uid)) {
                    // These two fixed uids never open a home page; bindConversation and
                    // updateRightMenu treat the same uids specially.
                    if ("37535164".equals(entry.uid) || "112056314".equals(entry.uid)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    getPresenter().openUserHome(entry.uid);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Pending markAsRead runnable, so only the most recent selection within one second is
     * reported.
     */
    private Runnable pendingSelectRunnable = null;
    private View.OnClickListener navRightClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            getPresenter().toggleBlank();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * When scrolling stops with the first row visible, the presenter loads older messages; each
     * idle stop also reports list exposure with a fixed event id.
     */
    private AbsListView.OnScrollListener loadMoreScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE && messageList != null && messageList.getFirstVisiblePosition() == 0) {
                getPresenter().loadMoreMessages();
            }

            if (scrollState == SCROLL_STATE_IDLE) {
                ExposureCollector.collect(messageList,AnalyticsEvent.build(20010101L,""));
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    /**
     * Copies a message's text to the clipboard and returns true to consume the long-press; returns
     * false when no entry was ever selected.
     */
    private View.OnLongClickListener copyLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            Object data = v.getTag();
            // A view without an entry tag keeps the previously selected entry.
            if (data != null && data instanceof MessageMetaData.Entry)
                selectedEntry = (MessageMetaData.Entry) data;
            if (selectedEntry == null)
                return false;
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            String content;
            // Messages of type 1 or 2 copy their transformed content; any other entry, or one
            // without msgTrans, copies its raw msg text.
            if (selectedEntry.msgTrans != null && selectedEntry.msgTrans.messageType == 1) {

                content = selectedEntry.msgTrans.content;

            } else if (selectedEntry.msgTrans != null && selectedEntry.msgTrans.messageType == 2) {
                content = selectedEntry.msgTrans.content;
            } else {
                content = selectedEntry.msg;
            }
            clipboard.setText(content);
            // Records the copy time in milliseconds under "lastcliptime" in default storage.
            AppStorage.getDefault().putLong("lastcliptime", Calendar.getInstance().getTimeInMillis());
            ToastUtil.show(getResources().getString(R.string.hint_copied_to_clipboard));
            return true;
        }
    };
    /**
     * Taps on a message bubble: a tap on a view with no entry behaves like tapping the background
     * and closes the keyboard and smiley panel.
     */
    private View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Object data = v.getTag();
            // The plain tag is checked first, then the wrap-data tag as a fallback.
            if (data == null) {
                data = v.getTag(R.id.style_click_wrap_data);
            }
            if (data == null || !(data instanceof MessageMetaData.Entry)) {
                hideKeyboard();
                hideSmileyPanel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            MessageMetaData.Entry entry = (MessageMetaData.Entry) data;
            MsgTransform trans = entry.msgTrans;
            if (trans == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Types 1, 2 and 105 open the message's linkUrl; type 100 opens it unless the tap came
            // from its help or no-help button; any other type does nothing.
            switch (trans.messageType) {
                case 1:
                case 2:
                    NdActionExecutor.with(SamsDetailActivity.this).execute(null, ((MessageMetaData.Entry) data).msgTrans.linkUrl,
                            null, null);
                    break;
                case 100:
                    int id = v.getId();
                    // The help and no-help buttons send a yes/no usefulness rating for the entry
                    // instead of opening the link.
                    if (id == R.id.help) {
                        getPresenter().submitHelpFeedback(entry, true);
                    } else if (id == R.id.no_help) {
                        getPresenter().submitHelpFeedback(entry, false);
                    } else {
                        NdActionExecutor.with(SamsDetailActivity.this).execute(null, ((MessageMetaData.Entry) data).msgTrans.linkUrl,
                                null, null);
                    }
                    break;
                case 105:
                    NdActionExecutor.with(SamsDetailActivity.this).execute(null, ((MessageMetaData.Entry) data).msgTrans.linkUrl,
                            null, null);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Shared by the navigation back button, send button, smiley toggle, help text, input field and
     * load-more button, which are told apart by view id.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The back button bypasses the click throttle so exit always responds.
            if (navigationBar != null && navigationBar.isLeftView(v)) {
                getPresenter().requestExit();
                hideKeyboard();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!DimenUtil.checkClickInterval(v.hashCode(), CLICK_INTERVAL)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            switch (v.getId()) {
                case R.id.btn_send_1:
                    // Trimmed first, so whitespace-only text shows the empty toast, and anything
                    // over 1000 characters after trimming is refused with a formatted toast.
                    String inputText = inputEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(inputText)) {
                        ToastUtil.showResource(R.string.usergrade_sms_send_empty);
                    } else if (inputText.length() > 1000) {
                        ToastUtil.showFormatted(R.string.submitOverRange, 1000);
                    } else {
                        getPresenter().sendMessage(inputText);
                        // Clearing the field fires the TextWatcher, which disables the send button
                        // again.
                        inputEdit.setText("");
                    }
                    break;
                case R.id.chat_img_type_selected:
                    // When the panel is open, the toggle swaps back to the keyboard; when it is
                    // closed, the keyboard is hidden and the panel opened after a delay.
                    if (smileyView.isSmileyShowing()) {
                        smileyToggle.setImageResource(R.drawable.icon_smiley_catch);
                        showKeyboard();
                        smileyView.setShow(false);
                    } else {
                        smileyToggle.setImageResource(R.drawable.icon_key_catch);
                        hideKeyboard();
                        showSmileyPanel();
                        // Removing before posting keeps a single pending show, even when the
                        // toggle is tapped rapidly.
                        v.removeCallbacks(showSmileyRunnable);
                        v.postDelayed(showSmileyRunnable, 100);
                    }
                    break;
                case R.id.tv_help_info:
                    openHelpPage();
                    break;
                case R.id.sms_edit:
                    // Tapping the input while the panel is open closes it and restores the smiley
                    // icon, leaving room for the keyboard.
                    if (smileyView.isSmileyShowing()) {
                        smileyToggle.setImageResource(R.drawable.icon_smiley_catch);
                        smileyView.setShow(false);
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    private EditText lastFocusedEdit = null;
    private boolean cameraPending;
    private View imagePickButton;
    /**
     * Resends a failed message; sendSuccess -1 marks an entry as being sent.
     */
    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (!DimenUtil.checkClickInterval(v.hashCode(), CLICK_INTERVAL)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            MessageMetaData.Entry entry = (MessageMetaData.Entry) v.getTag(R.id.style_click_wrap_data);
            if (entry == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // A network state of 0 lets the resend go ahead; any other value shows the no-network
            // tip.
            if (DataRequester.getNetworkState(RequestType.NETWORK) == 0) {
                // An entry already marked -1 is skipped, which keeps a second tap from sending it
                // twice.
                if (entry.sendSuccess == -1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                entry.sendSuccess = -1;
                // Redraws the list before asking the presenter, so the in-progress mark shows
                // immediately.
                refreshMessages();
                getPresenter().resendMessage(entry.uid, entry);
            } else {
                showMessage(ResourceUtil.getString(R.string.send_no_net_fail_tip));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    private View closeServiceView;
    /**
     * Submits a rating for a message. A missing tag, missing msgTrans or missing map entry throws
     * inside the try, gets printed, and nothing is submitted.
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (!DimenUtil.checkClickInterval(v.hashCode(), CLICK_INTERVAL)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //发送评价
            try {
                MessageMetaData.Entry entry = (MessageMetaData.Entry) v.getTag(R.id.style_click_wrap_data);
                MsgTransform trans = entry.msgTrans;
                // Looks up the chosen tag's JSON object, whose "Type" int and "Name" string go to
                // submitComment along with the comment texts; a null comment_content is sent as
                // "".
                JSONObject jsonObject = trans.evaluateTags.get(trans.comment_tag);
                int commnettype = jsonObject.optInt("Type");
                String commentid = jsonObject.optString("Name");
                String commentUserNickName = trans.comment_str;
                String commentUser = trans.comment_content;
                if (commentUser == null) {
                    commentUser = "";
                }
                getPresenter().submitComment(commnettype, commentid, commentUserNickName, commentUser, entry);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    };
    /**
     * Checks, in order: a local file path in msg opens that file; a type-1 message with a link
     * runs the link; otherwise a non-empty bigPicture is viewed; anything else is ignored.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            MessageMetaData.Entry entry = (MessageMetaData.Entry) v.getTag(R.id.style_click_wrap_data);
            if (entry == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Image messages sent from this screen store the cached file path in msg (see the
            // image picker callback), so an existing file is shown directly.
            if (!TextUtils.isEmpty(entry.msg) && new File(entry.msg).exists()) {
                ViewPictureActivity.viewPicture(SamsDetailActivity.this, entry.msg, "chat");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            MsgTransform msgTrans = entry.msgTrans;
            if (msgTrans == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (msgTrans.messageType == 1 && !StringUtil.isEmpty(msgTrans.linkUrl)) {
                executeNdAction(entry.msgTrans.linkUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (StringUtil.isEmpty(entry.msgTrans.bigPicture)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ViewPictureActivity.viewPicture(SamsDetailActivity.this, entry.msgTrans.bigPicture, "chat");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Only acts while keyboardVisible is true, and clears it, so repeated calls are harmless.
     */
    private void hideKeyboard() {
        if (keyboardVisible) {
            DimenUtil.hideSoftInput(inputEdit);
            keyboardVisible = false;
        }
    }

    /**
     * Closes the panel and restores the smiley icon, which marks the keyboard as the next choice.
     */
    private void hideSmileyPanel() {
        if (smileyView.isSmileyShowing()) {
            smileyToggle.setImageResource(R.drawable.icon_smiley_catch);
            smileyView.setShow(false);
        }
    }

    /**
     * Falls back to the main input when no field has had focus yet, then asks for focus and the
     * keyboard after 300 ms.
     */
    private void showKeyboard() {
        if (lastFocusedEdit == null) {
            lastFocusedEdit = inputEdit;
        }
        lastFocusedEdit.postDelayed(new Runnable() {

            @Override
            public void run() {
                lastFocusedEdit.requestFocus();
                DimenUtil.showSoftInput(lastFocusedEdit);
            }
        }, 300);
    }

    /**
     * A disabled send button is drawn at half opacity.
     */
    private void setSendEnabled(boolean enable) {
        sendButton.setEnabled(enable);
        sendButton.setAlpha(enable ? 1 : 0.5f);
    }

    /**
     * Centres the title (gravity 1) when there is no report button or it is hidden, otherwise uses
     * gravity 0, and gives the title 40 dp side margins either way.
     */
    private void adjustTitleLayout() {
        View view = navigationBar.getChildAt(0);
        if (view instanceof NavigationView) {
            ((NavigationView) view).setTitleGravity(reportButton == null || reportButton.getVisibility() != View.VISIBLE ? 1 : 0);
            View titleView = view.findViewById(R.id.topBarTitle);
            if (titleView != null && titleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).leftMargin = DimenUtil.dpToPx(40);
                ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).rightMargin = DimenUtil.dpToPx(40);
                titleView.requestLayout();
            }
        }
    }

    /**
     * Must run after initView, because it uses messageList and inputEdit. It sets up the adapter
     * and its listeners, starts loading the conversation and creates the image picker.
     */
    private void initData() {
        messageAdapter = new MessageAdapter(this);
        messageList.setAdapter(messageAdapter);
        messageAdapter.setResendListener(resendClickListener);
        messageAdapter.setItemSelectListener(new MessageAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(final MessageMetaData.Entry entry) {
                // Debounces selection: each new selection cancels the pending one, so markAsRead
                // only fires for an entry that stays selected for one second.
                if (pendingSelectRunnable != null) {
                    messageList.removeCallbacks(pendingSelectRunnable);
                }
                pendingSelectRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Skips the call when the list is gone.
                        if (messageList != null) {
                            getPresenter().markAsRead(entry);
                        }
                    }
                };
                messageList.postDelayed(pendingSelectRunnable, 1000);
            }
        });
        messageAdapter.setFocusChangeListener(inputFocusListener);
        messageAdapter.setCommentClickListener(commentClickListener);
        messageAdapter.setImageClickListener(imageClickListener);
        messageAdapter.setLongClickListener(copyLongClickListener);
        messageAdapter.setMessageClickListener(messageClickListener);
        messageAdapter.setAvatarClickListener(avatarClickListener);
        drawablePullover = ImageLoader.getInstance();

        selectedEntry = null;

        // Without a conversation entry, the activity finishes before the presenter load or the
        // image picker is set up.
        messageEntry = (MessageMetaData.Entry) getIntent().getSerializableExtra(EXTRA_MESSAGE_USER);
        if (null == messageEntry) {
            finish();
            return;
        }

        getPresenter().loadConversation(messageEntry, getIntent().getBooleanExtra(EXTRA_IS_FEEDBACK, false));

        // A picked image is copied into the external cache, shrunk if large, and its file path is
        // sent as a message from a background executor; a waiting indicator shows meanwhile.
        imagePicker = new ImagePicker(this, new ImagePicker.Callback() {
            @Override
            public void onImagePicked(final Uri uri) {
                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        // The file is named after the current time in milliseconds, so each pick
                        // gets a new cache file.
                        File file = new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()));
                        UriCopyUtil.copy(SamsDetailActivity.this, uri, file.getPath());
                        // Files up to 5,242,880 bytes (5 MiB) are sent as copied; larger ones are
                        // decoded at reduced size and rewritten.
                        if (file.length() > 5242880L) {
                            // One more than the number of whole 5 MiB units, e.g. a
                            // 12,582,912-byte file gives 12582912 / 5242880 = 2, plus 1 = 3.
                            final int COMPRESS_RATE = (int)(file.length() / 5242880L + 1);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            // Bounds-only decode fills outWidth and outHeight without allocating
                            // pixels.
                            BitmapFactory.decodeFile(file.getPath(), options);
                            int[] target = { 1440, 2560};
                            // Averages the width and height ratios against 1440x2560 and takes the
                            // larger of that and COMPRESS_RATE, e.g. a 4000x6000 image gives (2 +
                            // 2) / 2 = 2, so max(3, 2) = 3.
                            int sampleSize = Math.max(COMPRESS_RATE, (options.outWidth / target[0] + options.outHeight / target[1]) / 2);
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = sampleSize;
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                            if (bitmap != null) {
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(file);
                                // Overwrites the same cache file with JPEG at quality 100; if
                                // decoding returned null the copied original is left unchanged.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                IoUtil.closeQuietly(fos);
                            }
                            }
                        }
                        // The path is returned whether or not compression ran.
                        return file.getPath();
                    }

                    @Override
                    protected void onCancelled(String s) {
                        super.onCancelled(s);
                        hideWaiting();
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        hideWaiting();
                        // The path is passed to the presenter as the message text.
                        getPresenter().sendMessage(s);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showWaiting();
                    }
                };
                task.executeOnExecutor(BackgroundTasks.EXECUTOR);

                inputEdit.setText("");
            }
        }, false);
    }

    /**
     * Looks up and configures every widget; must run before initData, which relies on messageList
     * and inputEdit being set.
     */
    private void initView() {
        closeServiceView = findViewById(R.id.close_service);
        closeServiceView.setOnClickListener(this);
        refreshGroup = findViewById(R.id.refreshGroup);
        imagePickButton = findViewById(R.id.image_pick);
        imagePickButton.setOnClickListener(this);
        refreshGroup.setMode(0);
        refreshGroup.setup();
        ViewCompat.setBackground(findViewById(R.id.chat_layout_type_selected), DrawableUtil.roundRect(this, Color.WHITE, DimenUtil.dpToPx(1)));
        quickTipsView = findViewById(R.id.quick_tips);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Shifts the quick-tip row's children 10 dp horizontally.
        linearLayoutManager.offsetChildrenHorizontal(DimenUtil.dpToPx(10));
        quickTipsView.setLayoutManager(linearLayoutManager);
        quickTipAdapter = new SamsQuickTipAdapter(this);
        quickTipsView.setAdapter(quickTipAdapter);
        quickTipAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ProtocolData.HotProblemRepInfo entry = (ProtocolData.HotProblemRepInfo) v.getTag(R.id.style_click_wrap_data);
                if (entry == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Dismissing a red notice is saved under the prefix key, so showQuickTips keeps it
                // off on later loads.
                if (entry.isRedNotice) {
                    entry.isRedNotice = false;
                    AppStorage.getDefault().putBoolean(HIDE_QUICK_TIP_PREFIX + entry.name, true);
                    RecyclerView.Adapter adapter = quickTipAdapter;
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                // A quick tip is sent as a normal message whose text is the tip's name.
                getPresenter().sendMessage(entry.name);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setUpLeftListener(actionClickListener);
        navigationBar.setUpRightListener(navRightClickListener);
        navigationBar.setUpRightViewTextColor(getResources().getColorStateList(R.color.btn_topbar_text_selector));
        helpInfoView = findViewById(R.id.tv_help_info);

        // 显示信息列表
        messageList = findViewById(R.id.lv_more);
        messageList.setSelector(getResources().getDrawable(R.color.transparent));
        messageList.setDivider(getResources().getDrawable(R.color.transparent));
        messageList.setFadingEdgeLength(0);
        messageList.setFastScrollEnabled(true);
        messageList.setCacheColorHint(Color.TRANSPARENT);
        messageList.setDivider(null);
        // The scroll listener drives loading older messages and exposure reporting.
        messageList.setOnScrollListener(loadMoreScrollListener);
        messageList.setHeaderDividersEnabled(true);
        messageList.setVisibility(View.VISIBLE);

        View v = findViewById(android.R.id.content);
        // Tapping the content root closes the keyboard and smiley panel.
        if (null != v) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    hideKeyboard();
                    hideSmileyPanel();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // 添加可以使用的加载loading
        headerLayout = new FrameLayout(this);
        // Header padding is 20 dp left and right and 10 dp on top.
        int p10 = DimenUtil.dipToPx(20);
        int p5 = DimenUtil.dipToPx(10);
        headerLayout.setPadding(p10, p5, p10, 0);
        // Indeterminate spinner shown as a 30 dp tall row in the header used by addLoadingHeader.
        ProgressBar proress = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        proress.setIndeterminate(true);

        Button mMoreBtn = new Button(this);
        mMoreBtn.setId(LOAD_MORE_BUTTON_ID);
        mMoreBtn.setBackgroundResource(R.drawable.sms_load_more_selector);
        mMoreBtn.setText(R.string.usergrade_sms_load_more);
        mMoreBtn.setOnClickListener(actionClickListener);

        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(30));
        headerLayout.addView(proress, layout);

        // 发送区域
        bottomPanel = findViewById(R.id.panel_bottom);
        inputEdit = findViewById(R.id.sms_edit);
        inputEdit.setOnFocusChangeListener(inputFocusListener);
        // The send button is enabled only while the text has a non-whitespace character, e.g. "
        // " trims to length 0 and disables it.
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = s.toString().trim();
                setSendEnabled(trim.length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        inputEdit.setOnClickListener(actionClickListener);
        sendButton = findViewById(R.id.btn_send_1);
        GradientDrawable drawable = DrawableUtil.gradient(getContext(), new int[]{ResourceUtil.getColor(R.color.bg_btn_left),
                ResourceUtil.getColor(R.color.bg_btn_right)}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, DimenUtil.dpToPx(1));
        sendButton.setTextColor(Color.WHITE);
        sendButton.setBackground(drawable);
        sendButton.setOnClickListener(actionClickListener);
        // Starts disabled because the field is empty.
        setSendEnabled(false);
        smileyToggle = findViewById(R.id.chat_img_type_selected);
        smileyToggle.setOnClickListener(actionClickListener);

        smileyView = findViewById(R.id.smileyView);
        // The smiley view inserts into inputEdit, and type 1 selects its mode.
        smileyView.setParam(inputEdit);
        smileyView.setType(1);
        // The panel starts hidden.
        smileyView.setShow(false);
    }

    /**
     * 新消息到达
     */
    private void handleNewMessage(ProtocolData.MsgInfo msg, boolean polling) {
        // Scans the raw message text for the tag strings of types 103 and 104: 103 shows the
        // close-service footer and 104 hides it; with both present, 104 wins because it is checked
        // second.
        if (msg.msg.contains(MsgTransform.getFullTagString("MessageType", 103)))
            setFooterVisible(true);
        if (msg.msg.contains(MsgTransform.getFullTagString("MessageType", 104)))
            setFooterVisible(false);

        // A message that arrived by polling triggers another poll; otherwise the presenter reloads
        // the list.
        if (polling) {
            PushManager.getInstance(SamsDetailActivity.this).poll();
        } else {
            if (null != getPresenter()) {
                getPresenter().refreshMessageList();
            }
        }
        // The next showMessages re-checks the list for footer-changing messages.
        awaitingRefresh = true;
    }

    protected void removeLoadingHeader() {
        // Removes the spinner header only if one is attached.
        if (hasHeaderView()) {
            messageList.removeHeaderView(headerLayout);
        }
    }

    /**
     * Points the smiley panel at the field that last had focus, defaulting to the main input.
     */
    public void showSmileyPanel() {
        if (lastFocusedEdit == null) {
            lastFocusedEdit = inputEdit;
        }
        smileyView.attachInput(lastFocusedEdit);
    }

    @Override
    public void setFooterVisible(boolean visible) {
        // The close-service button follows the flag; hiding does not remove a spacer footer
        // already added.
        closeServiceView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            if (null == footerView) {
                footerView = new View(this);
            }
            try {
                // Removing first keeps repeated calls from stacking several spacer footers; a
                // failure there is printed and ignored.
                messageList.removeFooterView(footerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The spacer is 30 dp tall.
            footerView.setMinimumHeight(DimenUtil.dpToPx(30));
            messageList.addFooterView(footerView);
        }
    }

    protected void addLoadingHeader() {
        // Adds the spinner header only while no header is attached and the list has no adapter
        // yet.
        if (!hasHeaderView() && messageList.getAdapter() == null) {
            messageList.addHeaderView(headerLayout);
        }
    }

    @Override
    public void updateRightMenu(MessageMetaData.Entry entry, boolean blanked) {
        // One fixed uid gets no right-hand action; another gets a help label, whose taps go to
        // navRightClickListener.
        if ("112056314".equalsIgnoreCase(entry.uid)) {
            navigationBar.setRightText("");
        } else if ("37535164".equalsIgnoreCase(entry.uid)) {
            navigationBar.setRightText(getString(R.string.help));
        } else {
            // For other users, the blank/report panel is inflated once and reused; both buttons
            // get 1 dp outlined backgrounds with 13 dp corners.
            if (rightMenuView == null) {
                rightMenuView = LayoutInflater.from(this).inflate(R.layout.menu_sms_detail_right, null);
                navigationBar.setUpRightPanel(rightMenuView);
                blankButton = rightMenuView.findViewById(R.id.blank);
                reportButton = rightMenuView.findViewById(R.id.report);
                ViewCompat.setBackground(blankButton, DrawableUtil.strokeRect(this, Color.TRANSPARENT,
                        ResourceUtil.getColor(R.color.uniform_text_1), DimenUtil.dpToPx(1), DimenUtil.dpToPx(13)));
                ViewCompat.setBackground(reportButton, DrawableUtil.strokeRect(this, Color.TRANSPARENT,
                        ResourceUtil.getColor(R.color.uniform_text_1), DimenUtil.dpToPx(1), DimenUtil.dpToPx(13)));
                reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        getPresenter().reportUser();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                blankButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        getPresenter().toggleBlank();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // The label reflects the current blank state, offering removal when blanked and
            // addition otherwise.
            blankButton.setText(blanked ? R.string.delete_from_blank : R.string.add_to_blank);
        }
        // Re-runs the title layout, since the report button's visibility affects the title
        // gravity.
        adjustTitleLayout();
    }

    /**
     * Fills the screen from the loaded conversation: title, input hint, quick-tip row, right menu,
     * input panel visibility and the adapter's previous entry.
     */
    @Override
    public void bindConversation(MessageMetaData.Entry entry, MessageMetaData.Entry lastEntry, boolean blanked) {
        String title = "";
        if (entry.nickName != null) {
            title = entry.nickName;
        }
        if (title.length() > 20) {
            // Names over 20 characters become the first 17 plus "...", e.g. a 25-character name
            // becomes 20 characters.
            title = title.substring(0, 17) + "...";
        } else if (TextUtils.isEmpty(title) && "37535164".equalsIgnoreCase(entry.uid)) {
            title = getString(R.string.name_xiaoan);
        }
        navigationBar.setTitle(title);
        boolean isOfficial = "37535164".equalsIgnoreCase(entry.uid);
        if (isOfficial) {
            CharSequence hint = getResources().getString(R.string.official_hint);
            SpannableString spanString = new SpannableString(hint);
            // The hint text is sized at 13 density-independent units.
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);

            spanString.setSpan(ass, 0, spanString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            inputEdit.setHint(new SpannedString(spanString));
        }
        quickTipsView.setVisibility(isOfficial ? View.VISIBLE : View.GONE);
        updateRightMenu(entry, blanked);
        // The input panel is hidden for uid "0" and for one fixed uid, so no reply can be typed
        // there.
        if (!"0".equals(entry.uid) && !"112056314".equalsIgnoreCase(entry.uid)) {
            bottomPanel.setVisibility(View.VISIBLE);
        } else {
            bottomPanel.setVisibility(View.GONE);
        }
        if (isOfficial) {
            helpInfoView.setOnClickListener(actionClickListener);
        }
        // Passes the entry given as lastEntry to the adapter.
        messageAdapter.setPreviousEntry(lastEntry);
    }

    @Override
    public void openHelpPage() {
        Intent intent = new Intent(SamsDetailActivity.this, CDWebViewActivity.class);
        // Tells addBaseParatoUrl whether the help URL already has a query string.
        boolean havaPara = ServerUrls.helpUrl.contains("?") ? true : false;
        intent.putExtra("code_visit_url", NetWriter.addBaseParatoUrl(ServerUrls.helpUrl, havaPara));
        startActivity(intent);
    }

    /**
     * Called when the input gains focus. It marks the keyboard as visible and closes a showing
     * smiley panel, since the two share the bottom of the screen.
     */
    @Override
    public void onInputFocus() {
        keyboardVisible = true;
        if (smileyView.isShown()) {
            smileyToggle.setImageResource(R.drawable.icon_smiley_catch);
            smileyView.setShow(false);
        }
    }

    @Override
    public void finish() {
        // The waiting indicator is hidden after finishing, and a screen opened from a push message
        // returns to the main screen.
        super.finish();
        hideWaiting();
        if (fromRabbitMq) {
            DimenUtil.returnToMain(this, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the image picker, so a cancelled gallery or camera pick
        // sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            imagePicker.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open smiley panel and stops there.
        if (smileyView.isSmileyShowing()) {
            smileyView.setShow(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.image_pick:
                // The sheet is shown only while the activity is alive; its listener is set
                // afterwards, before any item can be tapped.
                final ActionSheet actionSheet = new ActionSheet(this, ResourceUtil.getString(R.string.title_send_picture));
                if (!isFinishing() && !isDestroyed()) {
                    actionSheet.show();
                }
                actionSheet.setOnItemClickListener(new ActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // Gallery opens directly; camera first asks for the camera permission and
                        // opens only when it is granted. The cameraPending flag records which one
                        // was chosen.
                        if (which == ActionSheet.ITEM_GALLERY) {
                            imagePicker.openGallery();
                            cameraPending = false;
                        }

                        if (which == ActionSheet.ITEM_CAMERA) {
                            requestPermission(new String[]{"android.permission.CAMERA"}, new PermissionCallback() {
                                @Override
                                public void onDenied(String[] permissions) {

                                }

                                @Override
                                public void onGranted(String[] permissions) {
                                    imagePicker.openCamera();
                                }
                            });
                            cameraPending = true;
                        }
                        actionSheet.dismiss();
                    }
                });
                break;
            case R.id.close_service:
                // Ends the service session through the presenter.
                getPresenter().closeService();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on the "MX4" model, the window pans for the keyboard and starts with it hidden.
        if (Build.MODEL.equalsIgnoreCase("MX4")) {// 仅仅在MX4 界面跳转
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        if (!SessionManager.isLoggedIn()) {
            SamsDetailActivity.this.finish();
        }
        setContentView(R.layout.usergrade_smsdetail_layout);

        // Attaches the keyboard-state helper, which reports back through onKeyboardHidden;
        // released in onDestroy.
        bugHelper = new BugHelper(this);
        bugHelper.attach(this);
        keyboardWorkaround = AndroidBug5497Workaround.assistActivity(this);

        // Sets the "CHAT_REFRESH" flag in its named store to true.
        AppStorage.getNamed("CHAT_REFRESH").putBoolean("CHAT_REFRESH", true);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Marks a screen opened from a push message, so finish() returns to the main screen.
            fromRabbitMq = bundle.getBoolean("isFromRabbitMq", false);
        }

        // Order matters: initView finds the widgets that initData and the presenter callbacks then
        // use.
        initView();
        initData();

        // 清空由跳转过来的通知栏
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(PushManager.NOTIFICATION_ID);
        // Registers for new-message callbacks; onDestroy unregisters.
        PushManager.getInstance(this).register(this);
        // A global flag, true while this screen exists and cleared in onDestroy.
        ApplicationInit.messageDetailVisible = true;
        // Unless polling is stopped globally, polls immediately and then every 20,000 ms (20 s).
        if (!ApplicationInit.pollingStopped) {
            pollTimer = new Timer();
            //定时拉取消息
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The shared polling flag makes a tick skip its poll while the flag is set.
                    if (!PushManager.getInstance(ApplicationInit.appContext).polling) {
                        PushManager.getInstance(ApplicationInit.appContext).polling = true;
                        PushManager.getInstance(ApplicationInit.appContext).poll();
                    }
                }
            }, 0, 20000);
        }

        //先隐藏关闭服务按钮
        setFooterVisible(false);
    }

    /**
     * Unregisters the push listener, drops the pending smiley show, clears the keyboard helpers,
     * cancels the poll timer and releases image-loader resources before the base teardown.
     */
    @Override
    protected void onDestroy() {
        PushManager.getInstance(this).unregister(this);
        if (smileyToggle != null) {
            smileyToggle.removeCallbacks(showSmileyRunnable);
        }
        if (keyboardWorkaround != null) {
            keyboardWorkaround.clear();
        }
        if (bugHelper != null) {
            bugHelper.release();
        }

        if (null != pollTimer) {
            pollTimer.cancel();
        }

        ApplicationInit.messageDetailVisible = false;

        // Releases the loader's caches and resources and drops the reference, so a second call
        // does nothing.
        if (null != drawablePullover) {
            drawablePullover.releaseHolderCache();
            drawablePullover.releaseResource();
            drawablePullover.destroy();
            drawablePullover = null;
        }
        super.onDestroy();
    }

    /**
     * Back is routed to the presenter's requestExit and consumed, and the keyboard is hidden.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                getPresenter().requestExit();
                hideKeyboard();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the keyboard and the smiley panel.
        hideKeyboard();
        hideSmileyPanel();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the image picker's saved state before the base class restores views.
        imagePicker.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports screen timing under a key built from the conversation entry.
        reportTimingOnCreate(SamsDetailPresenter.buildTimingKey(messageEntry));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the image picker's state alongside the activity state.
        imagePicker.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the adapter data and jumps to the last row when the list has more than one message.
     */
    @Override
    public void showMessages(List<MessageMetaData.Entry> dialogEntry) {
        messageAdapter.setDataArray(dialogEntry);
        messageAdapter.notifyDataSetChanged();
        if (dialogEntry.size() > 1) {
            messageList.setSelection(dialogEntry.size() - 1);
        }
        // Runs only after handleNewMessage set the flag and clears it. The check uses the entry at
        // index 0: type 103 with a positive msgId_s shows the footer and type 104 hides it.
        if (awaitingRefresh) {
            awaitingRefresh = false;
            if (dialogEntry.size() <= 0)
                return;
            MessageMetaData.Entry lastEntry = dialogEntry.get(0);
            if (lastEntry == null)
                return;
            MsgTransform transform = lastEntry.msgTrans;
            if (transform == null)
                return;
            if (transform.messageType == 103 && lastEntry.msgId_s > 0)
                setFooterVisible(true);
            if (transform.messageType == 104)
                setFooterVisible(false);
        }

        // Reports exposure of the visible rows after each update, using the same event id as the
        // scroll listener.
        ExposureCollector.collect(messageList,AnalyticsEvent.build(20010101L,""));
    }

    @Override
    public void showSendResult(String result) {
        // Hides the report button after a send, re-lays out the title, and toasts the result text
        // if it is not empty.
        if (reportButton != null)
            reportButton.setVisibility(View.GONE);
        adjustTitleLayout();
        if (!StringUtil.isEmpty(result))
            ToastUtil.show(result);
    }

    @Override
    public void showQuickTips(ProtocolData.GetHostProblemResponse response) {
        // A red notice survives only if the server marks it and it was not dismissed locally, e.g.
        // a tip whose key is stored true is shown without the notice.
        for (ProtocolData.HotProblemRepInfo info : response.problemList) {
            info.isRedNotice = !AppStorage.getDefault().getBoolean(HIDE_QUICK_TIP_PREFIX + info.name, false) && info.isRedNotice;
        }
        quickTipAdapter.setDataArray(response.problemList);
    }

    /**
     * Returns the last sent entry to the caller only when it is newer than the previous entry,
     * then finishes either way.
     */
    @Override
    public void finishWithResult(MessageMetaData.Entry previousEntry, MessageMetaData.Entry lastSentEntry) {
        // With no previous entry the baseline is 0, so any sent entry with a positive timestamp is
        // returned.
        long lastMsgTs = null != previousEntry ? previousEntry.ts_long : 0;

        if (null != lastSentEntry && lastSentEntry.ts_long > lastMsgTs) {
            Intent intent = new Intent();
            intent.putExtra("lastSendEntry", lastSentEntry);
            intent.putExtra("exit", true);

            // return the sent entry and finish this activity
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    protected boolean hasHeaderView() {
        // False before the list is looked up.
        return messageList != null && messageList.getHeaderViewsCount() > 0;
    }

    @Override
    public void hideFooter() {
        setFooterVisible(false);
    }

    @Override
    public void onKeyboardHidden() {
        keyboardVisible = false;
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showResource(resId);
    }

    @Override
    public void scrollToPosition(int position) {
        messageList.setSelection(position);
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    /**
     * Posts to the UI thread, so handleNewMessage touches views there whatever thread delivered
     * the push.
     */
    @Override
    public void onNewMessageReceive(final ProtocolData.MsgInfo message, final boolean polling) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleNewMessage(message, polling);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refreshMessages() {// 刷新消息
        // Redraws rows from the adapter's current data without reloading it.
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void sendMessage(String message) {
        // Forwards to the presenter, which handles both text and image-path messages.
        getPresenter().sendMessage(message);
    }

    @Override
    protected DownloadManager.Presenter createPresenter() {
       // Supplies the presenter that receives every data request from this screen.
       return new SamsDetailPresenter(this);
    }

}
