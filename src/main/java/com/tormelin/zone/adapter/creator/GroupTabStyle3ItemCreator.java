/*
 * Renders a zone item as a grid of up to three columns of tab buttons, one per form in the item's
 * selection, plus an optional message line. createHolder wires a RecyclerView to a FormTabAdapter
 * and a tap listener once per view. bindHolder then fills the adapter from ZoneItem.selection and
 * marks the form at selectedIndex. A tap restyles the tapped tab at once. When the tap changes the
 * selection, it writes the new index back into the bound item's selection and notifies the item's
 * change listener through group().
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.ItemChangeListener;
import com.tormelin.zone.adapter.ZoneItem;
import com.tormelin.zone.style.StyleHelper;

import java.util.ArrayList;

public class GroupTabStyle3ItemCreator extends BaseItemCreator<GroupTabStyle3ItemCreator.GroupTabStyle3Holder, ZoneItem> {

    /**
     * Per-view state. boundItem stays null until the first bindHolder call and is replaced on each
     * rebind, so the tap listener acts on whichever item is currently bound.
     */
    public static class GroupTabStyle3Holder implements ItemHolder {
        public View root;
        RecyclerView tabsView;
        FormTabAdapter tabAdapter;
        Group msgGroup;
        TextView msgView;
        public GridLayoutManager layoutManager;
        ZoneItem boundItem;
    }

    /**
     * Adapter for the form tabs; onBindViewHolder turns the base adapter's selection into bold,
     * larger text, a genre icon, a genre color and a genre background.
     */
    public static class FormTabAdapter extends AbsRecycleViewAdapter<ProtocolData.PortalForm, FormTabAdapter.ViewHolder> {

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.PortalForm> {

            TextView nameView;
            ImageView iconView;
            int maleColor;
            Drawable maleBackground;
            int femaleColor;
            Drawable femaleBackground;
            int bookColor;
            Drawable bookBackground;

            /**
             * Builds the three selected-state backgrounds once per view holder, so binding only
             * swaps references instead of allocating drawables.
             */
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                Context context = itemView.getContext();
                nameView = (TextView) itemView.findViewById(R.id.name);
                iconView = (ImageView) itemView.findViewById(R.id.icon);

                // Corner radii in px. Each drawable below gets them as four x/y pairs alternating
                // 3dp and 17dp, the same shape createHolder gives the tab strip.
                float tl = DimenUtil.dpToPx(3);
                float tr = DimenUtil.dpToPx(17);

                {
                    maleColor = Color.parseColor("#4c89ff");
                    maleBackground = DrawableUtil.createRadiiDrawable(context, Color.TRANSPARENT, maleColor, DimenUtil.dpToPx(1.5f), new float[] {
                            tl, tl, tr, tr, tl, tl, tr, tr
                    });
                }

                {
                    femaleColor = Color.parseColor("#fb5a9c");
                    femaleBackground = DrawableUtil.createRadiiDrawable(context, Color.TRANSPARENT, femaleColor, DimenUtil.dpToPx(1.5f), new float[] {
                            tl, tl, tr, tr, tl, tl, tr, tr
                    });
                }

                {
                    bookColor = Color.parseColor("#ffaa00");
                    bookBackground = DrawableUtil.createRadiiDrawable(context, Color.TRANSPARENT, bookColor, DimenUtil.dpToPx(1.5f), new float[] {
                            tl, tl, tr, tr, tl, tl, tr, tr
                    });
                }


            }

            /**
             * Only the caption is set here; all selection-dependent styling is done in the
             * adapter's onBindViewHolder.
             */
            @Override
            public void bindData(ProtocolData.PortalForm item, int position) {
                nameView.setText(item.caption);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, ProtocolData.PortalForm item, int position, int type) {
            super.onBindViewHolder(holder, item, position, type);

            boolean selected = isSelected(item);

            holder.nameView.getPaint().setFakeBoldText(selected);

            if (selected) {
                int color = ResourceUtil.getColor(R.color.uniform_text_21);
                int item_backgroundRes = 0;
                Drawable backgroundDrawable = null;

                // captionType picks the genre look: 1 is female, 2 is male and 3 is book. Any
                // other value keeps resource 0, a null background and uniform_text_21, so a
                // selected tab of unknown type differs only by bold, larger text.
                switch (item.captionType) {
                    case 1: {
                        item_backgroundRes = R.drawable.icon_genres_female;
                        backgroundDrawable = holder.femaleBackground;
                        color = holder.femaleColor;
                        break;
                    }
                    case 2: {
                        item_backgroundRes = R.drawable.icon_genres_male;
                        backgroundDrawable = holder.maleBackground;
                        color = holder.maleColor;
                        break;
                    }
                    case 3: {
                        item_backgroundRes = R.drawable.icon_genres_book;
                        backgroundDrawable = holder.bookBackground;
                        color = holder.bookColor;
                        break;
                    }
                    default:
                        break;
                }

                holder.iconView.setImageResource(item_backgroundRes);
                holder.nameView.setBackground(backgroundDrawable);
                holder.nameView.setTextColor(color);
            } else {
                // The non-selected branch resets background, color and icon, so a recycled view
                // does not keep a previous selected look.
                holder.nameView.setBackground(null);
                holder.nameView.setTextColor(ResourceUtil.getColor(R.color.uniform_text_21));
                holder.iconView.setImageResource(0);
            }

            // setTextSize(float) is in sp: 14 for the selected tab, 13 otherwise.
            holder.nameView.setTextSize(selected ? 14 : 13);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.group_style3_tab_item, parent, false);
            return new ViewHolder(itemView);
        }

        public FormTabAdapter(Context context) {
            super(context);
        }
    }

    /**
     * Runs once per inflated view; nothing here depends on the bound item, which the tap listener
     * reads later through holder.boundItem.
     */
    @Override
    protected GroupTabStyle3ItemCreator.GroupTabStyle3Holder createHolder(Context context,
                                                                          View view) {
        GroupTabStyle3Holder holder = new GroupTabStyle3Holder();

        holder.root = view;
        holder.tabsView = (RecyclerView) view.findViewById(R.id.tabs);
        holder.msgGroup = (Group) view.findViewById(R.id.group_msg);

        float tl = DimenUtil.dpToPx(3);
        float tr = DimenUtil.dpToPx(17);
        holder.msgView = (TextView) view.findViewById(R.id.msg);

        // The strip gets a solid fill with the same alternating 3dp/17dp corners as the selected
        // tab backgrounds, with zeros for the helper's remaining color and width arguments.
        holder.tabsView.setBackground(DrawableUtil.createRadiiDrawable(context,
                Color.parseColor("#f7f7f7"),
                0,
                0,
                new float[] {
                        tl, tl, tr, tr, tl, tl, tr, tr
                }));

        holder.tabAdapter = new FormTabAdapter(context);
        holder.tabsView.setAdapter(holder.tabAdapter);
        // Starts with three columns; bindHolder narrows the span count to the number of forms.
        holder.layoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
        holder.tabsView.setLayoutManager(holder.layoutManager);
        holder.tabAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped form is read back from the tag the item view carries under
                // R.id.style_click_wrap_data.
                ProtocolData.PortalForm portalForm = (ProtocolData.PortalForm) v.getTag(R.id.style_click_wrap_data);
                // The visual selection changes and all tabs are redrawn even when no item is bound
                // yet.
                holder.tabAdapter.setSelectItem(portalForm);
                holder.tabAdapter.notifyDataSetChanged();

                final ZoneItem boundItem = holder.boundItem;
                if(boundItem == null) {
                    return;
                }

                // indexOf compares with equals on the adapter's list and yields -1 if the form is
                // not in it.
                int i = holder.tabAdapter.getItems().indexOf(portalForm);
                StyleHelper.StyleSelection styleSelection = boundItem.selection;

                if(boundItem != null) {
                    // Only a real change is reported. Tapping the tab at index 2 while
                    // selectedIndex is 0 stores 2 and calls group(); tapping it again finds 2 == 2
                    // and does nothing.
                    if(boundItem.selection.selectedIndex != i) {
                        styleSelection.selectedIndex = i;
                        ItemChangeListener itemChangeListener = boundItem.changeListener;
                        if(itemChangeListener != null) {
                            itemChangeListener.group();
                        }
                    }
                }
            }
        });

        return holder;
    }

    @Override
    protected void bindHolder(GroupTabStyle3Holder holder,
                              ZoneItem item,
                              IDrawablePullover drawablePullover,
                              Context context) {
        // The click listener in createHolder uses the holder's reference, so it has to be set
        // before any tap can be handled.
        holder.boundItem = item;
        ArrayList<ProtocolData.PortalForm> genreItems = item.selection.getForms();

        holder.tabAdapter.setDataArray(genreItems);

        // The selected tab and the message both follow the stored selectedIndex, not any earlier
        // tap state left on this recycled holder.
        int selectIndex = item.selection.selectedIndex;
        ProtocolData.PortalForm portalForm = item.selection.getForm(selectIndex);

        holder.tabAdapter.setSelectItem(portalForm);
        holder.tabAdapter.notifyDataSetChanged();

        // The message block is shown only when the selected form has a non-empty tabButtonCaption;
        // when hidden, msgView keeps its previous text unseen.
        boolean hasMsg = !StringUtil.isEmpty(portalForm.tabButtonCaption);
        holder.msgGroup.setVisibility(hasMsg ? View.VISIBLE : View.GONE);
        if(hasMsg) {
            holder.msgView.setText(portalForm.tabButtonCaption);
        }

        // Columns shrink to the form count, capped at three: 2 forms give 2 columns, and 5 forms
        // give 3 columns over 2 rows.
        holder.layoutManager.setSpanCount(Math.min(3, genreItems.size()));
    }

    public GroupTabStyle3ItemCreator() {
        super(R.layout.group_style3_tab);
    }
}
