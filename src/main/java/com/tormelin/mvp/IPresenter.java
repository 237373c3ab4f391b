package com.tormelin.mvp;

import android.content.Intent;
import android.os.Bundle;

/**
 * A presenter follows its screen's life: BaseMvpActivity hands each step on. A step a presenter
 * does not override does nothing.
 */
public interface IPresenter {

    default void onCreate(Bundle savedInstanceState) {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onDestroy() {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
