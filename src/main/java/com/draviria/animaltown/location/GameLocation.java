/*
 * Maps each game location to a background colour and to the name prefixes that mark its assets,
 * categories, quests, helpers, images and resources. The constructor derives the prefixes from the
 * constant's name and leaves them empty for DEFAULT. Every membership test and name conversion
 * then reads those prefixes. A shared private check gives names that carry the common location
 * prefix only to the location whose prefix they carry, and gives unprefixed names only to DEFAULT.
 */
package com.draviria.animaltown.location;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

public enum GameLocation
{
	DEFAULT(new Color(1f, 1f, 1f, 1f)),
	SNOW(new Color(221f/255f, 228f/255f, 231f/255f, 1f)),
	HAUNTED(new Color(22f/255f, 36f/255f, -9f/255f, 1f));

	public static final String LOCATION_COMMON_PREFIX_WITHOUT_UNDERSCORE = "loc";
	public static final String LOCATION_COMMON_PREFIX = LOCATION_COMMON_PREFIX_WITHOUT_UNDERSCORE + "_";
	private String assetCategoryPrefix = "", questPrefix = "", assetPrefix = "", helperPrefix = "", imageAssetPrefix = "", resourcePrefix = "";
	public Color backgroundColor;
	
	GameLocation(Color backgroundColor)
	{
		this.backgroundColor =  backgroundColor;
		// For SNOW, with the name lowercased to snow, the item prefixes become loc_snow_ and
		// resourcePrefix becomes locsnow, with no underscores.
		if(!name().equalsIgnoreCase("DEFAULT"))
		{
			assetCategoryPrefix = LOCATION_COMMON_PREFIX + Utility.toLowerCase(name()) + "_";
			questPrefix = assetCategoryPrefix;
			assetPrefix = assetCategoryPrefix;
			imageAssetPrefix = assetCategoryPrefix;
			helperPrefix = assetCategoryPrefix;
			resourcePrefix = LOCATION_COMMON_PREFIX_WITHOUT_UNDERSCORE + Utility.toLowerCase(name());
		}
	}
	
	public String getPackFileName()
	{
		return LOCATION_COMMON_PREFIX+Utility.toLowerCase(name());
	}
	
	public String getLoadingScreenPackFileName()
	{
		return "misc/loc_switch_anim_loader.txt";
	}
	
	public static GameLocation getPortalLocation(Asset portalAsset)
	{
		// Takes the text after the first portal_ in the id, so an id ending in portal_snow yields
		// SNOW. An id without portal_ leaves a one-element array and throws, and an unknown name
		// makes valueOf throw IllegalArgumentException.
		String locationName =portalAsset.id.split("portal_")[1]; 
		return GameLocation.valueOf(Utility.toUpperCase(locationName));
	}
	
	public String getImageAssetPath(String imageAssetName)
	{
		if(this == DEFAULT)
			return imageAssetName;
		
		// The prefix is added only when it is missing, so an already prefixed name comes back
		// unchanged.
		if(!imageAssetName.startsWith(imageAssetPrefix))
			return imageAssetPrefix + imageAssetName;
		else
			return imageAssetName;
	}

	public String getPrefix()
	{
		return assetCategoryPrefix == null ? "" : assetCategoryPrefix;
	}
	
	public String removeLocationPrefix(String string)
	{
		// String.replace removes every occurrence of the prefix, not only a leading one.
		return !getPrefix().equals("") ? string.replace(getPrefix(), "") : string;
	}
	
	public String getPrefixWithoutUnderScore()
	{
		String prefix = getPrefix();
		return prefix == null ? "" : prefix.replace("_", "");
	}
	
	private boolean isSupported(String itemName, String itemPrefix)
	{
		boolean supported = true;
		if(itemName != null)
		{
			// Both the underscore and the hyphen form of a prefix are accepted, so loc_snow_tree
			// and loc-snow-tree both belong to SNOW.
			if(itemName.startsWith(LOCATION_COMMON_PREFIX) || itemName.startsWith(LOCATION_COMMON_PREFIX.replace("_", "-")))
			{
				if(this == DEFAULT)
					supported = false;
				else
					supported = (itemName.startsWith(itemPrefix)  || itemName.startsWith(itemPrefix.replace("_", "-"))) ? true : false;
			}
			else
			{
				if(this == DEFAULT) // without any prefix
					supported = true;
				else // other locations need their prefix on each item
					supported = false;
			}
		}
		
		return supported;
	}
	
