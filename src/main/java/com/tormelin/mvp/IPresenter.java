package com.tormelin.mvp;

import android.content.Intent;
import android.os.Bundle;

/**
 * A presenter follows its screen's life: BaseMvpActivity hands each step on.
 */
public interface IPresenter {

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
