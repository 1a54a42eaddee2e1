package com.nortatia.englearner.Activity.EvvivoCamera;

/**
 * Process-wide mutable settings. Screen and device fields keep these defaults until
 * EvvivoAppControl.initSDK fills them in.
 */
public class Vars {
    // Use the Server ?
    public static boolean postToServer = false;

    // Server URL
    public static String baseUrl = "";

    // Default image URI prefix
    public static String uriBase = "public://";

    // Base public URL path
    public static String publicUrlBase = "";

    // Screen dimension
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int screenDPI = 0;
    public static float screenDensity = 0;
    public static float screenScaledDensity = 0;

    /**
     * Device Dimension
     */
    public static String deviceName = "";
    public static String deviceMan = "";
    public static String deviceOS = "Android";
    public static String deviceOSVersion = "";
    /**
     * Overwritten with Build.VERSION.SDK_INT by getScreenDimension.
     */
    public static int deviceSDK = 11; // Default - SDK_INT

    /**
     * USER
     */
    public static String restUserToken = "";

    /**
     * True when the configuration's screen size class is LARGE or above.
     */
    public static boolean isTablet = false;

    /**
     * Layout Widget Dimension
     */
    public static int gridPadding = 20;
    public static int gridInsidePadding = 10;

    public static int historyActionBtn = 50;
    public static int historyCtlBtn = 50;
    public static int historyActionList = 80;

}
