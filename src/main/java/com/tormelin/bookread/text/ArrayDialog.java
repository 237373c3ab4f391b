/*
 * Shows a dialog listing the strings of a string-array resource under an optional title. The
 * constructor fills the list view of the holder built by createViewHolder and bound to the layout
 * from createContentView. It then hides both the title and its divider when the title text is
 * empty. Callers attach a click listener afterwards through setItemClickListener.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.frame.dialog.BaseDialog;
import com.tormelin.frame.dialog.holder.ViewHolderBinder;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.style.view.ExpandableHeightListView;

public class ArrayDialog extends BaseDialog<ArrayDialog.ViewHolder> {

    /**
     * 'items' must be a string-array resource id. 'title' is resolved through ResourceUtil, and an
     * empty result hides the header.
     */
    public ArrayDialog(Context context, @StringRes int title, @ArrayRes int items) {
        super(context);

        // The holder's views are used right after super, so they must already be bound by the time
        // the base constructor returns.
        ViewHolder viewHolder = getViewHolder();

        ListAdapter adapter = new ArrayAdapter<>(context,
                com.tormelin.R.layout.adg_select_dialog_item,
                com.tormelin.R.id.text1,
                context.getResources().getStringArray(items));
        viewHolder.listView.setAdapter(adapter);

        String titleString = ResourceUtil.getString(title);
        boolean titleEnable = !StringUtils.isEmpty(titleString);

        getViewHolder().titleView.setVisibility(titleEnable ? View.VISIBLE : View.GONE);
        getViewHolder().divider.setVisibility(titleEnable ? View.VISIBLE : View.GONE);

        if (titleEnable) {
            getViewHolder().titleView.setText(titleString);
        }
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.dialog_array_items, null);
    }

    @Override
    protected ArrayDialog.ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    /**
     * The position passed to the listener indexes the string array in resource order.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        getViewHolder().listView.setOnItemClickListener(listener);
    }

    /**
     * Holds the three views looked up by id in bind; those ids must exist in the
     * dialog_array_items layout, or the later calls on listView fail.
     */
    public static class ViewHolder implements ViewHolderBinder {

        TextView titleView;
        ExpandableHeightListView listView;
        View divider;

        @Override
        public void bind(View view) {
            titleView = view.findViewById(R.id.title);
            divider = view.findViewById(R.id.divider);
            listView = view.findViewById(R.id.items);
            listView.setExpanded(true);
            listView.setTouchable(true);
        }
    }
}
