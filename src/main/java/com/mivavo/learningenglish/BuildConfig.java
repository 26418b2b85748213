package com.mivavo.learningenglish;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mivavo.learningenglish";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 81;
  public static final String VERSION_NAME = "1.9.2";
  public static final String DOMAIN = "http://203.0.113.10/";
}
