/*
 * Screen showing two money-saving steps, with a horizontal row of platforms that chooses which
 * second-step picture appears. It builds the row from two parallel resource arrays of names and
 * ids, drops the first entry and selects the new first one. Both step images are scaled to the
 * full screen width. onContentChanged, run by setContentView, binds the two step images before
 * onCreate sizes them.
 */
package com.tormelin.mall;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.mall.search.PlatformItem;
import com.tormelin.mall.search.SearchCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class SaveMoneyTipActivity extends BaseActivity {
    ImageView step1Image;
    ImageView step2Image;
    SearchCategoryAdapter sourceAdapter;
    RecyclerView sourceList;
    View navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_money_tip);
        navigationBar = findViewById(R.id.navigation_bar);


        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        sourceList = findViewById(R.id.panel_source);

        sourceList.setLayoutManager(new SourceLayoutManager(this, this, LinearLayoutManager.HORIZONTAL, false));
        sourceAdapter = new SearchCategoryAdapter(this);
        sourceList.setAdapter(sourceAdapter);

        sourceAdapter.setItemClickListener(new SourceSelectListener(this));

        List<PlatformItem> platformItems = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.mall_platform);
        // ids is read at the same index as names, so it must have at least as many entries.
        int[] ids = getResources().getIntArray(R.array.mall_platform_id);

        PlatformItem platformItem;
        for (int i = 0, size = names.length; i < size; i++) {
            platformItem = new PlatformItem();
            platformItem.name = names[i];
            platformItem.id = ids[i];
            platformItems.add(platformItem);
        }

        // The first platform is left out of this row. The list needs at least two entries, because
        // get(0) at the end of onCreate selects the new first item.
        platformItems.remove(0);
        sourceAdapter.setData(platformItems);

        // Each height keeps its drawable's aspect ratio at screen width. For example, an intrinsic
        // 750x400 image on a 1080px screen gives 400*1080/750 = 576. Multiplying before dividing
        // keeps integer precision.
        int width = getResources().getDisplayMetrics().widthPixels;
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.img_save_money_step_1);
        step1Image.getLayoutParams().height = drawable.getIntrinsicHeight() * width / drawable.getIntrinsicWidth();
        Drawable pddDrawable = ContextCompat.getDrawable(this, R.drawable.img_save_money_step_taobao);
        // The step-2 height comes from this image and is set once; selectPlatform later changes
        // only the picture.
        step2Image.getLayoutParams().height = pddDrawable.getIntrinsicHeight() * width / pddDrawable.getIntrinsicWidth();

        // This runs on the UI thread, so runOnUiThread performs the scroll at once, before the
        // first platform is selected.
        runOnUiThread(new SourceInitTask(this));

        selectPlatform(platformItems.get(0));
    }

    final void selectPlatform(PlatformItem item) {
        sourceAdapter.setSelected(item);
        sourceAdapter.notifyDataSetChanged();
        // Ids 1 and 2 each choose a step-2 picture; any other id keeps the current picture.
        switch (item.id) {
            case 1:
                step2Image.setImageResource(R.drawable.img_save_money_step_pinduoduo);
                break;
            case 2:
                step2Image.setImageResource(R.drawable.img_save_money_step_taobao);
                break;

        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        step1Image = findViewById(R.id.step_1);
        step2Image = findViewById(R.id.step_2);
    }

    /** Horizontal row of the platform names. */
    static class SourceLayoutManager extends LinearLayoutManager {
        SourceLayoutManager(android.content.Context context, SaveMoneyTipActivity activity, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }
    }

    /** A tapped platform becomes the selected one. */
    static class SourceSelectListener implements SearchCategoryAdapter.OnItemClickListener {
        private final SaveMoneyTipActivity activity;

        SourceSelectListener(SaveMoneyTipActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(PlatformItem item, int position) {
            activity.selectPlatform(item);
        }
    }

    /** Shows the platform row from its start. */
    static class SourceInitTask implements Runnable {
        private final SaveMoneyTipActivity activity;

        SourceInitTask(SaveMoneyTipActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Scrolls only when the list field has been assigned.
            if (activity.sourceList != null) {
                activity.sourceList.scrollToPosition(0);
            }
        }
    }
}
