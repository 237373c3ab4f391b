/*
 * Covers three coin views. The shop test waits for the bundle list, lays out the RecyclerView so a
 * row exists to tap, and expects the pay-unavailable toast. The shop's back button first raises a
 * dialog fragment tagged "retention", and only a later back press finishes the activity. The
 * second test reaches the bundle page through the intent that the personal tab's "Coin bundles"
 * menu entry starts. The third test drives BundleScrollView directly with hand-built BundleInfo
 * data.
 */
package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.pay.bundle.BundleInfo;
import com.tormelin.pay.bundle.BundleScrollView;
import com.tormelin.pay.shop.CoinShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The coin shop (ndaction rechargecoin) lists the server's coin bundles; a bundle cannot be paid (billing unpaid); leaving it shows the offer for staying. */
@RunWith(RobolectricTestRunner.class)
public class CoinShopTest extends ServerTests {

    @Test
    public void shopListsBundles_andATapPaysNothing() throws Exception {
        final CoinShopActivity activity = Robolectric.buildActivity(CoinShopActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.shop_list);
        // The adapter may still be null before the list loads, so both conditions are checked.
        PersonalTab.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());

        // Raw 1080 and 1920 decode as UNSPECIFIED measure specs of those sizes. The layout call
        // then gives a 1080x1920 frame, so the list creates child views to tap.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertNotNull(list.getChildAt(0));
        Taps.tap(list.getChildAt(0));
        ShadowLooper.idleMainLooper();
        // A bundle tap ends at the pay-unavailable toast; nothing is charged.
        assertEquals(activity.getString(R.string.ipay_pay_unavailable), ShadowToast.getTextOfLatestToast());

        // leaving the first time: the server's offer for staying is shown; leaving again closes the shop
        Taps.tap(activity.findViewById(R.id.shop_back));
        // The offer fragment appears after the back tap is handled, so the test polls for its tag.
        PersonalTab.waitFor(new PersonalTab.Check() {
            @Override
            public boolean ok() {
                return activity.getSupportFragmentManager().findFragmentByTag("retention") != null;
            }
        });
        androidx.fragment.app.DialogFragment offer = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("retention");
        assertNotNull(offer);
        assertEquals("Wait! A bonus for your first recharge", PersonalTab.text(offer.getDialog(), R.id.title));
        assertEquals("+50 coins", PersonalTab.text(offer.getDialog(), R.id.right_ext_num));
        // The offer is closed first, so the next back press reaches the activity and finishes the
        // shop.
        Taps.tap(offer.getDialog().findViewById(R.id.close));
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The coin bundles (3708) open from the personal tab; a tap on a bundle reaches billing, which pays nothing. */
    @Test
    public void bundlesFromPersonalTab_andATapPaysNothing() throws Exception {
        // tapMenu returns the intent that the personal tab starts for the "Coin bundles" entry.
        android.content.Intent intent = PersonalTab.tapMenu(PersonalTab.open().get(), "Coin bundles");
        final com.tormelin.pay.bundle.CoinBundleActivity page = Robolectric.buildActivity(com.tormelin.pay.bundle.CoinBundleActivity.class, intent).setup().get();
        PersonalTab.waitFor(new PersonalTab.Check() {
            @Override
            public boolean ok() {
                RecyclerView list = (RecyclerView) page.findViewById(R.id.bundle_list);
                // The view lookup is repeated on every poll, and a null list keeps the wait going.
                return list != null && list.getAdapter().getItemCount() > 0;
            }
        });
        RecyclerView list = (RecyclerView) page.findViewById(R.id.bundle_list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // The tap goes to the desc_bg view inside the row rather than to the row itself.
        Taps.tap(list.getChildAt(0).findViewById(R.id.desc_bg));
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.ipay_pay_unavailable), ShadowToast.getTextOfLatestToast());
    }

    /** A bundle line that shows no cards hides the card row, also in the view that showed the line before's cards. */
    @Test
    public void bundleLineWithoutCards_hidesTheCardsOfTheLineBefore() {
        // Setting the view as content attaches it to a window; isShown is true only for views
        // attached with visible ancestors.
        BundleScrollView lines = new BundleScrollView(Robolectric.buildActivity(Activity.class).setup().get());
        ((Activity) lines.getContext()).setContentView(lines);
        BundleInfo cards = new BundleInfo();
        // BundleMsgInfo and SignCardBundleInfo are inner classes, so they are created through the
        // ProtocolData instance.
        cards.msgInfo = ProtocolData.getInstance().new BundleMsgInfo();
        cards.msgInfo.content = "2 of 3 cards";
        cards.msgInfo.showIcon = true;
        cards.cardBundleInfo = ProtocolData.getInstance().new SignCardBundleInfo();
        // With 3 cards needed and 2 bought, card_1 must be shown and selected.
        cards.cardBundleInfo.needBuyNum = 3;
        cards.cardBundleInfo.buyNum = 2;
        lines.setData(Collections.singletonList(cards), 0);
        View card = lines.getChildAt(0).findViewById(R.id.card_1);
        assertTrue(card.isShown() && card.isSelected());

        BundleInfo plain = new BundleInfo();
        plain.msgInfo = ProtocolData.getInstance().new BundleMsgInfo();
        plain.msgInfo.content = "no cards";
        // plain shares the cardBundleInfo of cards and sets only the content text. Hiding the card
        // row therefore depends on the message info, not on missing card data.
        plain.cardBundleInfo = cards.cardBundleInfo;
        // The same position is set again, so the card view taken from the first line is checked
        // after reuse.
        lines.setData(Collections.singletonList(plain), 0);
        assertFalse(card.isShown());
    }
}
