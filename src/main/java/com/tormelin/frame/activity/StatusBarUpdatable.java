package com.tormelin.frame.activity;

/**
 * Marks a screen whose status bar mode is set again on every resume.
 */
public interface StatusBarUpdatable {
}
