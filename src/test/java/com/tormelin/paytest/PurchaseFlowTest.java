package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.ApplicationInit;
import com.tormelin.common.ResultMessage;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.payment.PaymentManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** G3/D7: buying a chapter through the server (20002); a paid chapter stays unbought (billing answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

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

    private ResultMessage buy(String bookId, String chapterId) throws Exception {
        PaymentEntity entity = new PaymentEntity();
        entity.setBookId(bookId);
        entity.setChapterId(chapterId);
        final ResultMessage[] result = new ResultMessage[1];
        PaymentManager.createPayTask(new PaymentManager.OnResultListener() {
            @Override
            public void onResult(ResultMessage r) {
                result[0] = r;
            }

            @Override
            public void onDownload(String url, String name, int size) {
            }
        }).execute(entity).get(20, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    @Test
    public void paidChapter_isRefused_withRechargeCode_andStaysLocked() throws Exception {
        ResultMessage result = buy("1002", "1002_2");
        assertNotNull(result);
        assertEquals(-12, result.getResultCode());
        assertEquals(String.valueOf(PaymentHandler.ERROR_RECHARGE), result.getErrorCode());
        assertFalse(PaymentManager.queryPurchasedIds(null, "1002", 0, false).contains("1002_2"));
    }

    @Test
    public void freeChapter_isBought_andRecorded() throws Exception {
        ResultMessage result = buy("1002", "1002_1");
        assertEquals(10000, result.getResultCode());
        assertFalse(result.getDownloadUrl().isEmpty());
        assertTrue(PaymentManager.queryPurchasedIds(null, "1002", 0, false).contains("1002_1"));
    }
}
