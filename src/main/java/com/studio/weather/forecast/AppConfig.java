package com.studio.weather.forecast;

/** Build-time switches of the app; plain fields so both layouts stay reachable (tests may flip them). */
public class AppConfig {
    public static boolean adsEnabled = true;
    public static boolean splashDelayEnabled = false;
    public static boolean pagerEnabled = true;
    public static boolean useMainActivityLayout = true;
    public static boolean isEmbeddedMode = true;
    public static boolean SYNC_SELECTED_ADDRESS = true;
    public static boolean IS_PRO_VERSION = false;
    public static boolean PRO_VERSION_FLAG = false;
    public static boolean debugMode = false;
    public static boolean hideUnitAndLanguageSettings = false;
}
