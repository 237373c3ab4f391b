/*
 * Marker interface for models of the Mvp family; it adds nothing to IModel.
 */
package com.tormelin.mvp;

public interface MvpModel extends IModel {
}
