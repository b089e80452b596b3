/*
 * Holds process-wide mutable static settings shared across the package; the activities read HOST
 * to build image download URLs, and the panel screen reads panelImagePath to decide whether to
 * send a request.
 */
package com.jalvedex.cross.internal;

public final class AppConfig {
    
    public final static String moreGamesTitle = "More Free Games";
    /** The promotion host, from the build settings (AndroidGame.onCreate). */
    public static String HOST = null;
    
    public static String sessionKey = null;
    public static String userId = null;
    public static String language = "";
    public static String country = "";
    public static String deviceId = null;
    public static String channel = null;
    public static String panelImagePath = null;
    public static String bannerPath = null;
    public static String closeImagePath = null;
    
    public static int lastErrorCode = 0;
    /**
     * Thirty seconds, written in milliseconds as 1000 × 30.
     */
    public static int connectTimeoutMillisDefault = 1000 * 30;
    
    public static String APP_ID = null;
    public static String appKey = null;
    
}
