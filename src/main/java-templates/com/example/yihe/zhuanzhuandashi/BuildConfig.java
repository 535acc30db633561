package com.example.yihe.zhuanzhuandashi;

/** Generated from src/main/java-templates by templating-maven-plugin. */
public final class BuildConfig {
  public static final boolean DEBUG = ${android.debug};
  public static final String APPLICATION_ID = "${android.package}";
  public static final String BUILD_TYPE = "${android.buildType}";
  public static final int VERSION_CODE = ${android.versionCode};
  public static final String VERSION_NAME = "${project.version}";
  /** Start-page picture. */
  public static final int LAUNCH = R.drawable.startpage6;
  /** Logo shown in the privacy dialog. */
  public static final int LOGO2 = R.drawable.logo;

  private BuildConfig() {}
}
