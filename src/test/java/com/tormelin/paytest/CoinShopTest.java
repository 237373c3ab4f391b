package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.pay.shop.CoinShopActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** G4: the coin shop (ndaction rechargecoin) lists the server's coin bundles; a bundle cannot be paid (billing unpaid). */
@RunWith(RobolectricTestRunner.class)
public class CoinShopTest {

    @BeforeClass
    public static void startServer() {
        stubserver.StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stubserver.StubServer.stop();
    }

    @Before
    public void setUp() {
        ApplicationInit.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void shopListsBundles_andATapPaysNothing() throws Exception {
        CoinShopActivity activity = Robolectric.buildActivity(CoinShopActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.shop_list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());

        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertNotNull(list.getChildAt(0));
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.ipay_pay_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
