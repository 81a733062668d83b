package com.jalrorel.game.farmfrenzy.freemium;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalrorel.game.farmfrenzy.freemium";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10324;
  public static final String VERSION_NAME = "1.3.24";
}
