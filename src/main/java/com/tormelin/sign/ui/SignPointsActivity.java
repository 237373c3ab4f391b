/*
 * Shows the points page from two presenter loads started in onCreate. The sign data fills the
 * points total and the task rows, and the shop list fills a row of prize images. Both show methods
 * rebuild their container from scratch, so a repeated response replaces the rows rather than
 * adding to them. A sign result also redraws the points and, when it carries sign info, opens
 * SignResultDialog. Task taps go to the presenter's onTaskClick.
 */
package com.tormelin.sign.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * The points page (ndaction:tojifencenter): the reader's points, the daily and other tasks (a
 * finished task's reward is claimed with a tap, an unfinished one opens its link), the prizes
 * points can be exchanged for, and the sign-in result with its rewarded video.
 */
public class SignPointsActivity extends BaseMvpActivity<SignPresenter> implements SignView {

    private TextView pointsText;
    private LinearLayout taskList;
    private LinearLayout shopList;

    @Override
    protected SignPresenter createPresenter() {
        return new SignPresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_points);
        findViewById(R.id.sign_points_back).setOnClickListener(new BackClickListener(this));
        pointsText = (TextView) findViewById(R.id.sign_points);
        taskList = (LinearLayout) findViewById(R.id.sign_points_tasks);
        shopList = (LinearLayout) findViewById(R.id.sign_points_shop);
        getPresenter().loadSignData();
        getPresenter().loadShopList();
    }

    @Override
    public void showSignData(ProtocolData.Response_3503 response) {
        showPoints(response);
    }

    @Override
    public void showSignResult(ProtocolData.Response_3503 response) {
        showPoints(response);
        // The dialog is skipped when the response has no sign info or the screen is already
        // closing.
        if (response.signInfo != null && !isFinishing()) {
            SignResultDialog dialog = new SignResultDialog(this, getPresenter());
            dialog.setSignData(response);
            dialog.show();
        }
    }

    private void showPoints(ProtocolData.Response_3503 response) {
        pointsText.setText(getString(R.string.sign_points_mine, response.myJiFen));
        // Cleared first; the base tasks are then listed before the other tasks.
        taskList.removeAllViews();
        addTasks(response.baseTaskItems);
        addTasks(response.taskItems);
    }

    private void addTasks(ArrayList<ProtocolData.JiFenTaskItem> tasks) {
        if (tasks == null) {
            return;
        }
        for (final ProtocolData.JiFenTaskItem task : tasks) {
            TextView row = (TextView) View.inflate(this, R.layout.item_sign_points_task, null);
            // A claimed reward shows the done label, a finished but unclaimed task the claim
            // label, and anything else the go label. Claimed wins even when hasFinished is false.
            int state = task.hasGetReward ? R.string.sign_points_task_done
                    : task.hasFinished ? R.string.sign_points_task_claim : R.string.sign_points_task_go;
            row.setText(getString(state, task.title));
            // Claimed rows are disabled, so their click listener does not fire.
            row.setEnabled(!task.hasGetReward);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().onTaskClick(task);
                }
            });
            taskList.addView(row);
        }
    }

    @Override
    public void showIntegralShop(ProtocolData.Response_40048 response) {
        shopList.removeAllViews();
        // A response without items leaves the row empty, since it was cleared first.
        if (response.items == null) {
            return;
        }
        // Each prize is a square of the prize dimension, loaded by URL into its own ImageView.
        int size = getResources().getDimensionPixelSize(R.dimen.sign_points_prize);
        for (ProtocolData.Response_40048_Items item : response.items) {
            ImageView prize = new ImageView(this);
            shopList.addView(prize, new LinearLayout.LayoutParams(size, size));
            ImageLoader.getInstance().pullForImageView(item.imgSrc, 0, prize);
        }
    }

    /** No prize of this page is an exchange item (the prizes are drawn on the sign-in page). */
    @Override
    public void openExchange(ProtocolData.JiFenShopItem item, com.tormelin.integral.address.Address address) {
    }
}
