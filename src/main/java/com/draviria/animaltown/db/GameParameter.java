/*
 * Holds server-tunable game settings, stored as id/value rows in the game_params table, and
 * mirrors a few of them into static fields. GameParam names each known key, and its getValue
 * methods look the row up through AssetHelper on every call, so they see whatever data is
 * currently loaded. init() must run once the parameter rows are available. It copies the market
 * visibility level into Config, splits the popup event lists on commas, converts the sale window
 * timestamps to epoch seconds and reads the progressive sale timer. Until init() finds a row, the
 * matching static keeps its default below.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@DatabaseTable (tableName = "game_params")
public class GameParameter extends BaseDaoEnabled<GameParameter, String> {

    // Sale window bounds in epoch seconds; each stays 0 when its row is absent or init() stopped
    // before reaching it.
    public static long saleStartTime = 0;
    public static long saleEndTime = 0;

    public static long resourceSaleStartTime = 0;
    public static long resourceSaleEndTime = 0;
    
    public static long tapjoySaleStartTime = 0;
    public static long tapjoySaleEndTime = 0;

    // Defaults to 24 * 60 * 60 = 86400; init() replaces it with the sale_progressive_timer row
    // parsed as a long.
    public static long saleProgressiveTimer = 24 * 60 * 60;

    // 2 * 60 = 120; init() never changes it.
    public static int sessionResumeThreshold = 2 * 60;

    // Comma-split values of the generic popup event rows; null until init() finds the matching
    // row, and fixed-size because they come from Arrays.asList.
    public static List<String> genericPopupCloseEvents;
    public static List<String> genericPopupActivatedEvents;

    public static String GAME_PARAM_COLLECTABLE_DROP_PREFIX = "dynamic_drop_";
    public static String GAME_PARAM_RANDOM_COLLECTABLE_DROP_PREFIX = "random_drop_";

    public enum GameParam {
        SALE_START_TIME,
        SALE_END_TIME,

        RESOURCE_SALE_START_TIME,
        RESOURCE_SALE_END_TIME,

        SALE_PROGRESSIVE_TIMER,
        MARKET_ITEM_VISIBLITY_LEVEL,
        PROMO_INITIAL_LEVEL,
        PROMO_INCREMENTAL_TIME,
        GLOBAL_LE_QUESTS_DELTA_END_TIME,
        SPEED_UP_PER_HOUR_COST,
        SPEED_UP_PER_MIN_COST,
        SPEED_UP_MINIMUM_COST,
        SOCIAL_REQUEST_EXPIRY_TIME,
        TAPJOY_SALE_START_TIME,
        TAPJOY_SALE_END_TIME,
        TAPJOY_SALE_RESOURCE,
        TAPJOY_SALE_PERCENTAGE,
        INVENTORY_COLLECTABLE_ID,
        INITIAL_FREE_INVENTORY_SLOT,
        GENERIC_CLOSE_EVENT_POPUPS,
        GENERIC_SHOWN_EVENT_POPUPS,
        LE_HELPER_SALE_HELPER_ID,
        LE_HELPER_SALE_START_TIME,
        LE_HELPER_SALE_END_TIME,
        INITIAL_DEBRIS_BATCH_COUNT,

        RANDOM_DROP_DISCOUNT_PARAM,
        REQUEST_COUNT_TO_SEND_CDN_METRIC,
        ASSET_SERVER_URL;

        private String prefix = null;
        private GameParameter param = null;

        /**
         * Row id for this constant: the enum name passed through Utility.toLowerCase. init() and
         * both getValue methods look rows up by this string.
         */
        public String getKey()  {
            return Utility.toLowerCase(this.name());
        }

        public String getValue() {
            // Fetches on each call and keeps the row in param; returns null when no row matches,
            // so callers must handle a missing setting.
            param = AssetHelper.getGameParameter(getKey());
            return param != null ? param.value : null;
        }

        /** Looks up the prefixed parameter first and falls back to the plain one. */
        public String getValue (String prefix) {
            // The key is the prefix (through Utility.toLowerCase), an underscore, then getKey();
            // the result is null only when neither key has a row.
            param = AssetHelper.getGameParameter(Utility.toLowerCase(prefix) + "_" + getKey());
            if (param == null) {
                param = AssetHelper.getGameParameter(getKey());
            }
            return param != null ? param.value : null;
        }
    };

    // Primary key, equal to GameParam.getKey() for the known settings.
    @DatabaseField(columnName = "game_param_id", id = true)
    public String id;

    // Raw string; each consumer parses it itself as an int, long, date or comma list.
    @DatabaseField
    public String value;

    @DatabaseField
    public String unit;

    @DatabaseField
    public int version;

    public GameParameter() {
    }

    public GameParameter(String _id, String _value) {
        this.id = _id;
        this.value = _value;
    }

    // All blocks share one try, so any exception, such as a NumberFormatException or
    // ParseException from a bad value, is printed and skips every block after it, leaving those
    // statics at their previous values.
    public static void init () {
        try {
            GameParameter param = AssetHelper.getGameParameter(GameParam.MARKET_ITEM_VISIBLITY_LEVEL.getKey());
            if (param != null) {
                Config.MARKET_ASSET_VISIBILITY_LEVEL = Integer.parseInt(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.GENERIC_CLOSE_EVENT_POPUPS.getKey());
            if (param != null) {
                // Splits on bare commas with no trimming, so "a, b" yields "a" and " b".
                genericPopupCloseEvents = Arrays.asList(param.value.split(","));
            }
            
            param = AssetHelper.getGameParameter(GameParam.GENERIC_SHOWN_EVENT_POPUPS.getKey());
            if (param != null) {
                genericPopupActivatedEvents = Arrays.asList(param.value.split(","));
            }
            
            param = AssetHelper.getGameParameter(GameParam.SALE_START_TIME.getKey());
            if (param != null) {
                // Single quotes are stripped before parsing; kk is the 1-24 hour field and parsing
                // uses the default time zone. getTime() gives milliseconds, so dividing by 1000
                // stores seconds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                Date d = sdf.parse(param.value.replaceAll("'", ""));
                saleStartTime = d.getTime() / 1000;
            }

            param = AssetHelper.getGameParameter(GameParam.SALE_END_TIME.getKey());
            if (param != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                Date d = sdf.parse(param.value.replaceAll("'", ""));
                saleEndTime = d.getTime() / 1000;
            }

            param = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_START_TIME.getKey());
            if (param != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                Date d = sdf.parse(param.value.replaceAll("'", ""));
                resourceSaleStartTime = d.getTime() / 1000;
            }

            param = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_END_TIME.getKey());
            if (param != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                Date d = sdf.parse(param.value.replaceAll("'", ""));
                resourceSaleEndTime = d.getTime() / 1000;
            }

            param = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_START_TIME.getKey());
            if (param != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                Date d = sdf.parse(param.value.replaceAll("'", ""));
                tapjoySaleStartTime = d.getTime() / 1000;
            }

            param = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_END_TIME.getKey());
            if (param != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                Date d = sdf.parse(param.value.replaceAll("'", ""));
                tapjoySaleEndTime = d.getTime() / 1000;
            }

            param = AssetHelper.getGameParameter(GameParam.SALE_PROGRESSIVE_TIMER.getKey());
            if (param != null) {
                // Long.parseLong needs a plain integer; anything else throws and is caught below.
                saleProgressiveTimer = Long.parseLong(param.value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
