package com.fenberio.demo;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.fenberio.demo";
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final int VERSION_CODE = 112;
    public static final String VERSION_NAME = "1.1.2";
}
