/*
 * Base pager adapter that keeps each page's saved state across page destruction and across the
 * pager's own state saving. Destroying a page stores its Parcelable in a sparse array keyed by
 * position, and subclasses read it back through getSavedState when building that page again.
 * setPrimaryItem notifies the page the pager shows as current. saveState and restoreState carry
 * the whole array through SuperPagerAdapter$SavedState.
 */
package com.tormelin.common.view;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import changdu.android.support.v4.view.PagerAdapter;
import changdu.android.support.v4.view.ViewPager;

public abstract class SuperPagerAdapter extends PagerAdapter {
            private SparseArray<Object> savedStates;

            public SuperPagerAdapter() {
                savedStates = new SparseArray<Object>();
            }

            @Override
            public final int getItemPosition(Object object) {
                // Returning POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged, so the saved states are what carry page state across.
                return POSITION_NONE;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (object == null || !(object instanceof SuperPagerPage)) {
                    return;
                }
                SuperPagerPage pagerPage = (SuperPagerPage) object;
                int indexOfView = pagerPage.getPosition();

                Parcelable state = pagerPage.saveState();
                // The state of every destroyed page is saved under its position's key.
                if (savedStates != null && state != null) {
                    savedStates.put(keyForPosition(indexOfView), state);
                }
            }

            /**
             * Subclasses may override this to map positions to other keys. Storing and reading
             * both go through it, so the two stay consistent.
             */
            protected int keyForPosition(int indexOfView) {
                return indexOfView;
            }

            protected final Parcelable getSavedState(int indexOfView) {
                if (savedStates != null) {
                    Object state = savedStates.get(keyForPosition(indexOfView));
                    if (state != null && state instanceof Parcelable) {
                        return (Parcelable) state;
                    }
                }
                return null;
            }

            @Override
            public final void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                if ((container != null && container instanceof ViewPager)
                        && (object != null && object instanceof SuperPagerPage)) {
                    ViewPager pager = (ViewPager) container;
                    SuperPagerPage page = (SuperPagerPage) object;

                    int selectedIndex = pager.getCurrentItem();
                    // onSelected runs only when this position equals the index pager.getCurrentItem() returns.
                    if (position == selectedIndex && page != null) {
                        page.onSelected();
                    }
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }

            @Override
            public final Parcelable saveState() {
                // A null superclass state is replaced by EMPTY_STATE. The adapter's own array is
                // placed in the saved state as is, not copied.
                Parcelable superState = super.saveState() != null ? super.saveState() : View.BaseSavedState.EMPTY_STATE;
                SuperPagerAdapter$SavedState mySavedState = new SuperPagerAdapter$SavedState(superState);
                mySavedState.savedStates = savedStates;
                return mySavedState;
            }

            @Override
            public final void restoreState(Parcelable state, ClassLoader loader) {
                // The state must be one returned by saveState, since any other Parcelable fails
                // this cast. A saved state with no array leaves the current array in place.
                SuperPagerAdapter$SavedState ss = (SuperPagerAdapter$SavedState) state;
                super.restoreState(ss.getSuperState(), loader);

                if (ss.savedStates != null) {
                    savedStates = ss.savedStates;
                }
            }

        }
