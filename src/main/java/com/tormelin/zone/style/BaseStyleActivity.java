package com.tormelin.zone.style;

import com.tormelin.BaseActivity;

/**
 * A screen of server-driven content that can be asked to load its content again (after a
 * purchase changed what it shows).
 */
public abstract class BaseStyleActivity extends BaseActivity {

    /**
     * @param force  load from the server even when the shown content is still fresh
     * @param silent keep the content on screen while loading
     */
    public abstract void refreshStyle(boolean force, boolean silent);
}
