/*
 * Holds app-wide settings as public static fields. Every field except PREFS_NAME is non-final, so
 * code elsewhere may reassign any of them before they are read.
 */
package info.telnozo.android;

public class Config {

  public static boolean DEBUG = true;

  public static String LOG_PREFIX = "";

  public static final String PREFS_NAME = "app_prefs";

  public static boolean JUDGE_ENABLE = false;

  public static String WEIXIN_APP_ID = "";

  public static String USER_AGENT = "info.telnozo.android";

  public static int TIME_OUT = 30000;

  public static boolean UMENG_ENABLE = true;

  public static boolean UMENG_AUTO_UPDATE = false;

  public static boolean GA_ENABLE = true;

  public static boolean SENTRY_ENABLE = true;

  public static boolean SENTRY_DEBUG = false;

  public static String DSN = "";

}
