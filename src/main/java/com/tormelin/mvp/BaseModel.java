/*
 * Marker interface for models; it adds no members to IModel.
 */
package com.tormelin.mvp;

public interface BaseModel extends IModel {
}
