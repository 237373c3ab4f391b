/*
 * Buys chapters through PaymentManager and checks both the result and whether queryPurchasedIds
 * records the chapter for book 1002. buy runs a pay task and waits on it, then idles the main
 * looper before reading what the listener stored. A free chapter gives 10000 and a download URL,
 * and a paid one gives -12 with ERROR_RECHARGE. In the third test a signed-in session presses the
 * purchase prompt's positive button and is sent to CoinShopActivity.
 */
package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.Taps;
import com.tormelin.common.ResultMessage;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.payment.PaymentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Buying a chapter through the server (20002); a paid chapter stays unbought (billing answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest extends ServerTests {

    private ResultMessage buy(String bookId, String chapterId) throws Exception {
        PaymentEntity entity = new PaymentEntity();
        entity.setBookId(bookId);
        entity.setChapterId(chapterId);
        // The anonymous listener can only capture effectively final locals, so it writes into this
        // one-slot array.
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
        // Runs any callback posted to the main looper, so result[0] is read after the listener has
        // had its chance to fill it. It stays null if no callback came.
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    @Test
    public void paidChapter_isRefused_withRechargeCode_andStaysLocked() throws Exception {
        ResultMessage result = buy("1002", "1002002");
        assertNotNull(result);
        // -12 together with the ERROR_RECHARGE code means the server asked for a recharge instead
        // of charging.
        assertEquals(-12, result.getResultCode());
        assertEquals(String.valueOf(PaymentHandler.ERROR_RECHARGE), result.getErrorCode());
        // The refused chapter must not appear among the book's purchased ids.
        assertFalse(PaymentManager.queryPurchasedIds(null, "1002", 0, false).contains("1002002"));
    }

    /** "buy now" on the purchase prompt with no coins: the server's 10011 leads to the coin shop, the chapter stays unbought. */
    @Test
    public void buyNow_withNoCoins_opensCoinShop() throws Exception {
        // A session with an account makes the prompt act for a signed-in reader; it is cleared at
        // the end of the test.
        com.tormelin.zone.sessionmanage.UserSession session = new com.tormelin.zone.sessionmanage.UserSession();
        session.account = "fb_reader";
        com.tormelin.zone.sessionmanage.SessionManager.setSession(session);
        PaymentEntity entity = new PaymentEntity();
        entity.setBookId("1002");
        entity.setChapterId("1002002");
        entity.setName("1002002.zip");
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), com.tormelin.payment.PurchaseHintActivity.class)
                .putExtra(com.tormelin.payment.PurchaseHintActivity.extraPaymentEntity, entity)
                .putExtra(com.tormelin.payment.PurchaseHintActivity.extraDes, "Chapter 2: 10 coins");
        final com.tormelin.payment.PurchaseHintActivity hint = org.robolectric.Robolectric
                .buildActivity(com.tormelin.payment.PurchaseHintActivity.class, intent).setup().get();
        // Presses the prompt dialog's positive button, its "buy now".
        Taps.tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        android.content.Intent next = null;
        // Polls up to 200 times, sleeping 20 ms and idling the looper each time, because the
        // server answers on another thread.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = org.robolectric.Shadows.shadowOf(hint).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(com.tormelin.pay.shop.CoinShopActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PaymentManager.queryPurchasedIds(null, "1002", 0, false).contains("1002002"));
        com.tormelin.zone.sessionmanage.SessionManager.setSession(null);
    }

    @Test
    public void freeChapter_isBought_andRecorded() throws Exception {
        ResultMessage result = buy("1002", "1002001");
        // 10000 is the success code; the purchase must also return a non-empty download URL and be
        // recorded.
        assertEquals(10000, result.getResultCode());
        assertFalse(result.getDownloadUrl().isEmpty());
        assertTrue(PaymentManager.queryPurchasedIds(null, "1002", 0, false).contains("1002001"));
    }
}
