package com.tormelin.paytest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tormelin.R;
import com.tormelin.circle.CircleAccountActivity;
import com.tormelin.circle.CircleActivity;
import com.tormelin.common.view.WebGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The promotion circle opens its page (AppConfig.circleUrl, on the stand-in server); its account shows the amounts (50028). */
@RunWith(RobolectricTestRunner.class)
public class CircleTest extends ServerTests {

	@Test
	public void circleLoadsItsPage() {
		CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
		WebGroup web = (WebGroup) circle.findViewById(R.id.webview);
		String url = shadowOf(web.getWebView()).getLastLoadedUrl();
		// The trailing "?" requires query parameters after the page path; the URL is the failure
		// message.
		assertTrue(url, url != null && url.startsWith("http://127.0.0.1:18765/pages/circle.html?"));
	}

	@Test
	public void accountShowsTheAmounts() throws Exception {
		final CircleAccountActivity account = Robolectric.buildActivity(CircleAccountActivity.class).setup().get();
		// The amount may be filled in after setup returns, so the test waits for non-empty text
		// before checking that it begins with 0.00.
		PersonalTab.waitFor(() -> PersonalTab.text(account, R.id.already_num).length() > 0);
		assertTrue(PersonalTab.text(account, R.id.already_num).startsWith("0.00 "));
	}
}
