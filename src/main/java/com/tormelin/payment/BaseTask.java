package com.tormelin.payment;

/**
 * A unit of work run by a thread or a handler.
 */
public abstract class BaseTask implements Runnable {
}
