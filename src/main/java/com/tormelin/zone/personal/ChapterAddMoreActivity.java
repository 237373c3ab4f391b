/*
 * Shows the rewards for one book, whose id comes from an intent extra, as a paged list under a
 * header with totals and a rule line, inside a SmartRefreshLayout. onCreate sets the layout, which
 * runs onContentChanged to find the views, then wires refresh and load-more to readAddMoreList and
 * loads page 1. Each successful response either replaces or appends adapter rows and updates
 * listPi, which the next load-more builds on. The server's rule list is kept in mRule for the
 * explain dialog opened from the navigation bar's right button. An OK result from the reward
 * screen reloads page 1.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.UserHeadView;
import com.tormelin.bookread.text.DeatilRewardActivity;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class ChapterAddMoreActivity extends BaseActivity {
    /**
     * Intent extra key under which start() stores the book id and onCreate reads it back.
     */
    public static String sBOOKID_KEY = "bookid";

    /**
     * Request code passed to DeatilRewardActivity; only a result with this code and RESULT_OK
     * triggers a reload.
     */
    public static final int REQUEST_CODE = 333;

    private String mBbookId="";

    /**
     * Created in onCreate before the first load, and readAddMoreList needs it to be set.
     */
    DataPuller mDataPullover;
    ProtocolData.Response_400061 currentNdData;
    AddMoreAdapter adapter;
    /**
     * Rules from the latest successful response; it stays null until one arrives, so the explain
     * button does nothing before then.
     */
    ArrayList<ProtocolData.RuleCommon> mRule;

    RecyclerView lv_add_more_List;
    TextView send_add;
    private ImageView none_data;
    NavigationBar navigationBar;
    private SmartRefreshLayout refreshGroup;

    private final int DEFAUTPI=1;
    private final int PAGESIZE=20;
    /**
     * Holds the last page index reported by the server, not the one requested; load-more asks for
     * listPi + 1.
     */
    private int listPi=DEFAUTPI;

    private TextView tv_total_num;
    private TextView tv_more_rule;
    private TextView tv_more_info;

    /**
     * Requests one page of command 400061 for mBbookId with PAGESIZE rows. Page 1 replaces the
     * rows and fills the header, while later pages append. On an error or a non-10000 result both
     * animations are ended, so the layout does not keep spinning.
     */
    private void readAddMoreList(int pageIndex) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("bookId", mBbookId);
        netWriter.append("pi", pageIndex);
        netWriter.append("ps", PAGESIZE);
        String url = netWriter.url(400061);
        mDataPullover.pullNdData(CacheType.ACT, 400061, url,
                ProtocolData.Response_400061.class, null, null, new PullCallback<ProtocolData.Response_400061>() {
                    @Override
                    public void onError(int cmdId, int resultCode, DataState reason) {
                        if (refreshGroup != null) {
                            refreshGroup.finishLoadMore();
                            refreshGroup.finishRefresh();
                        }
                        hideWaiting();
                    }

                    @Override
                    public void onPulled(int cmdId, ProtocolData.Response_400061 data, DataState state) {
                        // 10000 is the only result state treated as success; any other value just
                        // ends the animations and the waiting state.
                        if (data.resultState == 10000) {
                            // Taken from the response rather than from pageIndex, so the next
                            // load-more continues from the page actually received.
                            listPi = data.pagination.pageIndex;
                            // For example, pageIndex 2 with pageNum 3 keeps load-more on, and 3 of
                            // 3 turns it off.
                            currentNdData = data;
                            // load-more stays enabled only while further pages exist
                            refreshGroup.setEnableLoadMore(currentNdData.pagination.pageIndex < currentNdData.pagination.pageNum);
                            // Only page 1 resets the list and fills the header; header fields on
                            // later pages are not shown.
                            if (listPi != 1) {
                                adapter.addDataArray(data.bookUserRewardInfo);
                            } else {
                                adapter.setDataArray(data.bookUserRewardInfo);

                                // Highlights addUpdateCount inside the count template and passes
                                // addUpdateLimit as the second value.
                                setNumHightLight2(tv_more_rule,String.valueOf(data.addUpdateCount),getString(R.string.bonusChap_count_info1),String.valueOf(data.addUpdateLimit));
                                tv_total_num.setText(String.valueOf(data.rewardMoney));
                                // The remark line is hidden when the server sends no remark and
                                // shows its text otherwise.
                                boolean hasInfo = !StringUtils.isEmpty(data.remark);
                                tv_more_info.setVisibility(hasInfo ? View.VISIBLE : View.GONE);
                                if (hasInfo) {
                                    tv_more_info.setText(data.remark);
                                }
                            }

                            // end the load-more or the refresh animation, depending on the page
                            if (listPi > 1) {
                                refreshGroup.finishLoadMore();
                            } else {
                                refreshGroup.finishRefresh();
                            }

                            // Replaced on every successful page, including pages after the first.
                            mRule=data.rule;
                            hideWaiting();
                            // The empty-state image depends on all rows the adapter holds, not
                            // just the rows in this page.
                            if (adapter.getItemCount() < 1) {
                                none_data.setVisibility(View.VISIBLE);
                            } else {
                                none_data.setVisibility(View.GONE);
                            }
                        } else {
                            refreshGroup.finishLoadMore();
                            refreshGroup.finishRefresh();
                            hideWaiting();
                        }
                    }
                }
                , true);
    }

    /**
     * Opens the screen for a book; if bookId is null or empty, onCreate sets no layout and loads
     * nothing.
     */
    public static void start(Activity act, String bookId) {
        Intent intent = new Intent(act, ChapterAddMoreActivity.class);
        intent.putExtra(sBOOKID_KEY, bookId);
        act.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Page 1 is reloaded so rewards added on the reward screen appear. A cancelled result or
        // another request code leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            // 重新加载数据
            readAddMoreList(1);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        navigationBar=findViewById(R.id.navigationBar);
        navigationBar.setTitleColorRes(R.color.white);
        navigationBar.setBackgroundResource(R.color.add_more_chapter_headbg);
        navigationBar.setUpLeftBg(R.drawable.btn_topbar_back_selector_light);

        navigationBar.setRightVisible(true);
        navigationBar.setRightText(getString(R.string.title_explain));
        navigationBar.setRightEnable(true);
        navigationBar.setUpRightViewTextColor(getResources().getColor(R.color.white));
        navigationBar.setUpRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only after a response has delivered at least one rule.
                if (mRule != null && mRule.size() > 0) {
                    new ChapterAddMoreDialog(ChapterAddMoreActivity.this, mRule).show();
                }

            }
        });

        lv_add_more_List= findViewById(R.id.lv_add_more_List);
        send_add= findViewById(R.id.send_add);
        none_data= findViewById(R.id.none_data);
        refreshGroup = findViewById(R.id.refresh_group);
        tv_total_num= findViewById(R.id.tv_total_num);
        tv_more_rule= findViewById(R.id.tv_more_rule);
        tv_more_info= findViewById(R.id.tv_more_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(sBOOKID_KEY)) {
            this.mBbookId = bundle.getString(sBOOKID_KEY);
        }
        // Without a book id, no layout is set and nothing is loaded.
        if (TextUtils.isEmpty(mBbookId)) {
            return;
        }
        setContentView(R.layout.activity_chapter_add_more);

        // Load-more starts enabled; the first successful response limits it to whether more pages
        // exist.
        refreshGroup.setEnableRefresh(true);
        refreshGroup.setEnableLoadMore(true);
        refreshGroup.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                readAddMoreList(DEFAUTPI);
            }
        });
        refreshGroup.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last one received; after page 2, for example, this
                // requests page 3.
                readAddMoreList(listPi+1);
            }
        });
        // Rows created without explicit layout params take the full width and wrap their height.
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        lv_add_more_List.setLayoutManager(manager);
        // Each row gets 13dp side margins and a 7dp bottom gap. Only the first row also gets a 7dp
        // top gap, so rows are 7dp apart, with 7dp above the first row and below the last.
        lv_add_more_List.addItemDecoration(new RecyclerView.ItemDecoration() {
							   @Override
							   public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
								   outRect.bottom=AppHelper.convertDipToPx(7.0f);
								   outRect.left=AppHelper.convertDipToPx(13.0f);
								   outRect.right=AppHelper.convertDipToPx(13.0f);
								   outRect.top = parent.getChildAdapterPosition(view) == 0 ? AppHelper.convertDipToPx(7.0f) : 0;
							   }
						   }
        );
        // Must exist before the readAddMoreList call below.
        mDataPullover = new DataPuller();
        adapter = new AddMoreAdapter(ChapterAddMoreActivity.this);
        lv_add_more_List.setAdapter(adapter);
        readAddMoreList(DEFAUTPI);

        //去加章活动页
        send_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts the reward screen for a result, so onActivityResult can reload when it
                // returns OK.
                DeatilRewardActivity.startForResult(ChapterAddMoreActivity.this , mBbookId,REQUEST_CODE);
            }
        });
    }

    @Override
    protected boolean isUseDarkStatueBarForDefault() {
        return false;
    }

    /**
     * Binds one reward entry per row: avatar with VIP frame, nickname, the amount highlighted
     * inside a template, and the reward time.
     */
    public class AddMoreAdapter extends AbsRecycleViewAdapter<ProtocolData.BookUserReward,AddMoreAdapter.ViewHolder> {

        public AddMoreAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(inflate(R.layout.item_add_more));
        }

        public class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookUserReward>{

            private UserHeadView userHead;
            private TextView tv_userName;
            private ImageView iv_giftImg;
            private TextView tv_add_num;
            private TextView tv_time;

            public ViewHolder(View itemView) {
                super(itemView);

                userHead = itemView.findViewById(R.id.user_head);
                tv_userName = itemView.findViewById(R.id.tv_userName);
                iv_giftImg = itemView.findViewById(R.id.iv_giftImg);
                tv_add_num = itemView.findViewById(R.id.tv_add_num);
                tv_time = itemView.findViewById(R.id.tv_time);
            }

            @Override
            public void bindData(ProtocolData.BookUserReward data, int position) {
                userHead.setHeadUrl(data.headImg);
                userHead.setVip(data.isVip == 1, data.headFrame);
                // The gift image is always hidden in this list.
                iv_giftImg.setVisibility(View.GONE);
                // Uses the activity's highlighter, so an amount of "0" is shown without colour.
                setNumHightLight(tv_add_num, String.valueOf(data.money),context.getResources().getString(R.string.bonusChap_count_info2));
                tv_userName.setText(data.nick);
                // If rewardTime can't be formatted as HH:mm, the raw string is shown instead.
                try {
                    tv_time.setText(AppHelper.formatDateString(data.rewardTime, "HH:mm"));
                } catch (Exception e) {
                    tv_time.setText(data.rewardTime);
                }
            }
        }
    }

    /**
     * Formats format with number and colours the first occurrence of number. For example, "15"
     * in a "%s ..." template colours characters 0 to 2. If number is not found, or is "0" after
     * trimming, plain text is used.
     */
    public void setNumHightLight(TextView textView,String number, String format) {
        String target=String.format(format,number);
        int len = number.length();
        // Only the first match is coloured, so digits in the template that come before the
        // placeholder and equal number would take the colour instead.
        int bgnPost = target.indexOf(number);
        // The span end is bgnPost + len and is exclusive; "15" found at index 4 colours characters
        // 4 and 5.
        if (bgnPost != -1&& !number.trim().equals("0")) {
            SpannableString spannable = new SpannableString(target);
            ForegroundColorSpan span = new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.add_more_chapter_num));
            spannable.setSpan(span, bgnPost, bgnPost + len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        } else {
            textView.setText(target);
        }
    }

    /**
     * Formats format with both values but colours only the first occurrence of number, and does
     * so even when it is "0". It uses the add_more_detail_num colour instead of
     * add_more_chapter_num.
     */
    public void setNumHightLight2(TextView textView,String number, String format,String secondNumber) {
        String target=String.format(format,number,secondNumber);
        int len = number.length();
        // With a template such as "%s of %s", "3" and "10" give "3 of 10", and only character 0 is
        // coloured.
        int bgnPost = target.indexOf(number);
        if (bgnPost != -1) {
            SpannableString spannable = new SpannableString(target);
            ForegroundColorSpan span = new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.add_more_detail_num));
            spannable.setSpan(span, bgnPost, bgnPost + len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        } else {
            textView.setText(target);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
