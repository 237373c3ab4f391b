package com.tormelin.changdulib.parser.ndb;

/** Told the result of a background step. */
public interface ResultCallback<T> {
	void onResult(T result);
}
