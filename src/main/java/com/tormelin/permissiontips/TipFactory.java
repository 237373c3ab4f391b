/*
 * Creates the tip matching a chosen TipType using the stored context; call setType, which returns
 * the factory for chaining, before create.
 */
package com.tormelin.permissiontips;

import android.content.Context;

public class TipFactory {
    private Context context;
    private TipType type;

    public TipFactory(Context context) {
        this.context = context;
    }

    public Tip create() {
        // Returns null without a context or type, and also for NONE, which no case handles.
        if (null == context || null == type)
            return null;
        switch (type) {
            case NECESSARY:
                return new NecessaryTip(context);
            case SMS:
                return new SmsTip(context);
            case LOCATION:
                return new LocationTip(context);
            case POWER:
                return new PowerTip(context);
        }
        return null;
    }

    public TipFactory setType(TipType tipType) {
        this.type = tipType;
        return this;
    }
}
