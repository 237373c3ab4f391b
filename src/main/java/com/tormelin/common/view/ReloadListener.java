package com.tormelin.common.view;

/**
 * Told when a web view's page should be loaded again (its error page's retry).
 */
public interface ReloadListener {
    void onReload();
}
