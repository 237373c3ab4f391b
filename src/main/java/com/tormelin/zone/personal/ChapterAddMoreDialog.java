/*
 * Shows a list of rule strings in a dialog with a white panel rounded at 16dp and a close button.
 * The constructor passes the rules to a list adapter that writes each ruleStr into one row and
 * attaches it to the ListView found by the view holder. The close button's listener, set up here,
 * dismisses the dialog, and canAutoDismiss returns false.
 */
package com.tormelin.zone.personal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.frame.dialog.BaseDialog;
import com.tormelin.frame.dialog.binder.ViewHolderBinder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.os.ViewUtil;
import com.tormelin.util.AppHelper;
import com.tormelin.widgets.ShapeDrawableFactory;
import com.tormelin.zone.adapter.HolderListAdapter;

import java.util.ArrayList;

public class ChapterAddMoreDialog extends BaseDialog<ChapterAddMoreDialog.ViewHolder> {

    AddMoreRuleAdapter adapter;

    public ChapterAddMoreDialog(Context context,  ArrayList<ProtocolData.RuleCommon> data) {
        super(context);
        // The holder's views are used right below, so they must already be bound when the base
        // constructor returns.
        ViewHolder viewHolder = getViewHolder();
        adapter = new AddMoreRuleAdapter(context);
        adapter.setDataArray(data);
        viewHolder.rules.setAdapter(adapter);

        viewHolder.btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChapterAddMoreDialog.this.dismiss();
            }
        });
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.dialog_add_more_tip, null);
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected boolean canAutoDismiss() {
        return false;
    }

    public static class ViewHolder implements ViewHolderBinder {
        ListView rules;
        private View bg;
        private View btn_exit;

        @Override
        public void bind(View view) {
            this.rules = view.findViewById(R.id.rules);
            this.btn_exit = view.findViewById(R.id.btn_exit);
            this.bg = view.findViewById(R.id.bg);
            // The radius is converted from dp, so the rounding looks the same across screen
            // densities.
            ViewUtil.setBackground(this.bg, ShapeDrawableFactory.createRoundDrawable(view.getContext(),
                    Color.WHITE,
                    AppHelper.convertDipToPx(16.0f)));
        }
    }

    /**
     * One row per rule, inflated from add_more_ruleitem, showing only its ruleStr.
     */
    public class AddMoreRuleAdapter extends HolderListAdapter<ProtocolData.RuleCommon, AddMoreRuleAdapter.ViewHolder> {

        public AddMoreRuleAdapter(Context context) {
            super(context);
        }

        @Override
        protected ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflate(R.layout.add_more_ruleitem));
        }

        public class ViewHolder extends HolderListAdapter.PagedViewHolder<ProtocolData.RuleCommon> {
            TextView tv_content;
            public ViewHolder(View itemView) {
                super(itemView);
                tv_content = itemView.findViewById(R.id.tv_content);
            }

            @Override
            protected void bindData(ProtocolData.RuleCommon bean) {
                tv_content.setText(bean.ruleStr);
            }
        }

    }
}
