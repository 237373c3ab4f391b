/*
 * Shows a half-screen purchase panel as a grid of batch chapter-unlock options and starts payment
 * when one is tapped. isAvailable admits only models of style 2 with a non-empty option list.
 * onInflate builds the RecyclerView, its grid layout and the GridBatchBuyAdapter; onBindView then
 * fills the adapter, preselects the default option and reports one exposure event with every
 * option's trackPosition. Taps reach onClick through the adapter's item listener, which reads the
 * tapped option from the view tag and combines it with the bound model's style into a PayRequest
 * for PayLauncher. onInflate must run before onBindView, since binding uses the adapter it
 * creates.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.bookread.text.textpanel.ThemeAware;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ViewUtils;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.frameutil.TextSpanUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.creator.ViewHolderCreator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ChapterPayBatchGridViewHolder extends PayStyleHolder<ProtocolData.HalfScreenModel> implements View.OnClickListener {
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    GridBatchBuyAdapter adapter;


    /**
     * Sets up the grid once per inflation with two columns, where the single-item view type spans
     * both. For example, one option fills the whole row, while three options lay out as two and
     * then one.
     */
    @Override
    protected void onInflate(View inflatedView) {
        recyclerView = ((RecyclerView) inflatedView);
        Context context = inflatedView.getContext();
        adapter = new GridBatchBuyAdapter(context);
        recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        SimpleHGapItemDecorator decorator = new SimpleHGapItemDecorator(0, DimenUtil.dp(15f), 0);
        decorator.setVerticalGap(DimenUtil.dp(19f));
        recyclerView.addItemDecoration(decorator);
        // Item clicks come back to onClick on this holder.
        adapter.setItemClickListener(this);
    }

    @Override
    protected void onRecycle() {
        ViewHolderCreator.attach(recyclerView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tapped view's tag carries its option; without one, the click is only reported to the
        // tracking helper and nothing is launched.
        ProtocolData.MulityWMLInfo info = (ProtocolData.MulityWMLInfo) v.getTag();
        if (info == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        Analytics.trackChapter(info.trackPosition);
        AnalyticsHelper.getInstance().logEvent("UnlockChapters");

        PayRequest request = new PayRequest();
        // An option whose autoID is the literal "-100000" is sent with style 0 and no href. Every
        // other option uses the bound model's style and its own href, so this path relies on model
        // already being set by a bind.
        if ("-100000".equals(info.autoID)) {
            request.styleType = 0;
            request.chargeUrl = info.chargeUrl;
        } else {
            request.styleType = model.style;
            request.chargeUrl = info.chargeUrl;
            request.href = info.href;
        }
        PayLauncher.launch(v.getContext(), request);
        // The tracking helper is called at the end of both paths, so each click is reported
        // exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onBindView(View inflatedView, ProtocolData.HalfScreenModel model) {
        // A null list returns early and leaves the adapter showing whatever it held before.
        List<ProtocolData.MulityWMLInfo> dataArray = model.data.pandaMulityWMLInfoList;
        if (dataArray == null) {
            return;
        }

        ProtocolData.MulityWMLInfo defaultInfo = null;

        // The first option flagged isDefault becomes the selection; with none flagged, the first
        // option does. dataArray.get(0) needs a non-empty list, which isAvailable requires.
        for (ProtocolData.MulityWMLInfo item : dataArray) {
            if (item.isDefault) {
                defaultInfo = item;
                break;
            }
        }
        adapter.setDataArray(dataArray);

        if (defaultInfo == null) {
            adapter.setSelectItem(dataArray.get(0));
        } else {
            adapter.setSelectItem(defaultInfo);
        }

        // Collects the trackPosition of each option in list order for a single exposure event.
        ArrayList<String> idList = new ArrayList<>();
        for (ProtocolData.MulityWMLInfo mulityWMLInfo : dataArray) {
            idList.add(mulityWMLInfo.trackPosition);
        }
        trackExposure(50500600L, idList);
    }

    @Override
    protected boolean isAvailable(ProtocolData.HalfScreenModel model) {
        // The checks short-circuit, so a null model or null data never reaches the later field
        // reads.
        return model != null && model.data != null && model.style == 2 && model.data.pandaMulityWMLInfoList != null && model.data.pandaMulityWMLInfoList.size() > 0;
    }

    public ChapterPayBatchGridViewHolder(ViewStub viewStub) {
        super(viewStub);
    }

    /**
     * Adapter for the option cells. The selection is kept by the base adapter and is shown by
     * toggling the selected state of each cell's background view.
     */
    public static class GridBatchBuyAdapter extends AbsRecycleViewAdapter<ProtocolData.MulityWMLInfo, GridBatchBuyAdapter.ViewHolder> {
        public GridBatchBuyAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, ProtocolData.MulityWMLInfo item, int position, int adapterPosition) {
            super.onBindViewHolder(holder, item, position, adapterPosition);
            // Setting selected on the background lets the state-dependent drawables built in
            // ViewHolder react to whether this item is the selected one.
            holder.background.setSelected(isSelected(item));
        }

        @Override
        public int getItemViewType(int position) {
            // The view type depends only on the item count. A list with exactly one option gives
            // that item type 1, which the span lookup widens to both columns and
            // onCreateViewHolder inflates with the single-item layout; any other count gives type
            // 0.
            return getItemCount() == 1 ? 1 : 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new ViewHolder1(View.inflate(parent.getContext(), R.layout.layout_chapter_pay_batch_item_single, null));
            } else {
                return new ViewHolder0(View.inflate(parent.getContext(), R.layout.layout_chapter_pay_batch_item, null));
            }
        }


        public static class ViewHolder0 extends ViewHolder {
            public ViewHolder0(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holder for the single-option layout; only its corner radius differs from the base
         * holder.
         */
        public static class ViewHolder1 extends ViewHolder {
            public ViewHolder1(View itemView) {
                super(itemView);
            }

            /**
             * Called from the base constructor before this subclass's fields are initialized, so
             * overrides must return a value without reading instance fields.
             */
            @Override
            protected int getCornerRadius() {
                return DimenUtil.dp(33f);
            }
        }

        /**
         * Binds one option's chapter label, coin price, optional struck-through original price and
         * discount badge. originText and unitText are null-checked because a layout may omit them;
         * the other views are used without checks.
         */
        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.MulityWMLInfo> implements ThemeAware {
            TextView chaptersText;
            TextView coinsText;
            TextView originText;
            TextView unitText;
            TextView cornerText;
            View background;
            private Drawable selectedBackground;
            private Drawable unselectedBackground;


            protected int getCornerRadius() {
                return DimenUtil.dp(7f);
            }

            public ViewHolder(View itemView) {
                super(itemView);
                background = itemView.findViewById(R.id.bg);
                chaptersText = itemView.findViewById(R.id.chapters);
                coinsText = itemView.findViewById(R.id.coins);
                originText = itemView.findViewById(R.id.origin);
                unitText = itemView.findViewById(R.id.unit);
                if (originText != null) {
                    originText.getPaint().setStrikeThruText(true);
                }
                int corner = getCornerRadius();
                Context context = itemView.getContext();
                // Builds two background sets with this holder's corner radius. Each set passes
                // createSelectedDrawable a 2 dp stroke layered over a 1 dp border, plus the border
                // alone. The first set uses a pink stroke over a light-gray border, and the second
                // a darker pink stroke over a translucent white border.
                GradientDrawable strokeDrawable = DrawableUtil.createGradient(context, Color.parseColor("#99fff3fa"), Color.parseColor("#fd39a3"), DimenUtil.dp(2f), corner);
                GradientDrawable backgroundDrawable = DrawableUtil.createGradient(context, Color.TRANSPARENT, Color.parseColor("#e5e5e5"), DimenUtil.dp(1f), corner);
                selectedBackground = DrawableUtil.createSelectedDrawable(DrawableUtil.layer(backgroundDrawable, strokeDrawable), backgroundDrawable);

                strokeDrawable = DrawableUtil.createGradient(context, Color.TRANSPARENT, Color.parseColor("#d03d7b"), DimenUtil.dp(2f), corner);
                backgroundDrawable = DrawableUtil.createGradient(context, Color.TRANSPARENT, Color.parseColor("#61ffffff"), DimenUtil.dp(1f), corner);
                unselectedBackground = DrawableUtil.createSelectedDrawable(DrawableUtil.layer(backgroundDrawable, strokeDrawable), backgroundDrawable);

                cornerText = itemView.findViewById(R.id.corner);
                int smallCorner = DimenUtil.dp(6f);
                cornerText.setBackground(DrawableUtil.createRoundRect(context, Color.parseColor("#f966a9"), 0, 0, new float[]{smallCorner, smallCorner, 0, 0, smallCorner, smallCorner, 0, 0}));

                // Applying the theme here styles a holder before its first bind. Later theme
                // changes need another applyTheme call, because bindData refreshes only the unit
                // color.
                applyTheme();
            }

            /**
             * In night mode the unit always uses uniform_text_21. In day mode it uses that color
             * only while the original price is visible and #DEFFFFFF otherwise, so this must run
             * after originText's visibility is set.
             */
            private void updateUnitColor() {
                if (unitText == null) return;
                boolean isNightMode = ReadSettings.getInstance().isNightMode();
                int textColor = ResourceUtil.getColor(R.color.uniform_text_21);
                unitText.setTextColor(isNightMode ? textColor : (originText != null && originText.getVisibility() == View.VISIBLE ? textColor : Color.parseColor("#DEFFFFFF")));
            }

            @Override
            public void applyTheme() {
                boolean isNightMode = ReadSettings.getInstance().isNightMode();
                // Night mode takes the first background set and day mode the second.
                background.setBackground(isNightMode ? selectedBackground : unselectedBackground);

                ViewUtils.setNightMode(itemView, isNightMode);

                updateUnitColor();
            }

            @Override
            public void bindData(ProtocolData.MulityWMLInfo object, int position) {
                Context context = itemView.getContext();
                chaptersText.setText(TextSpanUtil.format(context, object.name, 1.3846154f));

                // The discount badge shows only for a non-empty discount string.
                boolean hotVisible = !StringUtil.isEmpty(object.discount);
                cornerText.setVisibility(hotVisible ? View.VISIBLE : View.GONE);
                if (hotVisible) {
                    cornerText.setText(object.discount);
                }

                coinsText.setText(String.valueOf(object.coin));

                if (originText != null) {
                    // The original price shows only when it is positive and different from coin.
                    // For example, coin 80 with origin_Coin 100 shows a struck-through "100",
                    // while an origin_Coin of 80 or 0 hides it.
                    boolean originVisible = object.origin_Coin > 0 && object.origin_Coin != object.coin;
                    originText.setVisibility(originVisible ? View.VISIBLE : View.GONE);
                    if (originVisible) {
                        originText.setText(String.valueOf(object.origin_Coin));
                    }
                }
                // Runs last because the day-mode unit color depends on the originText visibility
                // just set.
                updateUnitColor();
            }

        }
    }
}
