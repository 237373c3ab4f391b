package com.tormelin.component.core.service.model;

/** Receives the attribution link data of an AppsFlyer-style analytics service. */
public interface AfLinkCallBack {
}
