package com.tormelin.zone.personal;

import java.util.Observable;

/**
 * Tells the screens that watch it when a private message arrives (or when the new-message
 * state is cleared): the action that reads the new message, empty when there is none.
 */
public class PrivateMessageObservable extends Observable {
	private static final PrivateMessageObservable INSTANCE = new PrivateMessageObservable();

	private String readNdAction = "";

	public static PrivateMessageObservable getInstance() {
		return INSTANCE;
	}

	/** The ndaction that opens the newest unread message; "" when all are read. */
	public synchronized String getReadNdAction() {
		return readNdAction;
	}

	/** Sets the read action (null for none) and tells every observer. */
	public void setReadNdAction(String action) {
		synchronized (this) {
			readNdAction = action == null ? "" : action;
		}
		setChanged();
		notifyObservers(readNdAction);
	}
}
