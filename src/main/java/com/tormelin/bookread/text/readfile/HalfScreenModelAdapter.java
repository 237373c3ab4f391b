/*
 * Adapter for the half-screen pay panel: each model's style picks a view holder. Most holders wrap
 * a ViewStub in a padded FrameLayout and hand it to a pay-panel holder that does the binding.
 * Every bind passes the adapter's single PayParaData listener to the holder, and holders forward
 * listener, attach, bind, detach and release calls to the panel holders they own. Style 4 instead
 * inflates a layout with two ad stubs, both driven by one holder.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.Releasable;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

public class HalfScreenModelAdapter extends AbsRecycleViewAdapter<ProtocolData.HalfScreenModel, HalfScreenModelAdapter.ViewHolder> {

    @Override
    public void onBindViewHolder(ViewHolder holder, ProtocolData.HalfScreenModel item, int position, int itemViewType) {
        super.onBindViewHolder(holder, item, position, itemViewType);
        // The listener is reassigned on every bind, so a new adapter listener reaches each holder
        // when it is next bound.
        holder.setActionListener(actionListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // Styles 1 to 7 map to specific panels; any other style falls back to ViewHolderA, which
        // has no panel holder and so binds nothing.
        switch (viewType) {
            case 1:
                holder = new AdapterFullBookHolder(new FrameLayout(context));
                break;
            case 2:
                FrameLayout frame = new FrameLayout(context);
                // Only the grid batch frame gets explicit width-matching, height-wrapping params.
                frame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new AdapterGridBatchViewHolder(frame);
                break;
            case 3:
                holder = new AdapterCouponViewHolder(new FrameLayout(context));
                break;
            case 4:
                // Inflated with no parent, so the root layout attributes of the ad layout are not
                // applied here.
                holder = new AdapterWatchAdViewHolder(View.inflate(parent.getContext(), R.layout.layout_chapter_pay_model, null));
                break;
            case 5:
                holder = new AdapterPreViewHolder(new FrameLayout(context));
                break;
            case 6:
                holder = new AdapterBatchAllHolder(new FrameLayout(context));
                break;
            case 7:
                holder = new AdapterUnlockNextViewHolder(new FrameLayout(context));
                break;
            default:
                holder = new ViewHolderA(new FrameLayout(context));
                break;
        }

        return holder;
    }



    @Override
    public int getItemViewType(int position) {
        // The model's style doubles as the view type, so every position must hold an item, and a
        // new style needs a case in the switch above.
        return getItem(position).style;
    }

    public HalfScreenModelAdapter(Context context) {
        super(context);
    }

    /**
     * A single instance, handed to every holder on bind.
     */
    protected PayParaData actionListener;

    public void setActionListener(PayParaData payParaData) {
        actionListener = payParaData;
    }

    /**
     * Base for the stub panels: subclass constructors add a ViewStub through addToContainer and
     * assign panelHolder, and each lifecycle call is forwarded only when panelHolder is set.
     */
    public static class ViewHolderA extends ViewHolder {
        private FrameLayout container;

        public ViewHolderA(FrameLayout container) {
            super(container);
            this.container = container;
            // Clipping is turned off alongside the 16 dp side padding, so panel content can draw
            // into the padding.
            container.setClipChildren(false);
            container.setClipToPadding(false);
            container.setPadding(DimenUtil.dp2px(16), 0, DimenUtil.dp2px(16), 0);
        }

        PayStyleHolder<ProtocolData.HalfScreenModel> panelHolder;

        @Override
        public void release() {
            super.release();
            if (panelHolder != null) {
                panelHolder.recycle();
            }
        }

        @Override
        public void setActionListener(PayParaData actionListener) {
            super.setActionListener(actionListener);
            if (panelHolder != null) {
                panelHolder.setActionListener(actionListener);
            }
        }

        @Override
        public void attach(ViewGroup parent) {
            super.attach(parent);
            if (panelHolder != null) {
                panelHolder.attach(parent);
            }
        }

        @Override
        public void bindData(ProtocolData.HalfScreenModel item, int position) {
            if (panelHolder != null) {
                panelHolder.bind(item);
            }
        }

        @Override
        public void detach() {
            super.detach();
            if (panelHolder != null) {
                panelHolder.detach();
            }
        }

        /**
         * A stub added without params gets FrameLayout's default params, so the cast holds. A
         * ViewStub passes its params on to the view it inflates, so the gravity set here centres
         * the panel.
         */
        protected void addToContainer(View actual) {
            container.addView(actual);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) actual.getLayoutParams();
            params.gravity = Gravity.CENTER;
        }
    }

    public static class AdapterFullBookHolder extends ViewHolderA {
        public AdapterFullBookHolder(FrameLayout container) {
            super(container);

            // The panel layout stays uninflated in the stub; the panel holder receives the stub,
            // not an inflated view.
            ViewStub viewStub = new ViewStub(container.getContext(), R.layout.layout_chapter_pay_full_buy);
            addToContainer(viewStub);

            panelHolder = new FullBookBuyHolder(viewStub);
        }
    }

    public static class AdapterGridBatchViewHolder extends ViewHolderA {
        public AdapterGridBatchViewHolder(FrameLayout container) {
            super(container);

            ViewStub viewStub = new ViewStub(container.getContext(), R.layout.layout_chapter_pay_grid_batch_buy);
            addToContainer(viewStub);

            panelHolder = new ChapterPayBatchGridViewHolder(viewStub);
        }
    }

    public static class AdapterCouponViewHolder extends ViewHolderA {
        public AdapterCouponViewHolder(FrameLayout container) {
            super(container);

            ViewStub viewStub = new ViewStub(container.getContext(), R.layout.layout_chapter_pay_coupon);
            addToContainer(viewStub);

            panelHolder = new CouponPayHolder(viewStub);
        }
    }

    public static class AdapterPreViewHolder extends ViewHolderA {
        public AdapterPreViewHolder(FrameLayout container) {
            super(container);

            ViewStub viewStub = new ViewStub(container.getContext(), R.layout.layout_chapter_pay_preview_unlock);
            addToContainer(viewStub);

            panelHolder = new PreviewUnlockHolder(viewStub);
        }

    }

    public static class AdapterBatchAllHolder extends ViewHolderA {
        public AdapterBatchAllHolder(FrameLayout container) {
            super(container);

            ViewStub viewStub = new ViewStub(container.getContext(), R.layout.layout_chapter_pay_all_batch_buy);
            addToContainer(viewStub);

            panelHolder = new BatchAllBuyHolder(viewStub);
        }
    }

    public static class AdapterUnlockNextViewHolder extends ViewHolderA {
        public AdapterUnlockNextViewHolder(FrameLayout container) {
            super(container);

            ViewStub viewStub = new ViewStub(container.getContext(), R.layout.layout_chapter_pay_auto_unlock);
            addToContainer(viewStub);

            panelHolder = new AutoUnlockHolder(viewStub);
        }
    }

    public static class AdapterWatchAdViewHolder extends ViewHolder implements WatchAdHolder.Callback, WatchMultiAdPartHolder.FreezeListener {
        /**
         * Field initialisers run after the superclass constructor, so these lookups see the
         * inflated item view; each ad holder gets this holder as its listener.
         */
        private WatchMultiAdPartHolder adPartHolder = new WatchMultiAdPartHolder((ViewStub) findViewById(R.id.panel_watch_ads), this);

        private WatchAdHolder watchAdHolder = new WatchAdHolder((ViewStub) findViewById(R.id.watch_ad), this);

        /**
         * Both ad holders in one array, so listener, attach, detach and release reach each in the
         * same order.
         */
        private PayStyleHolder[] holders = new PayStyleHolder[]{adPartHolder, watchAdHolder};

        @Override
        public void release() {
            super.release();
            for (PayStyleHolder holder : holders) {
                if (holder != null) {
                    holder.recycle();
                }
            }
        }

        @Override
        public void setActionListener(PayParaData actionListener) {
            super.setActionListener(actionListener);
            for (PayStyleHolder holder : holders) {
                if (holder != null) {
                    holder.setActionListener(actionListener);
                }
            }
        }

        @Override
        public void attach(ViewGroup parent) {
            for (PayStyleHolder holder : holders) {
                if (holder != null) {
                    holder.attach(parent);
                }
            }
        }

        @Override
        public void bindData(ProtocolData.HalfScreenModel item, int pos) {
            // Both ad holders get the ad only for style 4 items and null otherwise; because the
            // view type is the style, this holder is normally bound only with style 4.
            adPartHolder.bind(item.style == 4 ? item.data.admobAd : null);

            watchAdHolder.bind(item.style == 4 ? item.data.admobAd : null);
        }

        @Override
        public void detach() {
            for (PayStyleHolder holder : holders) {
                if (holder != null) {
                    holder.detach();
                }
            }
        }

        @Override
        public void onFreeze() {
            // Reacts to a freeze by asking the reader to refresh through BookReadReceiver.
            BookReadReceiver.notifyRefresh(false, 2);
        }

        public AdapterWatchAdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared holder contract: the adapter sets the listener on each bind, and the default attach,
     * detach and release do nothing, so subclasses override only what their panels need.
     */
    public static abstract class ViewHolder extends AbsRecycleViewHolder<ProtocolData.HalfScreenModel> implements Releasable {

        protected PayParaData actionListener;

        /**
         * Disposes the listener itself, and because the adapter hands every holder the same
         * instance, this affects all holders that share it.
         */
        public void dispose() {
            if (actionListener != null) {
                actionListener.dispose();
            }
        }

        @Override
        public void release() {

        }

        public void setActionListener(PayParaData actionListener) {
            this.actionListener = actionListener;
        }

        public void attach(ViewGroup parent) {
        }

        @Override
        public abstract void bindData(ProtocolData.HalfScreenModel item, int position);


        public void detach() {
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
