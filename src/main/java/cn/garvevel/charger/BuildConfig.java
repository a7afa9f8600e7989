package cn.garvevel.charger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "cn.garvevel.charger";

  public static final String BUILD_TYPE = "release";

  public static final String APP_ID = "YOUR_APP_ID";

  public static final String CHANNEL = "normal";

  public static final int VERSION_CODE = 60007;

  public static final String VERSION_NAME = "6.0.7";

  public static final String API_HOST = "https://api5.service.example/";

  public static final String OP_HOST = "https://oapi.service.example/";

  public static final String TC_HOST = "https://tcapi.service.example/";

  public static final String PARK_HOST = "http://api6.service.example:8080/";

  public static final String BASE_URL = "";
}
