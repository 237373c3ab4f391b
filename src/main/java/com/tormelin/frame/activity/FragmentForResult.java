/*
 * Launches an activity for a result from any context backed by a FragmentActivity, by attaching a
 * view-less FragmentForResult under a fixed tag that then receives the result. startForResult
 * stores the target class, request code, arguments and callback on the fragment and commits the
 * add synchronously. onCreate reads those fields to start the activity, and onActivityResult hands
 * the outcome to the callback. One tagged fragment per activity is reused, so a second call
 * replaces the target and callback of the first.
 */
package com.tormelin.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tormelin.ActivityFinder;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FragmentForResult extends Fragment {

    /**
     * Tag shared by every call within one activity's fragment manager, which is what lets an
     * earlier instance be found and reused.
     */
    private static String fragmentTag = "fragment_Result";

    public Class targetActivity = null;

    public ResultCallback resultCallback;

    public int requestCode = 0;

    public static <T extends Activity> void startForResult(Context context, Class<T> targetActivity, int reqCode, Bundle args, ResultCallback resultCallback) {

        Activity activity = ActivityFinder.getActivity(context);
        // When the context does not resolve to a FragmentActivity, nothing is launched and the
        // callback is never called.
        if (activity instanceof FragmentActivity) {

            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment == null) {
                fragment = new FragmentForResult();
            }

            // A fragment already registered under the tag but of another type is left alone, and
            // no activity starts.
            if (fragment instanceof FragmentForResult) {

                FragmentForResult fragmentForResult = (FragmentForResult) fragment;

                // These fields must be set before the commit below, because onCreate reads them
                // when the transaction attaches the fragment.
                fragmentForResult.targetActivity = targetActivity;
                fragmentForResult.resultCallback = resultCallback;
                fragmentForResult.requestCode = reqCode;
                fragmentForResult.setArguments(args == null ? new Bundle() : args);

                // Re-add the fragment so onCreate launches the target activity again
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (fragmentForResult.isAdded()) {
                    fragmentTransaction.remove(fragmentForResult);
                }

                fragmentTransaction.add(fragmentForResult, fragmentTag);
                // Committing now runs the transaction before this method returns, and allowing
                // state loss lets it run even after the activity's state has been saved.
                fragmentTransaction.commitNowAllowingStateLoss();
            }
        }
    }

    public interface ResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance has no target set and the target activity is already open.
        if (savedInstanceState != null) {
            return;
        }
        // startForResult always supplies a Bundle, an empty one when args is null, so the extras
        // copied below are never null.
        Intent intent = new Intent(getContext(), targetActivity);
        //传递数据
        intent.putExtras(getArguments());
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded with its request code and no filtering, and the fragment stays
        // attached afterwards so the next startForResult can reuse it.
        if (resultCallback != null) {
            resultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each lifecycle override from here on only forwards the event to the analytics tracker
        // after the normal fragment handling.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
