/*
 * Lists the tip kinds, each with a fixed integer code.
 */
package com.tormelin.permissiontips;

public enum TipType
{
  NONE(0),
  NECESSARY(1),
  SMS(2),
  LOCATION(3),
  POWER(4);
  
  public final int code;
  
  private TipType(int code)
  {
    this.code = code;
  }
}
