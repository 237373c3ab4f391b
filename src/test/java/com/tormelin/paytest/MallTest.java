/*
 * Walks the mall from the personal tab. It waits for three goods and lays out the list to tap the
 * Notebook card, then opens its detail page and tries to buy with no coins. It then opens my
 * rebates and their rules from the mall's right_view. Each screen is built from the intent the
 * previous screen started. A second test checks that the save-money tip closes on back.
 */
package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.mall.MallCenterActivity;
import com.tormelin.mall.SaveMoneyTipActivity;
import com.tormelin.mall.good.GoodDetailActivity;
import com.tormelin.mall.rebate.MyRebateActivity;
import com.tormelin.mall.rebate.RebateTipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mall from the personal tab (3604, 3607), a good's page (3602), my rebates and their rules (3609, 3614), the save-money how-to. */
@RunWith(RobolectricTestRunner.class)
public class MallTest extends ServerTests {

	@Test
	public void mallListsGoods_andAGoodOpensItsPage() throws Exception {
		Intent intent = PersonalTab.tapMenu(PersonalTab.open().get(), "Mall");
		final MallCenterActivity mall = Robolectric.buildActivity(MallCenterActivity.class, intent).setup().get();
		final RecyclerView goods = (RecyclerView) mall.findViewById(R.id.goods);
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				// Waits for at least three goods, then expects exactly three, so a longer list
				// fails the assertion instead of the wait.
				return goods.getAdapter() != null && goods.getAdapter().getItemCount() >= 3;
			}
		});
		assertEquals(3, goods.getAdapter().getItemCount());
		// EXACTLY specs give the list a real 1080x1920 size, so its rows are created and can be
		// found and tapped.
		goods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		goods.layout(0, 0, 1080, 1920);
		View card = PersonalTab.withText(goods, "Notebook");
		assertNotNull(card);
		// withText returns the inner text view; climbing until the parent is the list reaches the
		// row view that the RecyclerView holds.
		while (card.getParent() != goods) {
			card = (View) card.getParent();
		}
		Taps.tap(card);
		intent = shadowOf(mall).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), intent.getComponent().getClassName());

		final GoodDetailActivity good = Robolectric.buildActivity(GoodDetailActivity.class, intent).setup().get();
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				return PersonalTab.text(good, R.id.name).length() > 0;
			}
		});
		assertEquals("Notebook", PersonalTab.text(good, R.id.name));
		// The page shows the server's name and price for the good tapped in the list.
		assertEquals("12", PersonalTab.text(good, R.id.price));

		// buying it (3603) needs coins the new reader does not have
		Taps.tap(good.findViewById(R.id.action_buy));
		// The refusal toast arrives after the server answers, so the test polls for it.
		PersonalTab.waitFor(() -> "Your balance is not enough for this good.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Your balance is not enough for this good.", ShadowToast.getTextOfLatestToast());

		// the mall's "My rebates" (3609) and its rules (3614)
		Taps.tap(mall.findViewById(R.id.right_view));
		MyRebateActivity rebates = Robolectric.buildActivity(MyRebateActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
		Taps.tap(rebates.findViewById(R.id.rules));
		final View rules = Robolectric.buildActivity(RebateTipActivity.class, shadowOf(rebates).getNextStartedActivity()).setup().get().findViewById(R.id.list);
		// The rules list fills after setup, so the test waits until the question text appears.
		PersonalTab.waitFor(() -> PersonalTab.withText(rules, "How do I earn a rebate?") != null);
		assertNotNull(PersonalTab.withText(rules, "How do I earn a rebate?"));
	}

	@Test
	public void saveMoneyTip_backCloses() {
		SaveMoneyTipActivity tip = Robolectric.buildActivity(SaveMoneyTipActivity.class).setup().get();
		// The back view alone finishes the tip screen.
		Taps.tap(tip.findViewById(R.id.back));
		assertTrue(tip.isFinishing());
	}
}
