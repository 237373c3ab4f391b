/*
 * Exercises the chapter purchase dialog that BatchBuyDialogs.showBuyDialogWithChapters builds,
 * with each listener counting its calls in one-element arrays that the tests read afterwards.
 * setUp stores the application in ApplicationInit and builds a plain activity to host the dialog.
 * show then opens a dialog for a given chapter count. Before a test reads a counter it idles the
 * main looper, so any work the dialog posted has run. The tests cover buying, closing, the
 * batch-buy link and a book of one chapter.
 */
package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.common.widget.dialog.AlertDialog;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The purchase confirmation: buy confirms, batch buy hands on, a plain close counts as a refusal. */
@RunWith(RobolectricTestRunner.class)
public class BatchBuyDialogTest {

    /**
     * The arrays let the anonymous listeners change a value the test can read; JUnit makes a new
     * instance for each test, so every counter starts at zero.
     */
    private Activity activity;
    private final int[] confirmed = new int[1];
    private final int[] dismissed = new int[1];
    private final int[] batch = new int[1];
    /**
     * Stays null until the no-hint checkbox reports a change.
     */
    private final Boolean[] noHint = new Boolean[1];

    @Before
    public void setUp() {
        // Set before the activity and dialog are built, so it already holds the Robolectric
        // application when they run.
        ApplicationInit.context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * For chapterCount 10 the trailing arguments are 1, 10, 0, 9, 5, 2 and 0. The tests check that
     * the balance text contains 5 and that the batch link is hidden when the count is 1.
     */
    private AlertDialog show(int chapterCount) {
        return BatchBuyDialogs.showBuyDialogWithChapters(activity, "This chapter costs 10 coins",
                new BatchBuyDialogs.OnSelectionChangeListener() {
                    @Override
                    public void onSelectionChanged(View view, boolean isChecked) {
                        noHint[0] = isChecked;
                    }
                }, new BatchBuyDialogs.OnConfirmListener() {
                    @Override
                    public void onConfirmed() {
                        confirmed[0]++;
                    }
                }, new BatchBuyDialogs.OnDismissedListener() {
                    @Override
                    public void onDismissed(View view) {
                        dismissed[0]++;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        batch[0]++;
                    }
                }, null, 1, chapterCount, 0, chapterCount - 1, 5, 2, 0);
    }

    @Test
    public void buy_confirms_withoutCountingAsRefusal() {
        AlertDialog dialog = show(10);
        assertTrue(dialog.isShowing());
        TextView balance = (TextView) dialog.findViewById(R.id.batch_buy_balance);
        assertTrue(balance.getText().toString().contains("5"));
        // The selection listener records the checkbox state, so a tap must turn noHint from null
        // to TRUE.
        Taps.tap(dialog.findViewById(R.id.batch_buy_no_hint));
        assertEquals(Boolean.TRUE, noHint[0]);

        // Confirming must call onConfirmed once and must not also count as a dismissal.
        Taps.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        assertEquals(1, confirmed[0]);
        assertEquals(0, dismissed[0]);
    }

    @Test
    public void close_isARefusal_andBatchBuyOnlyHandsOn() {
        AlertDialog dialog = show(10);
        // Closing without any button is reported through onDismissed, the refusal path.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(1, dismissed[0]);
        assertEquals(0, confirmed[0]);

        // The counters carry over from the first dialog, so dismissed is already 1 here.
        dialog = show(10);
        View more = dialog.findViewById(R.id.batch_buy_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        Taps.tap(more);
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        // The batch link calls only its click listener. The dismissal count stays at 1 after this
        // second close, so a close that follows batch buy is not counted as another refusal.
        assertEquals(1, batch[0]);
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void singleChapterBook_offersNoBatchBuy() {
        // With a single chapter the batch-buy link is GONE, and opening the dialog confirms
        // nothing.
        AlertDialog dialog = show(1);
        assertEquals(View.GONE, dialog.findViewById(R.id.batch_buy_more).getVisibility());
        assertFalse(confirmed[0] > 0);
    }
}
