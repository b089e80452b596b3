/*
 * Holds static settings for ad networks and analytics: network identifiers, analytics page,
 * category and event labels, the prefix for level-up events, the level used for registration, and
 * the set of player levels whose arrival is tracked.
 */
package com.draviria.animaltown;

import java.util.HashSet;
import java.util.Set;

public class AdNetworkConfig {

    public final static String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
    public final static String CHARTBOOST_APP_SIGN = "YOUR_CHARTBOOST_APP_SIGNATURE";
    // InMobi config parameters
    public final static String INMOBI_AT_APP_ID = "YOUR_INMOBI_APP_ID";

    // Google Analytics configuration parameters.
    public static String GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE = "/KiwiGame";

    public static String ANALYTICS_MONETIZATION_CATEGORY = "Monetization";
    public static String ANALYTICS_GAME_PLAY_CATEGORY = "Game Play";
    public static String ANALYTICS_PAYER_FLAG_EVENT = "Payer Flag set";

    public final static String EVENT_LEVEL_UP = "level-";
    public static String ANALYTICS_LEVEL_EVENT = "Level reached";
    /**
     * A mutable static set where only membership matters; the static block below adds levels 3 and
     * 10 once, when the class loads.
     */
    public static Set<Integer> ANALYTICS_LEVEL_TRACKED = new HashSet<Integer>();
    public static int FIKSU_REGISTRATION_LEVEL = 3;

    static {
        ANALYTICS_LEVEL_TRACKED.add(3);
        ANALYTICS_LEVEL_TRACKED.add(10);
    }
}
