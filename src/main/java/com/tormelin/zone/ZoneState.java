package com.tormelin.zone;

/**
 * What the store remembers between its screens: whether it was entered before (which transition
 * to play), an action waiting for the store to come up, and whether the user went back to the
 * shelf from it.
 */
public class ZoneState {
    private static final ZoneState INSTANCE = new ZoneState();

    private boolean entered;
    private boolean backToShelf;
    private String pendingAction;

    public static ZoneState getInstance() {
        return INSTANCE;
    }

    public boolean isEntered() {
        return entered;
    }

    public void setEntered(boolean entered) {
        this.entered = entered;
    }

    public boolean isBackToShelf() {
        return backToShelf;
    }

    public void setBackToShelf(boolean backToShelf) {
        this.backToShelf = backToShelf;
    }

    public String getPendingAction() {
        return pendingAction;
    }

    public void setPendingAction(String pendingAction) {
        this.pendingAction = pendingAction;
    }
}
