package com.tormelin.zone.thirdpart;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.R;

/**
 * The store's search box, laid over the shop content. A search with a keyword goes to the
 * listener; a blank keyword is refused with a hint.
 */
public class Searcher {

    public interface OnSearchListener {
        void onItemSelected(View candidateView, int index, String text);

        void onSearch(String keyword);

        void onVisibilityChanged(boolean visible);
    }

    private final View view;
    private final EditText input;
    private OnSearchListener listener;

    private Searcher(ViewGroup container) {
        view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_searcher, container, false);
        container.addView(view);
        input = view.findViewById(R.id.search_input);
        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        view.setVisibility(View.GONE);
    }

    /** A search box in the container, or null without one. */
    public static Searcher create(ViewGroup container) {
        return container == null ? null : new Searcher(container);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public void search() {
        String keyword = input.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(view.getContext(), R.string.search_keyword_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyboard();
        if (listener != null) {
            listener.onSearch(keyword);
        }
    }

    public void setKeyword(String keyword) {
        input.setText(keyword);
    }

    public void setShowing(boolean show) {
        if (isShowing() == show) {
            return;
        }
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            input.requestFocus();
        } else {
            hideKeyboard();
        }
        if (listener != null) {
            listener.onVisibilityChanged(show);
        }
    }

    public boolean isShowing() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void close() {
        setShowing(false);
    }

    public void refresh() {
        input.setText("");
    }

    public void onPause() {
        hideKeyboard();
    }

    public void onResume() {
    }

    public void destroy() {
        hideKeyboard();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
