package com.tormelin.zone.bookstore;

import android.view.View;
import android.view.ViewStub;

import com.tormelin.R;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.SuperByteNdData;

/**
 * The error page of a channel, inflated from a ViewStub when first shown. A failed result
 * (resultState other than 10000, or ERROR_RESULT) shows it, null or a good result hides it; the
 * retry button hands over to the callback.
 */
public class ErrorPageController {
    public static final int ERROR_CODE = -1;
    /** Stands for a request that failed without an answer. */
    public static final SuperByteNdData errorResult = new SuperByteNdData() {
        {
            resultState = ERROR_CODE;
        }
    };
    public static final SuperByteNdData ERROR_RESULT = errorResult;
    public static final SuperByteNdData ERROR_STATE = errorResult;

    public interface RetryCallback {
        void onRetry();
    }

    private ViewStub stub;
    private View view;
    private RetryCallback callback;

    public ErrorPageController(ViewStub stub, RetryCallback callback) {
        this.stub = stub;
        this.callback = callback;
    }

    public void bindResult(Object result) {
        boolean error = result instanceof BaseNdData && ((BaseNdData) result).resultState != 10000;
        if (!error) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }
        if (view == null) {
            if (stub == null) {
                return;
            }
            view = stub.inflate();
            View retry = view.findViewById(R.id.retry);
            if (retry != null) {
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onRetry();
                        }
                    }
                });
            }
        }
        view.setVisibility(View.VISIBLE);
    }

    public void update(Object result) {
        bindResult(result);
    }

    public void updateState(Object result) {
        bindResult(result);
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
