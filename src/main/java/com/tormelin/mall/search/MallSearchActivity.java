/*
 * Runs a keyword search on one platform and lists the hits in a two-column grid; the platform and
 * an optional first keyword come from the intent built by start. A search runs once on create and
 * again on every editor action, and each answer replaces the grid contents. Tapping a hit opens
 * its detail page with request code 80. When that page returns RESULT_OK or 88, this screen passes
 * the same code and data to its own caller and closes, so the caller of start receives the
 * detail's result directly.
 */
package com.tormelin.mall.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.mall.GoodsItem;
import com.tormelin.mall.ShopItemAdapter;
import com.tormelin.mall.good.GoodDetailActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods search of the mall: a keyword field and the goods found (a goods page answer, 3607
 * shape), each opening its detail page. The detail's result is passed back to the caller.
 */
public class MallSearchActivity extends BaseActivity {
    /** Request code of a goods search. */
    public static final int CODE_SEARCH = 3605;
    private static final String KEY_PLATFORM = "KEY_SOURCE_PLATFORM";
    private static final String KEY_KEYWORD = "KEY_KEYWORD";

    private EditText keywordEdit;
    private ShopItemAdapter adapter;
    private final DataPuller puller = new DataPuller();
    private int sourcePlatform;

    /**
     * Must be started for a result: the caller later sees this requestCode together with the
     * detail page's result code.
     */
    public static void start(Activity activity, int sourcePlatform, String keyword, int requestCode) {
        Intent intent = new Intent(activity, MallSearchActivity.class);
        intent.putExtra(KEY_PLATFORM, sourcePlatform);
        intent.putExtra(KEY_KEYWORD, keyword);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to platform 4 when the intent carries none. The value is sent unchanged with
        // every search and passed on to the detail page.
        sourcePlatform = getIntent().getIntExtra(KEY_PLATFORM, 4);

        setContentView(R.layout.activity_mall_search);
        keywordEdit = (EditText) findViewById(R.id.mall_search_keyword);
        // A null keyword leaves the field empty, and the first search below then sends nothing.
        keywordEdit.setText(getIntent().getStringExtra(KEY_KEYWORD));
        RecyclerView list = (RecyclerView) findViewById(R.id.mall_search_goods);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ShopItemAdapter(this);
        list.setAdapter(adapter);

        adapter.setItemListener(new ShopItemAdapter.ItemListener() {
            @Override
            public void onItemClick(GoodsItem item, int position) {
                // Rows without goods data are ignored. Both ids are passed on as their
                // String.valueOf.
                if (item.goods != null) {
                    GoodDetailActivity.start(MallSearchActivity.this, String.valueOf(item.goods.newGoodsId),
                            String.valueOf(item.goods.recommendId), sourcePlatform, 80);
                }
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, whatever its actionId, starts a search and is reported as
                // handled.
                search();
                return true;
            }
        });
        search();
    }

    private void search() {
        // Whitespace-only input counts as empty: no request is sent and the grid keeps its
        // previous results.
        String keyword = keywordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String url = new NetWriter().append("platform", sourcePlatform).append("keyword", keyword).url(CODE_SEARCH);
        puller.pull(CacheType.ACT, CODE_SEARCH, url, ProtocolData.Response_3607.class, null, null,
                new PullCallback<ProtocolData.Response_3607>() {
                    @Override
                    public void onPulled(int id, ProtocolData.Response_3607 response, DataState state) {
                        List<GoodsItem> items = new ArrayList<>();
                        // A null answer, a resultState other than 10000, or a null goods list each
                        // produce an empty list, which clears the grid.
                        if (response != null && response.resultState == 10000 && response.shopGoodsItem != null) {
                            for (ProtocolData.ShopGoods goods : response.shopGoodsItem) {
                                GoodsItem item = new GoodsItem();
                                item.goods = goods;
                                items.add(item);
                            }
                        }
                        adapter.setData(items);
                    }

                    @Override
                    public void onError(int id, int errorCode, DataState state) {
                        // When a pull fails, only the error is shown and the grid keeps what it
                        // had.
                        showErrorMessage(errorCode);
                    }
                }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or results, such as a cancelled detail page, leave the search open.
        if (requestCode == 80 && (resultCode == RESULT_OK || resultCode == 88)) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        puller.destroy();
        super.onDestroy();
    }
}
