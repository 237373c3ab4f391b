/*
 * Drives the batch-purchase panel on a chapter's pay view. It shows a grid of purchase options,
 * with a download-all entry appended by updateItems, plus an auto-check toggle and two hint texts.
 * Tapping a grid cell asks the hosting TextViewerActivity to download, using the chapter info that
 * the PayInfoView given at construction holds at that moment. The toggle's state lives in
 * ReadSettings: updateItems reads it and the toggle writes it. refreshViews re-themes everything
 * to the reading text color.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.MulityWMLInfo;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.adapter.HolderListAdapter;
import com.tormelin.zone.style.view.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class BatchPayPanel {
    /**
     * Auto-check toggle: selected is stored as 1 and unselected as 0, and a stored 2 hides it (see
     * updateItems).
     */
    ImageView checkBox;
    ExpandableHeightGridView gridView;

    MultiInfoAdapter adapter;
    TextView hintText;

    TextView chapterSaleText;

    private View rootView;
    private Context context;
    private PayInfoView payInfoView;

    public BatchPayPanel(Context context, View rootView, PayInfoView payInfoView) {
        this.context = context;
        this.rootView = rootView;

        gridView = (ExpandableHeightGridView) rootView.findViewById(R.id.batch_grid);
        chapterSaleText = (TextView) rootView.findViewById(R.id.msg_chapter_sale);
        hintText = (TextView) rootView.findViewById(R.id.mulity_check_hint);
        checkBox = (ImageView) rootView.findViewById(R.id.img_mulity_check_hint);

        adapter = new MultiInfoAdapter(context);

        this.payInfoView = payInfoView;

        gridView.setExpanded(true);
        gridView.setTouchable(false);
        gridView.setNumColumns(context.getResources().getInteger(R.integer.batch_pay_grid_col_num));
        gridView.setAdapter(adapter);

        adapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppHelper.checkViewFlag(v.hashCode(), 1000))
                    return;

                HolderListAdapter.PagedViewHolder holder = (HolderListAdapter.PagedViewHolder) v.getTag();

                MulityWMLInfo info = (MulityWMLInfo) holder.getData();

                // Options with an href download as type 3 and options without one as type 2; the
                // download-all entry added by updateItems has an href, so it is type 3.
                int batchType = 3;
                if (StringUtils.isEmpty(info.href)) {
                    batchType = 2;
                }

                // Read at click time, so a click uses whatever chapter the PayInfoView holds now,
                // not the one it held at construction.
                BookFileInfo fileInfo = payInfoView.chapterInfo;

                // Outside a TextViewerActivity a click does nothing.
                if (context instanceof TextViewerActivity) {
                    ((TextViewerActivity) context).downloadChapter(info, fileInfo, batchType);
                }
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flipped state is the one reported to the activity, stored in ReadSettings
                // and shown after the page refresh.
                checkBox.setSelected(!checkBox.isSelected());

                if (context instanceof TextViewerActivity) {
                    ((TextViewerActivity) context).sendReadUserDo(checkBox.isSelected());
                }

                ReadSettings.getInstance().setMultiCheckState(checkBox.isSelected() ? 1 : 0);

                BookReadReceiver.refreshPage();
            }
        });

    }

    public void updateItems(List<MulityWMLInfo> infos) {
        // Copied so the appended entry does not change the caller's list; infos must not be null.
        List<MulityWMLInfo> allInfos = new ArrayList<MulityWMLInfo>(infos);

        // Created through the ProtocolData singleton and always added last, so three options give
        // four cells with download-all at index 3.
        MulityWMLInfo allInfo = ProtocolData.getInstance().new MulityWMLInfo();
        allInfo.name = ResourceUtil.getString(R.string.download_all);
        allInfo.href = AppConstants.SERVER_URL + "?actionid=20004&typevalue=-1";
        allInfo.value = "-1";

        allInfos.add(allInfo);

        adapter.setDataArray(allInfos);

        // A stored 1 shows the toggle selected, a stored 2 hides it, and any other value shows it
        // unselected.
        int flag = ReadSettings.getInstance().getMultiCheckState();
        checkBox.setSelected(flag == 1);
        checkBox.setVisibility(flag == 2 ? View.GONE : View.VISIBLE);
    }

    public View[] getAllViews() {
        // One slot per grid child currently attached, plus one for the toggle, which goes last:
        // three children give an array of four with the toggle at index 3.
        int count = gridView.getChildCount() + 1;
        View[] items = new View[count];

        items[count - 1] = checkBox;

        for (int i = 0; i < gridView.getChildCount(); i++) {
            items[i] = gridView.getChildAt(i);
        }

        return items;
    }

    public void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void refreshViews() {
        for (int i = 0; i < gridView.getChildCount(); i++) {
            // Each child's tag must be the PagedViewHolder set by the adapter; rebinding refreshes
            // the cell from its data.
            HolderListAdapter.PagedViewHolder holder = (HolderListAdapter.PagedViewHolder) this.gridView.getChildAt(i).getTag();
            holder.rebindData();
        }

        // All three views share the reading text color at 70% opacity, and the toggle's selector
        // drawable is tinted with it.
        int color = ReadSettings.getInstance().getTextColor();

        chapterSaleText.setTextColor(color);
        chapterSaleText.setAlpha(0.7f);

        hintText.setTextColor(color);
        hintText.setAlpha(0.7f);

        checkBox.setImageDrawable(ResourceUtil.getTintedDrawable(color, R.drawable.pay_view_checkbox_selector));
        checkBox.setAlpha(0.7f);
    }
}
