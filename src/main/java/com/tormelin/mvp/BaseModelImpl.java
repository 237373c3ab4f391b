/*
 * Empty BaseModel implementation with no state or behaviour of its own.
 */
package com.tormelin.mvp;

public class BaseModelImpl implements BaseModel {
}
