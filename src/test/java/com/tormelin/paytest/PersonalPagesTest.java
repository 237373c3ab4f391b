package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changxiang.ChangXiangActivity;
import com.tormelin.changxiang.ChangXiangVipTaskActivity;
import com.tormelin.datatest.DataWait;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.mvp.personal2.Personal2Activity;
import com.tormelin.zone.ndaction.NdActionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The personal tab's links to the profile page and the VIP centre, and the VIP task page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPagesTest extends ServerTests {

	/**
	 * The personal tab and the profile page that opens from its link show the week's reading time that the book
	 * reader reported (50043).
	 */
	@Test
	public void profileOpensFromItsLink() throws Exception {
		// 95 min in the reader on an online book; it reports the time read (50043) when the user leaves it
		java.util.concurrent.ThreadPoolExecutor data = com.tormelin.common.priorityexec.PriorityExecutorPools.getInstance().getDataExecutor();
		int stuck = data.getActiveCount(); // a request of an earlier test still out keeps its worker
		int sent = ReaderOnlinePopupsTest.sent("50043");
		ActivityController<TextViewerActivity> reader = ReaderOnlineTest.open("1001", 0);
		ReaderOnlineTest.page(reader.get());
		// its reports so far (the start's 0 s, refused) are answered before the reading
		assertTrue(DataWait.waitFor(() -> ReaderOnlinePopupsTest.sent("50043") > sent && data.getActiveCount() <= stuck && data.getQueue().isEmpty()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(95));
		int read = ReaderOnlinePopupsTest.sent("50043");
		reader.pause().stop();
		assertTrue(DataWait.waitFor(() -> ReaderOnlinePopupsTest.sent("50043") > read && data.getActiveCount() <= stuck && data.getQueue().isEmpty()));

		Personal2Activity tab = PersonalTab.open().get();
		assertEquals("Read this week: 1 h 35 min", PersonalTab.text(tab, R.id.week_read_time_tv));
		NdActionHandler.from(tab).handle("ndaction:topersoninfo()");
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(PersonActivity.class.getName(), intent.getComponent().getClassName());
		final PersonActivity profile = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				return PersonalTab.text(profile, R.id.person_rank).length() > 0;
			}
		});
		assertTrue(PersonalTab.text(profile, R.id.person_rank).startsWith("You read 1 h 35 min this week | Rank: "));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.view_no_record).getVisibility());
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.left).getVisibility());
	}

	/** On the own profile, a photo taken with the camera for the avatar goes on to the square crop. */
	@Test
	public void cameraPhotoForTheAvatarGoesToTheCrop() throws Exception {
		Personal2Activity tab = PersonalTab.open().get();
		NdActionHandler.from(tab).handle("ndaction:topersoninfo()");
		final PersonActivity profile = Robolectric.buildActivity(PersonActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		PersonalTab.waitFor(() -> PersonalTab.text(profile, R.id.person_rank).length() > 0);
		shadowOf(profile.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		Taps.tap(profile.findViewById(R.id.top_header));
		Taps.tap(shownWindowWithText(profile.getString(R.string.action_sheet_camera)));
		Intent camera = shadowOf(profile).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		assertTrue("the camera is told where to put the photo", photo != null);
		// the camera keeps the photo there and answers without data
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
	}

	/** A view showing {@code text} in a window other than the screens' (a pop-up), or null. */
	static View shownWindowWithText(String text) {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = org.robolectric.util.ReflectionHelpers.callStaticMethod(global, "getInstance");
			String[] names = org.robolectric.util.ReflectionHelpers.callInstanceMethod(instance, "getViewRootNames");
			for (String name : names) {
				View root = org.robolectric.util.ReflectionHelpers.callInstanceMethod(instance, "getRootView",
						org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, name));
				View found = root == null ? null : PersonalTab.withText(root, text);
				if (found != null) {
					return found;
				}
			}
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return null;
	}

	/**
	 * The VIP card's "Open" opens the VIP centre, which shows the server's VIP books and
	 * task; its charge dialog pays nothing (billing unpaid); the task page lists the free books,
	 * none of which a reader who is not VIP can take.
	 */
	@Test
	public void vipCardOpensVipCentre_andItsTaskPage() throws Exception {
		Personal2Activity tab = PersonalTab.open().get();
		Taps.tap(tab.findViewById(R.id.vip_card_button));
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(ChangXiangActivity.class.getName(), intent.getComponent().getClassName());

		final ChangXiangActivity centre = Robolectric.buildActivity(ChangXiangActivity.class, intent).setup().get();
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				return PersonalTab.text(centre, R.id.task_title).length() > 0;
			}
		});
		assertEquals("VIP task", PersonalTab.text(centre, R.id.task_title));
		assertEquals("VIP categories", PersonalTab.text(centre, R.id.vipTitle));

		// "Open VIP" asks the VIP terms (10301) and offers them in the charge dialog
		Taps.tap(PersonalTab.withText(centre.getWindow().getDecorView(), "Open VIP"));
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				return shownWindowWithText("12 months") != null;
			}
		});
		assertTrue(shownWindowWithText("12 months") != null);
		// its "Pay now" reaches billing, which answers that nothing can be paid
		Taps.tap(shownWindowWithText(centre.getString(R.string.layout_vip_pay_now)));
		PersonalTab.waitFor(() -> centre.getString(R.string.ipay_pay_unavailable).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(centre.getString(R.string.ipay_pay_unavailable), ShadowToast.getTextOfLatestToast());

		Taps.tap(centre.findViewById(R.id.panel_task));
		intent = shadowOf(centre).getNextStartedActivity();
		assertEquals(ChangXiangVipTaskActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ChangXiangVipTaskActivity> c = Robolectric.buildActivity(ChangXiangVipTaskActivity.class, intent).setup();
		final Activity task = c.get();
		final android.widget.GridView books = (android.widget.GridView) task.findViewById(R.id.book_list);
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				return books.getAdapter() != null && books.getAdapter().getCount() > 0;
			}
		});
		assertEquals(3, books.getAdapter().getCount());
		View row = books.getAdapter().getView(0, null, books);
		assertEquals("Alpha", String.valueOf(((TextView) row.findViewById(R.id.name)).getText()));
		assertTrue(!row.findViewById(R.id.action_buy).isEnabled());
	}
}
