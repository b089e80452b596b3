/*
 * Static Tapjoy settings filled at startup, plus a map from each resource to its Tapjoy currency
 * id. initializeCurrencyMap must run before getCurrencyId returns anything; until then every
 * resource gets null.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.db.DbResource;

import java.util.HashMap;
import java.util.Map;

/**
 * Tapjoy settings; AndroidGame fills them from data/buildenv.properties before Tapjoy connects.
 */
public class TapjoyConfig {
	/**
	 * Null until set at startup.
	 */
	public static String APP_ID;
	public static String APP_SECRET_KEY;
	/**
	 * How many times Tapjoy shows the same featured app.
	 */
	public static int FEATURED_APP_DISPLAY_COUNT = 3;
	/**
	 * Build env key whose value is the name of the game parameter holding the level to action map.
	 */
	public static String TAPJOY_PARAM_LEVEL_PPA_MAP = "tapjoy_level_ppa_map";
	/**
	 * Null until set at startup; AndroidTapjoyTasks only checks it for null before reading the map
	 * text elsewhere.
	 */
	public static String TAPJOY_LEVEL_PPA_MAP;

	/**
	 * Shared by every caller; initializeCurrencyMap replaces its whole content.
	 */
	private static Map<DbResource.Resource, String> currencyIds = new HashMap<DbResource.Resource, String>();

	/**
	 * Each offer wall pays out in one Tapjoy currency; an empty id leaves that resource without one.
	 */
	public static void initializeCurrencyMap(String goldId, String silverId, String crystalId, String binocularsId) {
		// Cleared first, so a repeat call keeps no old ids; afterwards only these four resources
		// have keys.
		currencyIds.clear();
		currencyIds.put(DbResource.Resource.GOLD, goldId);
		currencyIds.put(DbResource.Resource.SILVER, silverId);
		currencyIds.put(DbResource.Resource.CRYSTAL, crystalId);
		currencyIds.put(DbResource.Resource.BINOCULARS, binocularsId);
	}

	/**
	 * Null when the resource has no currency id.
	 */
	public static String getCurrencyId(DbResource.Resource resource) {
		String currencyId = currencyIds.get(resource);
		// Absent and empty ids both become null, which is what makes the offer wall skip that
		// resource.
		return (currencyId == null || currencyId.equals("")) ? null : currencyId;
	}
}
