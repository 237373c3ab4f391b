/*
 * Checks the search box on a bare Robolectric activity. Searcher.create attaches it to a
 * FrameLayout content view, and a listener records the keyword handed to onSearch. The search
 * button is tapped twice: a whitespace-only input must give only the empty-keyword toast, and a
 * padded word must arrive trimmed.
 */
package com.tormelin.storetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.zone.thirdpart.Searcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search box (BaseBrowserActivity's Searcher): a keyword is searched, a blank one is refused. */
@RunWith(RobolectricTestRunner.class)
public class SearchBoxTest {

    @Test
    public void keywordIsSearched_blankKeywordIsRefusedWithAHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        // A one-element array because the anonymous listener can only capture effectively final
        // locals; null means onSearch has not been called.
        final String[] searched = {null};
        Searcher searcher = Searcher.create(content);
        searcher.setOnSearchListener(new Searcher.OnSearchListener() {
            @Override
            public void onItemSelected(View candidateView, int index, String text) {
            }

            @Override
            public void onSearch(String keyword) {
                searched[0] = keyword;
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
            }
        });
        searcher.setShowing(true);
        assertTrue(searcher.isShowing());

        EditText input = activity.findViewById(R.id.search_input);
        // Three spaces are blank once trimmed, so no onSearch call is expected and the latest
        // toast must be the search_keyword_empty string.
        input.setText("   ");
        Taps.tap(activity.findViewById(R.id.search_button));
        assertNull(searched[0]);
        assertEquals(activity.getString(R.string.search_keyword_empty), ShadowToast.getTextOfLatestToast());

        // The spaces around the word check that onSearch receives "Alpha" rather than " Alpha ".
        input.setText(" Alpha ");
        Taps.tap(activity.findViewById(R.id.search_button));
        assertEquals("Alpha", searched[0]);
    }
}
