package com.tormelin.mvp;

/**
 * Data held for a presenter.
 */
public interface IModel {
}
