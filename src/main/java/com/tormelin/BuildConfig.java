package com.tormelin;

public final class BuildConfig {
    public static final boolean DEBUG_ENABLED = false;
    public static final String PACKAGE_NAME = "com.example.bookapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR_NAME = "andreader";
    public static final int VERSION_CODE = 2044;
    public static final String VERSION_NAME = "6.9.3";
    public static final boolean STRICT_MODE_ENABLED = false;
}
