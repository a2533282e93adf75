package com.brarazo;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 78;
  public static final String DEVELOPER_MAIL= "developers@remote-service.example";
  public static final String VERSION_NAME = "1.0.78";
  public static final boolean LOG = false;
  public static final boolean HELPER = false;
  public static final boolean SHOOTER = false;
  public static final boolean PICASSO = false;
  public static final String API_URL = System.getProperty("api.url", "https://api.remote-service.example/");



}
