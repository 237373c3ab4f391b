package com.tormelin.component.core;

/** A service a component offers to the app (analytics backends and the like). */
public interface IComponentService {
}