	public boolean isSupported(AssetCategory category)
	{
		return isSupported(category.id, assetCategoryPrefix);
	}
	
	public boolean isSupported(Asset asset)
	{
		boolean supported = isSupported(asset.id, assetPrefix);
		// When the asset's own id does not match, a non-DEFAULT location still claims the asset if
		// its category carries the location prefix, so an unprefixed asset in a loc_snow_ category
		// belongs to SNOW.
		return  supported == true ? true : (this == DEFAULT ? false : isSupported(asset.getAssetCategory()));
	}
	
	public boolean isSupported(Quest quest)
	{
		return isSupported(quest.id, questPrefix);
	}
	
	public static GameLocation getSupportedGameLocation(Quest quest)
	{
		// Constants are tried in declaration order with DEFAULT first. A quest whose id carries a
		// prefix that no constant matches, such as loc_desert_, falls through to DEFAULT.
		for(GameLocation gameLocation: GameLocation.values())
		{
			if(gameLocation.isSupported(quest))
				return gameLocation;
		}
		return DEFAULT;
	}

	public boolean isSupported(String questTaskTarget)
	{
		return isSupported(questTaskTarget, assetCategoryPrefix) || isSupported(questTaskTarget, resourcePrefix);
	}

	public boolean isSupported(String questTaskTarget, ActivityTaskType activityTaskType)
	{
		return isSupported(questTaskTarget, assetCategoryPrefix) || isSupported(questTaskTarget, resourcePrefix);
	}

	public static GameLocation getSupportedGameLocation(String questTaskTarget, ActivityTaskType activityTaskType)
	{
		for(GameLocation gameLocation: GameLocation.values())
		{
			if(gameLocation.isSupported(questTaskTarget))
				return gameLocation;
		}
		return DEFAULT;
	}

	public boolean isSupported(Helper helper)
	{
		return isSupported(helper.id, helperPrefix);
	}
	
	public boolean equals(AssetCategory assetCategory, Config.AssetCategoryName assetCategoryName)
	{
		// For SNOW and a category name X, this compares the category id against loc_snow_X,
		// ignoring case.
		String location_category_name = assetCategoryPrefix + assetCategoryName.name();
		return assetCategory.id.equalsIgnoreCase(location_category_name);
	}
	
	public DbResource.Resource getBaseResource(DbResource.Resource resource)
	{
		if(this != DEFAULT)
		{
			String resourceName = resource.getAbsoluteName();
			// Only a prefixed name is stripped, so locsnow followed by a base id becomes that base
			// id. If the lookup throws IllegalArgumentException, the given resource is returned
			// unchanged.
			if(resourceName.startsWith(resourcePrefix))
			{
				try
				{
					resource = DbResource.findByResourceId(resourceName.replace(resourcePrefix, ""));
				}
				catch (IllegalArgumentException e)
				{
					
				}
			}
		}
		return resource;
	}
	
	public DbResource.Resource getLocationResource(DbResource.Resource resource)
	{
		if(this != DEFAULT)
		{
			String resourceName = resource.getAbsoluteName();
			// Works the other way from getBaseResource: an unprefixed name gets resourcePrefix in
			// front, and a failed lookup again keeps the given resource.
			if(!resourceName.startsWith(resourcePrefix))
			{
				try
				{
					resource = DbResource.findByResourceId(resourcePrefix + resourceName);
				}
				catch (IllegalArgumentException e)
				{
					
				}
			}
		}
		return resource;
	}

	public AssetCategory getAssetCategory(AssetCategory assertCategory)
	{
		AssetCategory locationAssetCategory = assertCategory;
		if(this != DEFAULT)
		{
			// DEFAULT and already prefixed categories are returned as given; otherwise the
			// location's category is looked up by the prefixed id.
			if(!assertCategory.id.startsWith(assetCategoryPrefix))
				locationAssetCategory = AssetHelper.getAssetCategory(assetCategoryPrefix + assertCategory.id);
		}
		return locationAssetCategory;
	}

	public String getName()
	{
		return Utility.toLowerCase(name());
	}
}
