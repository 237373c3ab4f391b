package com.tormelin.changdulib.msg.model;

/** A message shown by home.msg.MsgView. */
public class MsgInfo {
}
