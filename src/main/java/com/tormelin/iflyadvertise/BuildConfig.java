package com.tormelin.iflyadvertise;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tormelin.iflyadvertise";
  public static final String BUILD_TYPE = "release";
}
