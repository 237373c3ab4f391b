/*
 * Drives the end-of-book page for book 1001 to its gift page, and drives a book page to send a
 * comment and a vote. Before each assertion the test waits with PersonalTab.waitFor for a view or
 * toast to change, because content arrives after setup. The gift test checks the author, a zero
 * balance and one gift page, sends once to get the balance refusal, then enters a custom quantity
 * of 5. The book-page test checks the comment toast, the cleared input, and the selected upvote
 * with its toast.
 */
package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.mvp.gift.GiftSendActivity;
import com.tormelin.zone.style.StyleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The gift page for a book's author (400101) from the end-of-book page, a gift is not sent without coins; comments and votes of a book's page. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest extends ServerTests {

	@Test
	@Config(qualifiers = "w360dp-h640dp") // a phone's height: the quantity list fits under Send
	public void endOfBookGiftOpensGiftPage_andSendingNeedsCoins() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndRecommenActivity.class)
				.putExtra(EndRecommenActivity.BOOK_KEY, "1001");
		final EndRecommenActivity end = Robolectric.buildActivity(EndRecommenActivity.class, intent).setup().get();
		final View present = end.findViewById(R.id.present);
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				// The present view gets its tag only after the page loads, so a tap before then
				// would not open the gift page.
				return present.getTag() != null;
			}
		});
		Taps.tap(present);
		intent = shadowOf(end).getNextStartedActivity();
		assertEquals(GiftSendActivity.class.getName(), intent.getComponent().getClassName());

		final GiftSendActivity gifts = Robolectric.buildActivity(GiftSendActivity.class, intent).setup().get();
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				return PersonalTab.text(gifts, R.id.author_name_tv).length() > 0;
			}
		});
		assertEquals("A. Writer", PersonalTab.text(gifts, R.id.author_name_tv));
		assertEquals("0", PersonalTab.text(gifts, R.id.balance_coin_num));
		// The server's gifts fit on one page of the pager.
		assertEquals(1, ((ViewPager2) gifts.findViewById(R.id.gift_pager)).getAdapter().getItemCount());

		// the chosen gift in the server's first quantity: the server refuses for the balance, and says so
		assertEquals("1", PersonalTab.text(gifts, R.id.send_num));
		assertEquals("Send", PersonalTab.text(gifts, R.id.send_btn));
		Taps.tap(gifts.findViewById(R.id.send_btn));
		// The refusal toast arrives after the server answers, so the test polls for it before
		// asserting.
		PersonalTab.waitFor(() -> "Your balance is not enough for this gift.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Your balance is not enough for this gift.", ShadowToast.getTextOfLatestToast());

		// "Other quantity…" with 5 typed and confirmed: the quantity box shows 5
		Taps.tap(gifts.findViewById(R.id.send_num));
		// Idling lets the quantity list appear after the tap on the quantity box.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView nums = (RecyclerView) gifts.findViewById(R.id.gift_num_list);
		// The last child of the list is the custom entry, recognised by its hint rather than its
		// text.
		View other = nums.getChildAt(nums.getChildCount() - 1);
		assertEquals("Other quantity…", String.valueOf(((TextView) other.findViewById(R.id.gift_num_tv)).getHint()));
		Taps.tap(other);
		((EditText) gifts.findViewById(R.id.input_num_et)).setText("5");
		Taps.tap(gifts.findViewById(R.id.input_num_ok));
		assertEquals("5", PersonalTab.text(gifts, R.id.send_num));
	}

	/** On a book's page a comment and a vote are sent through the comments model; the server's answer is shown. */
	@Test
	public void bookPageSendsCommentAndVote() throws Exception {
		// The page is opened through a code_visit_url extra that wraps a server address built from
		// StubServer.base.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class).putExtra("code_visit_url",
				"ndaction:readbyte(" + stubserver.StubServer.base() + "/api?actionid=8001&type=0&dstat=1&id=1001)");
		final StyleActivity page = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
		final EditText input = (EditText) page.findViewById(R.id.comments);
		// The comment box is filled only after the page is shown, so the test waits for isShown
		// first.
		PersonalTab.waitFor(input::isShown);
		input.setText("A fine map of the north.");
		Taps.tap(page.findViewById(R.id.send_btn));
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				return "Comment sent.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("Comment sent.", ShadowToast.getTextOfLatestToast());
		// A sent comment clears the input box.
		assertEquals("", input.getText().toString());

		final View upvote = page.findViewById(R.id.upvote);
		Taps.tap(upvote);
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				// The upvote view becomes selected once the server accepts the vote; the thanks
				// toast is checked after that.
				return upvote.isSelected();
			}
		});
		assertTrue(upvote.isSelected());
		assertEquals("Thanks for your vote!", ShadowToast.getTextOfLatestToast());
	}
}
