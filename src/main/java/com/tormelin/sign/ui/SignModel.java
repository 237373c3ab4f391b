package com.tormelin.sign.ui;

import com.tormelin.mvp.IModel;

/**
 * The points page keeps its data in its presenter; the model holds nothing of its own.
 */
public interface SignModel extends IModel {
}
