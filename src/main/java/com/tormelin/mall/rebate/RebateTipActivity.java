/*
 * Shows the rebate rules screen: a full-width header image above an expandable list of question
 * and answer pairs fetched with request 3614. setContentView in onCreate triggers
 * onContentChanged, which creates the header image and binds the list; onCreate then sizes the
 * header and starts the request. RebateTipCallback receives the answer, hides the waiting view and
 * calls showTips. showTips loads the image, hands the contents to RebateTipAdapter and expands
 * each group. The adapter gives each question a single child row that holds its answer.
 */
package com.tormelin.mall.rebate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.data.DataRequester;
import com.tormelin.common.data.DataRequestCallback;
import com.tormelin.common.data.RequestInfo;
import com.tormelin.common.data.RequestType;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.DensityUtil;
import com.tormelin.util.ResourceUtil;

import java.util.List;

/**
 * 返利规则
 */
public class RebateTipActivity extends BaseActivity {
    /**
     * 打开返利规则
     */
    public static void start(Activity activity){
        Intent intentDetail = new Intent(activity, RebateTipActivity.class);
        activity.startActivityForResult(intentDetail, 0);
    }

    ImageView tipImage;
    ExpandableListView tipList;

    RebateTipAdapter adapter;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The header ImageView is built in code rather than taken from the layout; FIT_XY
        // stretches the image to the fixed size set in onCreate.
        tipImage = new ImageView(this);
        tipImage.setScaleType(ImageView.ScaleType.FIT_XY);
        tipList = findViewById(R.id.list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs onContentChanged, so tipList and tipImage exist before the adapter
        // and header are attached below.
        this.setContentView(R.layout.activity_rebate_tip);
        adapter = new RebateTipAdapter(this);
        tipList.setAdapter(adapter);
        tipList.addHeaderView(tipImage);
        ViewGroup.LayoutParams lp = tipImage.getLayoutParams();
        // A new ImageView has no layout params yet, so list-child params are created for it.
        if (lp == null) {
            lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            tipImage.setLayoutParams(lp);
        }
        // The header keeps a 1080:426 ratio to the screen width, using integer division: a 1080 px
        // wide screen gives 426 px and a 720 px one gives 284 px. The fields are written on the
        // object the view already holds, so no second setLayoutParams call is needed.
        lp.width = this.getResources().getDisplayMetrics().widthPixels;
        lp.height = lp.width * 426 / 1080;
        loadTips();
    }

    private void loadTips(){
        // The callback hides this waiting view on success and on error.
        showWaiting(0);
        DataRequester dataRequest = new DataRequester();
        // The same number 3614 serves as the request code and to build the URL.
        String url = new NetWriter().url(3614);
        dataRequest.request(RequestType.ACT,
                3614,
                url,
                ProtocolData.Response_3614.class,
                null,
                null,
                new RebateTipCallback(this),
                true);
    }

    private void showTips(ProtocolData.Response_3614 result) {
        // Expects shopTipContents to be non-null; the callback checks this before calling.
        ImageLoader.getInstance().pullForImageView(result.shopTipImg, tipImage);
        adapter.setTips(result.shopTipContents);
        int size = result.shopTipContents.size();
        // Each group is expanded, so every answer shows without a tap.
        for (int i = 0; i < size; i++) {
            tipList.expandGroup(i);
        }
    }

    /**
     * Answer of the tips request (3614): hides the waiting view and shows the tips while the
     * screen is open.
     */
    static class RebateTipCallback implements DataRequestCallback<ProtocolData.Response_3614> {
        /**
         * A weak reference lets the activity be collected if it closes before the response
         * arrives.
         */
        private final java.lang.ref.WeakReference<RebateTipActivity> ref;

        RebateTipCallback(RebateTipActivity activity) {
            ref = new java.lang.ref.WeakReference<>(activity);
        }

        @Override
        public void onPulled(int requestCode, ProtocolData.Response_3614 result, RequestInfo requestInfo) {
            RebateTipActivity activity = ref.get();
            // A closed or finishing screen gets no UI updates.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.hideWaiting();
            // A null result or null content list leaves the list empty, though the waiting view is
            // still hidden.
            if (result != null && result.shopTipContents != null) {
                activity.showTips(result);
            }
        }

        @Override
        public void onError(int requestCode, int errorCode, RequestInfo requestInfo) {
            RebateTipActivity activity = ref.get();
            // Unlike onPulled, this hides the waiting view even when the activity is finishing.
            if (activity != null) {
                activity.hideWaiting();
            }
        }
    }

    public class RebateTipAdapter extends BaseExpandableListAdapter {

        /**
         * Null until setTips runs; getGroupCount then reports 0, so the list draws nothing.
         */
        List<ProtocolData.ShopTipContent> tips;

        private Context context;

        public RebateTipAdapter(Context mContext) {
            this.context = mContext;
        }

        public void setTips(List<ProtocolData.ShopTipContent> tips) {
            this.tips = tips;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // childPosition is ignored because each group's only child is its answer.
            return getAnswer(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every id is 0, which fits hasStableIds returning false.
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each question has exactly one child row, its answer.
            return 1;
        }

        /** {@inheritDoc} */
        @Override
        public int getGroupCount() {
            return tips == null ? 0 : tips.size();
        }

        /** {@inheritDoc} */
        @Override
        public Object getGroup(int groupPosition) {
            return getTip(groupPosition);
        }

        /** {@inheritDoc} */
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        public ProtocolData.ShopTipContent getTip(int groupPosition) {
            // getTip and getAnswer need tips to be set and the position to be in range, or the
            // list lookup fails.
            return tips.get(groupPosition);
        }

        public String getAnswer(int groupPosition, int childPosition) {
            return tips.get(groupPosition).anwser;
        }

        /**
         * The holder is stored in the row's tag, so a recycled row skips the findViewById lookups.
         */
        class GroupViewHolder {
            TextView index;
            TextView text;

            public GroupViewHolder(View view) {
                index = view.findViewById(R.id.index);
                text = view.findViewById(R.id.text);
            }
        }

        /** {@inheritDoc} */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.group_item_rebate_tip, null);
                groupViewHolder = new GroupViewHolder(convertView);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            groupViewHolder.text.setText(getTip(groupPosition).question);
            // groupPosition + 1 is added as an int before "." is appended, so group 0 shows "1."
            // and group 9 shows "10.".
            groupViewHolder.index.setText(groupPosition + 1 + ".");
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView title;
            if (convertView == null) {
                // Answer rows are plain TextViews built in code. Their style is set only when they
                // are created; a recycled row keeps it and only its text changes.
                title = new TextView(parent.getContext());
                convertView = title;
                title.setTextSize(14);
                title.setLineSpacing(DensityUtil.dpToPx(3), 1f);
                title.setPadding(DensityUtil.dpToPx(25), 0, DensityUtil.dpToPx(25), 0);
                title.setTextColor(ResourceUtil.getColor(R.color.uniform_text_2));
            } else {
                title = (TextView) convertView;
            }
            title.setText(getAnswer(groupPosition, childPosition));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Answer rows cannot be selected; they only display text.
            return false;
        }
    }
}
