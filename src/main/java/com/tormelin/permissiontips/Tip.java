package com.tormelin.permissiontips;

/**
 * All tips share the "tips" preferences file. Each KEY_ constant names the boolean entry holding
 * one tip's saved choice.
 */
public interface Tip {
    String PREFS_NAME = "tips";
    String KEY_NECESSARY = "necessary";
    String KEY_SMS = "sms";
    String KEY_LOCATION = "location";
    String KEY_POWER = "power";

    public boolean isShowing();

    public boolean isSkippable();

    public void saveChoice(boolean b);

    public void show(final TipCallback callback);

    /** Shows the tip as {@link #show}; the reader's install check calls it by this name. */
    default void show2(final TipCallback callback) {
        show(callback);
    }

    public String getPositiveText();

    public String getNegativeText();

    public String getMessage();

    public String getKey();

    public String getTitle();

    public void dismiss();
}
