/*
 * Shows the VIP task page: a grid of books from protocol 33002 and the task rules, one TextView
 * per line. Tapping receive on a book that can be received opens a confirm dialog whose second
 * button asks the presenter to claim it. Link taps run the URL as an action. Views are found in
 * onContentChanged during setContentView, before initView builds the adapter.
 */
package com.tormelin.changxiang;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.ui.dialog.ConfirmDialog;
import com.tormelin.zone.style.view.ExpandableHeightGridView;

public class ChangXiangVipTaskActivity extends BaseMvpActivity<ChangXiangVipTaskPresenter> implements ChangXiangVipTaskView {
    ExpandableHeightGridView bookList;
    LinearLayout rulesContainer;
    private com.tormelin.changxiang.adapter.TaskBookAdapter adapter;

    /**
     * Each rule line is full width, with a 15 dp top gap, 6 dp extra line spacing and 12 sp text.
     */
    private TextView createRuleView(String line) {
        TextView view = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = AppHelper.convertDipToPx(15);
        view.setLayoutParams(params);
        view.setLineSpacing(AppHelper.convertDipToPx(6), 1f);
        view.setTextColor(getResources().getColor(R.color.uniform_text_1));
        view.setTextSize(12);
        view.setText(line);
        return view;
    }

    private void addRules(String[] rules) {
        // Rules are added only once. After a claim the presenter reloads the tasks and calls
        // showTaskData again, and this check keeps the lines from being duplicated.
        if (rulesContainer.getChildCount() > 0) {
            return;
        }
        for (int i = 0; i < rules.length; i++) {
            rulesContainer.addView(createRuleView(rules[i]));
        }
    }

    private void initView() {
        adapter = new com.tormelin.changxiang.adapter.TaskBookAdapter(this);
        bookList.setExpanded(true);
        bookList.setTouchable(true);
        bookList.setAdapter(adapter);
        adapter.setOnItemActionListener(new com.tormelin.changxiang.adapter.TaskBookAdapter.OnItemActionListener() {
            @Override
            public void onReceiveClick(final ProtocolData.Response_33002_Book book) {
                // A book that cannot be received ignores the tap, so no dialog opens.
                if (!book.canReceive) {
                    return;
                }
                ConfirmDialog dialog = new ConfirmDialog(ChangXiangVipTaskActivity.this, 0, R.string.received_tip, R.string.cancel, R.string.common_btn_confirm);
                dialog.setButtonListener(new ConfirmDialog.ButtonListener() {
                    @Override
                    public void doButton2() {
                        // Only the second button claims the book; the first button does nothing.
                        getPresenter().receiveBook(book);
                    }

                    @Override
                    public void doButton1() {

                    }
                });
                dialog.show();
            }

            @Override
            public void onLinkClick(String url) {
                // Exceptions thrown while running the link are caught and dropped here.
                try {
                    executeNdAction(url);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected ChangXiangVipTaskPresenter createPresenter() {
        return new ChangXiangVipTaskPresenterImpl(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        bookList = (ExpandableHeightGridView) find(R.id.book_list);
        rulesContainer = (LinearLayout) find(R.id.rules);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chang_xiang_vip_task);
        initView();
    }

    @Override
    public void showTaskData(ProtocolData.Response_33002 data) {
        if (data == null) {
            return;
        }
        adapter.setDataArray(data.books);
        // Rule text is split on newline characters, so "a\nb" gives two rule views.
        String[] rules = data.rule.split("\\n");
        addRules(rules);
    }
}
